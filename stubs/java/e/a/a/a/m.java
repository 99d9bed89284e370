/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKU details query: builds the details of each SKU asked, of the type asked. The result goes to
 * the listener on the main thread.
 */
public class m implements Callable<Void> {
    private final d_2 client;
    private final String skuType;
    private final List<t> skus;
    private final i_2 listener;

    public m(d_2 client, String skuType, List<t> skus, i_2 listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = new ArrayList<>(skus);
        this.listener = listener;
    }

    @Override
    public Void call() throws JSONException {
        if (!client.a()) {
            client.post(() -> listener.a(r.l, null));
            return null;
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (t sku : skus) {
            JSONObject json = new JSONObject()
                    .put("productId", sku.a)
                    .put("type", skuType)
                    .put("packageName", client.e_4.getPackageName());
            details.add(new SkuDetails(json.toString()));
        }
        client.post(() -> listener.a(r.k, details));
        return null;
    }
}
