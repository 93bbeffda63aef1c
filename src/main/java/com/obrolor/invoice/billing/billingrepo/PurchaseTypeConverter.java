/*
 * Converts a Purchase into one string, its original JSON and signature joined by '|', and back
 * again; toPurchase returns null when the JSON part does not parse.
 */
package com.obrolor.invoice.billing.billingrepo;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * A helper class to handle purchase converting operations
 */
public class PurchaseTypeConverter {

        public String toString(Purchase purchase) {
            return purchase.getOriginalJson() + '|' + purchase.getSignature();
        }

        public Purchase toPurchase(String str) {
            Purchase purchase = null;
            String[] strArr = str.split("\\|");
            try {
                purchase = new Purchase(strArr[0], strArr[1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return purchase;
        }

}
