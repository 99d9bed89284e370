/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

/**
 * The fixed results the client hands out. Codes: 0 OK, -1 service disconnected, -2 feature not
 * supported, -3 timeout, 5 developer error.
 */
public final class r {
    public static final g_2 b = result(-2, "Client does not support acknowledging purchases.");
    public static final g_2 f = result(5, "SKU type can't be empty.");
    public static final g_2 g = result(-2, "Client does not support extra params.");
    public static final g_2 h = result(-2, "Client does not support offer id tokens.");
    public static final g_2 i = result(5, "Invalid purchase token.");
    public static final g_2 k = result(0, "");
    public static final g_2 l = result(-1, "Service disconnected.");
    public static final g_2 m = result(-3, "Timeout communicating with service.");
    public static final g_2 n = result(-2, "Client does not support subscriptions.");
    public static final g_2 o = result(-2, "Client does not support subscriptions update.");
    public static final g_2 p = result(-2, "Client does not support multi-item purchases.");

    private r() {
    }

    static g_2 result(int code, String message) {
        g_2 result = new g_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
