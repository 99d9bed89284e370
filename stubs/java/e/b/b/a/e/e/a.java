/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.b.b.a.e.e;

import android.os.Bundle;
import android.util.Log;

/** The billing client's logging and bundle reading. */
public final class a {
    private a() {
    }

    /** Verbose log. */
    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    /** Warning log. */
    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The bundle's RESPONSE_CODE; 6 (error) for a null bundle or one without a code. */
    public static int d(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        if (!bundle.containsKey("RESPONSE_CODE")) {
            b(tag, "No response code in the bundle.");
            return 6;
        }
        return bundle.getInt("RESPONSE_CODE", 6);
    }

    /** The bundle's DEBUG_MESSAGE; "" when there is none. */
    public static String e(Bundle bundle, String tag) {
        String message = bundle == null ? null : bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }
}
