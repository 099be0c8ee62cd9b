/*
 * Receives the Galvalio SDK's reply as a JSON string in msg.obj and shows its desc as a toast. It
 * maps resultCode to one of the three native result codes and sends that to the owner's
 * resultHandler with the reply's what. It also stores a text outcome under PAY_GALVALIO_RES in
 * PayStore.
 */
package com.evmemex.game.third;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the SDK's JSON reply into a message on the owner's resultHandler. That handler is set by
 * GalvalioPay.pay.
 */
final class PayResultHandler extends Handler {
    final GalvalioPay owner;
    
    PayResultHandler(GalvalioPay owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        String json = (String) msg.obj;
        System.out.println("json --> " + json);
        try {
            JSONObject object = new JSONObject(json);
            // resultCode, desc and money are all required; if any is missing or has the wrong
            // type, the JSONException path stores ERROR and no message is sent.
            int resultCode = object.getInt("resultCode");
            String desc = object.getString("desc");
            double money = object.getDouble("money");
            System.out.println("resultCode = " + resultCode);
            System.out.println("desc = " + desc);
            System.out.println("money = " + money);
            Toast.makeText(this.owner.context, desc, Toast.LENGTH_SHORT).show();
            // Example: {"resultCode":-2,"desc":"d","money":1} sends arg1 = Pay.getCancel() and
            // stores CANCEL; any code other than 0, -1 or -2 only stores OTHER.
            switch (resultCode) {
                case 0: {
                    this.owner.resultHandler.sendMessage(this.owner.resultHandler.obtainMessage(msg.what, Pay.getSuccess(), 0));
                    PayStore.getInstance().putValue(PayStore.PAY_GALVALIO_RES, "SUCCESS");
                    return;
                }
                case -1: {
                    this.owner.resultHandler.sendMessage(this.owner.resultHandler.obtainMessage(msg.what, Pay.getFail(), 0));
                    PayStore.getInstance().putValue(PayStore.PAY_GALVALIO_RES, "FAIL");
                    return;
                }
                case -2: {
                    this.owner.resultHandler.sendMessage(this.owner.resultHandler.obtainMessage(msg.what, Pay.getCancel(), 0));
                    PayStore.getInstance().putValue(PayStore.PAY_GALVALIO_RES, "CANCEL");
                    return;
                }
                default: {
                    PayStore.getInstance().putValue(PayStore.PAY_GALVALIO_RES, "OTHER");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PayStore.getInstance().putValue(PayStore.PAY_GALVALIO_RES, "ERROR");
        }
    }
    
}
