package com.torrora.android.sdk.billing.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing stand-in: one purchase. Its data is JSON made from the goods id, the
 * developer payload, the time and a fresh token; its signature is the SHA-256 digest of that data
 * (Base64), as no store key exists here.
 */
public class Purchase {
    private final String sku;
    private final String purchaseData;
    private final String signature;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        try {
            long time = System.currentTimeMillis();
            String token = UUID.randomUUID().toString();
            JSONObject data = new JSONObject();
            data.put("orderId", "GPA." + time + "." + token.substring(0, 8));
            data.put("productId", sku);
            data.put("purchaseTime", time);
            data.put("developerPayload", developerPayload);
            data.put("purchaseToken", token);
            purchaseData = data.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
            signature = Base64.getEncoder().encodeToString(digest);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String getSku() {
        return sku;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return purchaseData;
    }
}
