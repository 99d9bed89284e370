package e.c;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Purchase signature check. */
public final class a {
    private static final String TAG = "PurchaseSignature";

    private a() {
    }

    /**
     * True only when signature (base64) is a SHA1withRSA signature of signedData made with the
     * private half of base64PublicKey (an X.509 RSA public key in base64). False for missing or
     * empty input, a key or signature that does not decode, or a signature that does not verify;
     * it never throws.
     */
    public static boolean C(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] encodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            Log.w(TAG, "Signature verification failed.");
        } catch (Exception ex) {
            Log.w(TAG, "Purchase verification failed: " + ex);
        }
        return false;
    }
}
