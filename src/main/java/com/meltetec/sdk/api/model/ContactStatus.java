/*
 * Contact states, mapped by Gson to lowercase JSON strings.
 */
package com.meltetec.sdk.api.model;

import com.google.gson.annotations.SerializedName;

public enum ContactStatus {
    @SerializedName("subscribed") SUBSCRIBED,
    @SerializedName("transactional") TRANSACTIONAL
}
