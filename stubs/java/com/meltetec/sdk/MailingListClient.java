package com.meltetec.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltetec.sdk.api.model.Contact;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the mailing-list SDK client: it sends nothing. Each contact update is turned
 * by Gson into the member JSON the service's API would take (email_address, status, merge_fields,
 * marketing_permissions, tags; ContactStatus writes "subscribed"), and the updates are merged by
 * email address and kept in memory: a later update's members replace the stored ones, except JSON
 * objects (merge_fields), whose members are merged into the stored object.
 * Null keys (the stand-in native library returns null for all of them) are taken without failing.
 */
public class MailingListClient {

    /** The client made by the last initialize(config) call; null before it. */
    public static MailingListClient sharedInstance;

    private static final Gson GSON = new Gson();
    /** The service's member list, by email address. */
    private static final Map<String, JsonObject> MEMBERS = new HashMap<>();

    private final SdkConfiguration config;

    private MailingListClient(SdkConfiguration config) {
        this.config = config;
    }

    /** Initialises the client; the instance is then read from sharedInstance. */
    public static synchronized void initialize(SdkConfiguration config) {
        sharedInstance = new MailingListClient(config);
    }

    /** Adds or updates the member the contact names. */
    public void addOrUpdateContact(Contact contact) {
        JsonObject update = GSON.toJsonTree(contact).getAsJsonObject();
        JsonElement email = update.get("email_address");
        String key = email == null ? null : email.getAsString();
        synchronized (MailingListClient.class) {
            JsonObject stored = MEMBERS.get(key);
            if (stored == null) {
                MEMBERS.put(key, update);
            } else {
                merge(stored, update);
            }
        }
    }

    private static void merge(JsonObject stored, JsonObject update) {
        for (Map.Entry<String, JsonElement> member : update.entrySet()) {
            JsonElement old = stored.get(member.getKey());
            if (old != null && old.isJsonObject() && member.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), member.getValue().getAsJsonObject());
            } else {
                stored.add(member.getKey(), member.getValue().deepCopy());
            }
        }
    }

    /** For tests: the JSON stored for the address, or null when nothing was received for it. */
    public static synchronized String storedJson(String emailAddress) {
        JsonObject stored = MEMBERS.get(emailAddress);
        return stored == null ? null : stored.toString();
    }
}
