/*
 * Runs on the UI thread after a charge. It shows a payment-success toast, reports the bill as
 * charged, then starts the server notification.
 */
package com.meldelix.components;

import android.widget.Toast;

import java.util.HashMap;

class ChargeSuccessRunnable implements Runnable {
    final SimulatorComponent component;
    final HashMap data;
    ChargeSuccessRunnable(SimulatorComponent component,HashMap data){
        this.component = component;
        this.data = data;

    }
    @Override
    public void run() {
        Toast.makeText(component.mst.gameAct, "支付成功", Toast.LENGTH_SHORT).show();
        // The map must hold a String under bill_id, or this cast fails.
        String billId = (String) data.get("bill_id");
        component.chargeSuccess(billId);
        component.requestNotify(billId);
    }
}
