/*
 * Callback contract for the Google Play billing flow: setup result, inventory lookup for one
 * product, purchase outcome, and consumption of either the just-bought purchase or an older one,
 * with failures carrying an error message string.
 */
package com.torrora.android.sdk.billing;

import com.torrora.android.sdk.billing.util.Purchase;

public interface BillingListener
{
    //安装计费插件成功
    void onSetupSuccess();

    //安装计费插件失败
    void onSetupFailed(String error);

    //查询不到库存
    void onNoInventory();

    //查询到库存
    void onInventoryFound(Purchase purchase);

    //查询失败
    void onQueryFailed(String error);

    //购买被取消
    void onPurchaseCancelled();

    //购买成功
    void onPurchaseSucceeded(Purchase purchase);

    //购买失败
    void onPurchaseFailed(String error);

    //刚购买的商品消耗成功
    void onCurrentConsumed();

    //刚购买的商品消耗失败
    void onCurrentConsumeFailed(String error);

    //历史商品消耗成功
    void onHistoryConsumed();

    //历史商品消耗失败
    void onHistoryConsumeFailed(String error);

}
