/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

/** The billing client as callers hold it. */
public abstract class c_2 {
    /** True while connected and ready. */
    public abstract boolean a();

    /** The owned purchases of a SKU type. */
    public abstract PurchasesResult b(String skuType);

    /** Starts the connection; the listener gets the result on the main thread. */
    public abstract void c(e_2 listener);
}
