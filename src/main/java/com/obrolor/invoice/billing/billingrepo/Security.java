package com.obrolor.invoice.billing.billingrepo;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed with the private key that belongs to the app's public key.
 */
public class Security {

    private static final String LOG_TAG = "BillingSecurity";

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the RSA public
     * key given in base64 (X.509 encoded). Missing, malformed or non-matching input of any kind
     * gives false, never an exception.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || signedData == null
                || signature == null || signature.isEmpty()) {
            Log.w(LOG_TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(decodedKey));
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(signatureBytes);
        } catch (Exception e) {
            // Fails closed: a bad key, a bad base64 text or an unavailable algorithm all end here.
            Log.w(LOG_TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
