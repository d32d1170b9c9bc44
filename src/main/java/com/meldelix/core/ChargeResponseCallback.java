/*
 * Handles a successful charge-order reply: a bill of type 3 is reported straight to the account
 * component as charged, while any other type adds the bill id, channel data and total cash to the
 * caller's order map, then passes it to the account component and to the ad-statistics component.
 */
package com.meldelix.core;

import com.meldelix.response.ApiResponse;

import org.json.JSONObject;

import java.util.HashMap;

class ChargeResponseCallback implements MeldelixInitCallback {

  final MeldelixAccountComp comp;
  final HashMap orderParams;

  ChargeResponseCallback(MeldelixAccountComp comp, HashMap orderParams) {
    this.comp = comp;
    this.orderParams = orderParams;
  }

  @Override
  public void onInitFail() {

  }

  @Override
  public void onInitSuccess(ApiResponse response) {
    JSONObject data = response.getData();
    String billId = data.optString("bill_id");
    int billType = data.optInt("bill_type");
    if (billType == 3) {
      comp.chargeSuccess(billId);
    } else {
      orderParams.put("bill_id", billId);
      orderParams.put("channel_data", data.optString("channel_data"));
      // parseInt throws on a missing or non-numeric price or count; price 6 and count 2 give cash
      // "12", and the int product wraps past Integer.MAX_VALUE.
      int p = Integer.parseInt((String) orderParams.get("product_price"));
      int n = Integer.parseInt((String) orderParams.get("product_num"));
      orderParams.put("cash", p * n + "");
      comp.chargeDetail(orderParams);
      comp.mst.getMstAdstatComp().trackGetOrder(orderParams);
    }
  }

  @Override
  public void onInitError(ApiResponse response) {

  }

}
