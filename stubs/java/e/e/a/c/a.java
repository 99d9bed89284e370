package e.e.a.c;

import android.content.Context;

/**
 * Stand-in for the mailing-list SDK's client configuration (see e.e.a.d.a, which sends nothing).
 * It holds what its builder was given; the SDK key may be null (the stand-in native library knows
 * no key), and nothing here checks or uses it.
 */
public class a {

    public final Context context;
    public final String sdkKey;
    /** The two options the callers set (false and true); kept, not acted on. */
    public final boolean a_4;
    public final boolean b;

    private a(a_2 builder) {
        context = builder.context;
        sdkKey = builder.sdkKey;
        a_4 = builder.a_4;
        b = builder.b;
    }

    /** Builder: the callers set the two public flags, then call a() for the configuration. */
    public static class a_2 {
        private final Context context;
        private final String sdkKey;
        public boolean a_4;
        public boolean b;

        public a_2(Context context, String sdkKey) {
            this.context = context;
            this.sdkKey = sdkKey;
        }

        public a a() {
            return new a(this);
        }
    }
}
