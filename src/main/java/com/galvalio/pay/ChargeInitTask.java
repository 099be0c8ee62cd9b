/*
 * Sends the initial charge request off the UI thread, then chooses between the message-102 path
 * and the channel list. The constructor reads the subscriber ID. doInBackground sends it with the
 * charge amount through ApiClient.initCharge. onPostExecute checks the returned OrderResult: on
 * success, with an id-1 pay type and a subscriber ID present, it posts what 102 carrying signMsg
 * to activity.messageHandler; otherwise it resets and shows or hides the list. If
 * activity.cancelled was set in the meantime, the activity is finished instead.
 */
package com.galvalio.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.b.PayRequest;
import com.galvalio.pay.e.ApiClient;

final class ChargeInitTask extends AsyncTask {

    final ChargeActivity activity;
    private String subscriberId;
    private PayRequest request = new PayRequest();

    public ChargeInitTask(ChargeActivity activity) {
        this.activity = activity;
        TelephonyManager telephonyManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSubscriberId needs the phone-state permission, otherwise the platform throws a
        // SecurityException. It can return null, and then no subscriberInfo is sent.
        subscriberId = telephonyManager.getSubscriberId();
    }

    protected final Object doInBackground(Object[] params) {
        if (subscriberId != null && !"".equals(subscriberId)) {
            // A null or empty ID leaves subscriberInfo at the PayRequest default.
            request.subscriberInfo = ("{" + "a" + ":'" + subscriberId + "'}");
        }

        request.mode = 1;
        request.requestType = 1;
        request.amount = ChargeActivity.chargeAmount;

        return ApiClient.getInstance(activity).initCharge(request);
    }

    protected final void onPostExecute(Object res) {
        OrderResult result = (OrderResult) res;
        String info = "result = " + result;
        // cancelled is checked only after the request returns, and the result is then discarded.
        if (activity.cancelled) {
            activity.dismissProgress();
            activity.finish();
            ChargeActivity.resetPayment(activity);
        } else {
            // Success needs a non-null result, resultCode 0 and a non-empty pay-type table.
            // Anything else hides the channel list.
            if (result != null && result.resultCode == 0 && PayTypeTable.types != null &&
                    PayTypeTable.types.length > 0) {
                // Only the first id-1 entry counts, and only when a subscriber ID was read.
                // Otherwise the loop ends and the list is shown.
                for (int i = 0; i < PayTypeTable.types.length; i++) {
                    if (PayTypeTable.types[i].id == 1 &&
                            subscriberId != null && !"".equals(subscriberId)) {
                        PayRequest request = new PayRequest();
                        request.subscriberInfo = ("{" + "a" + ":'" + subscriberId + "'}");
                        request.mode = 1;
                        request.requestType = 1;
                        request.amount = ChargeActivity.chargeAmount;

                        // The method returns right after posting, so here progress is neither
                        // dismissed nor is payment state reset.
                        Message msg = activity.messageHandler.obtainMessage(102);
                        msg.obj = result.signMsg;
                        msg.sendToTarget();

                        activity.selectedPayType = PayTypeTable.types[i];
                        return;
                    }
                }
                //没有短信
                activity.dismissProgress();
                ChargeActivity.resetPayment(activity);
                activity.clearViews();
                activity.channelListView.setPayTypes(PayTypeTable.types);
                activity.channelListView.setVisibility(View.VISIBLE);
            } else {
                activity.dismissProgress();
                ChargeActivity.resetPayment(activity);
                activity.clearViews();
                // After a failed init the list is hidden, so no channel choice is offered.
                activity.channelListView.setVisibility(View.GONE);
            }
        }

    }
}
