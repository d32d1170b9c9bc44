package com.torrora.android.sdk.billing.util;

import java.util.Map;

/** Google Play billing stand-in: the owned, not yet consumed purchases, by goods id (sku). */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
