package com.meltetec.sdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One update to a mailing-list member, keyed by its email address. It holds only what its builder
 * was given: a part never set stays null, so Gson leaves it out of the member JSON and an update
 * does not clear what an earlier one set.
 */
public final class Contact {

    @SerializedName("email_address") private final String emailAddress;
    @SerializedName("status") private final ContactStatus status;
    @SerializedName("merge_fields") private final Map<String, String> mergeFields;
    @SerializedName("marketing_permissions") private final List<MarketingPermission> marketingPermissions;
    @SerializedName("tags") private final List<String> tags;

    private Contact(Builder builder) {
        emailAddress = builder.emailAddress;
        status = builder.status;
        mergeFields = builder.mergeFields == null ? null
                : Collections.unmodifiableMap(new LinkedHashMap<>(builder.mergeFields));
        marketingPermissions = builder.marketingPermissions == null ? null
                : Collections.unmodifiableList(new ArrayList<>(builder.marketingPermissions));
        tags = builder.tags == null ? null : Collections.unmodifiableList(new ArrayList<>(builder.tags));
    }

    /** One consent given or withdrawn; the id may be null when no key is known. */
    public static final class MarketingPermission {
        @SerializedName("marketing_permission_id") private final String id;
        @SerializedName("enabled") private final boolean enabled;

        MarketingPermission(String id, boolean enabled) {
            this.id = id;
            this.enabled = enabled;
        }
    }

    public static final class Builder {
        private final String emailAddress;
        private ContactStatus status;
        private Map<String, String> mergeFields;
        private List<MarketingPermission> marketingPermissions;
        private List<String> tags;

        public Builder(String emailAddress) {
            this.emailAddress = emailAddress;
        }

        public Builder setContactStatus(ContactStatus status) {
            this.status = status;
            return this;
        }

        /** Kept in call order; ids are not used as keys, so unknown (null) ids do not collide. */
        public Builder setMarketingPermission(String id, boolean enabled) {
            if (marketingPermissions == null) marketingPermissions = new ArrayList<>();
            marketingPermissions.add(new MarketingPermission(id, enabled));
            return this;
        }

        public Builder setMergeField(String key, String value) {
            if (mergeFields == null) mergeFields = new LinkedHashMap<>();
            mergeFields.put(key, value);
            return this;
        }

        public Builder addTag(String tag) {
            if (tags == null) tags = new ArrayList<>();
            tags.add(tag);
            return this;
        }

        public Contact build() {
            return new Contact(this);
        }
    }
}
