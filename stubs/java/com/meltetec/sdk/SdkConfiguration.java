package com.meltetec.sdk;

import android.content.Context;

/**
 * Stand-in for the mailing-list SDK's client configuration (see MailingListClient, which sends
 * nothing). It holds what its builder was given; the SDK key may be null (the stand-in native
 * library knows no key), and nothing here checks or uses it.
 */
public class SdkConfiguration {

    public final Context context;
    public final String sdkKey;
    /**
     * The two options the callers set (false and true); kept, not acted on. They keep their given
     * names, as nothing that uses them shows what they mean.
     */
    public final boolean a_4;
    public final boolean b;

    private SdkConfiguration(Builder builder) {
        context = builder.context;
        sdkKey = builder.sdkKey;
        a_4 = builder.a_4;
        b = builder.b;
    }

    /** The callers set the two public flags, then call build() for the configuration. */
    public static class Builder {
        private final Context context;
        private final String sdkKey;
        public boolean a_4;
        public boolean b;

        public Builder(Context context, String sdkKey) {
            this.context = context;
            this.sdkKey = sdkKey;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
