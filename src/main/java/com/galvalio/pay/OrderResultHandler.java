/*
 * Receives the order created for the chosen pay type and starts the payment helper picked by
 * msg.what. It acts only while activity.resultPending is set. It then calls onCancelled, rejects a
 * null OrderResult or a non-zero resultCode, records payStartTime and starts the countdown. Next
 * it starts the helper for what 2, 3, 4 or 5. For every code but 5, payment state is reset once
 * the helper has started. Code 5 runs OrderSubmitThread, whose callback ends the flow later.
 */
package com.galvalio.pay;

import android.os.Handler;
import android.os.Message;

import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.e.MessageUtil;

final class OrderResultHandler extends Handler {

    final ChargeActivity activity;

    OrderResultHandler(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        // A result that arrives when nothing is pending is dropped and state is reset.
        if (!activity.resultPending) {
            ChargeActivity.resetPayment(activity);
        } else {
            // onCancelled runs on every pending result, not only when the user cancels.
            ChargeActivity.onCancelled(activity);
            activity.orderResult = ((OrderResult) msg.obj);
            // A null result is reported as a network-failure toast and ends the flow.
            if (activity.orderResult == null) {
                MessageUtil.showToast(activity,
                        "对不起，网络连接失败，请确认您的网络是否正常后再尝试，如需帮助请联系客服!");
                ChargeActivity.resetPayment(activity);
                return;
            }

            String info = "订单号------>" + activity.orderResult.orderNo;
            info = "订单信息------>" + activity.orderResult.signMsg;
            info = "订单bargainorId------>" + activity.orderResult.bargainorId;
            info = "订单helpMsg------>" + activity.orderResult.helpMsg;

            // A non-zero resultCode shows the server's resultMessage.
            if (activity.orderResult.resultCode != 0) {
                MessageUtil.showToast(activity,
                        activity.orderResult.resultMessage);
                ChargeActivity.resetPayment(activity);
                return;
            }

            activity.payStartTime = System.currentTimeMillis();
            ChargeActivity.startCountdown();

            // Every helper reads selectedPayType and priceInfo, so both must be set before this
            // message arrives. A null in either throws here.
            switch (msg.what) {
                case 2: {
                    new AlipayHelper(activity,
                            activity.orderResult,
                            activity.selectedPayType.id, ChargeActivity.resultHandler,
                            ChargeActivity.resultWhat, activity.priceInfo.price,
                            activity.selectedPayType.count, ChargeActivity.payType).startPay();
                    break;
                }
                case 3: {
                    new TenpayHelper(activity,
                            activity.selectedPayType.id,
                            activity.orderResult, ChargeActivity.resultHandler,
                            ChargeActivity.resultWhat, activity.priceInfo.price,
                            activity.selectedPayType.count, ChargeActivity.payType).startPay();
                    break;
                }
                case 4: {
                    // Only this case keeps the helper on the activity, so the activity can later
                    // call unregister for the receiver that launch registers.
                    ChargeActivity.prepareUnionPay(activity);
                    activity.unionPayHelper = new UnionPayHelper(
                            activity,
                            activity.orderResult,
                            activity.selectedPayType.id, ChargeActivity.resultHandler,
                            ChargeActivity.resultWhat, activity.priceInfo.price,
                            activity.selectedPayType.count, ChargeActivity.payType);
                    activity.unionPayHelper.launch();
                    break;
                }
                case 5: {
                    new OrderSubmitThread(activity,
                            activity.orderResult,
                            activity.selectedPayType.id).start();

                    // The dialog is made non-cancelable while the submit runs. OrderSubmitCallback
                    // dismisses it when the result is posted.
                    if (activity.progressDialog != null) {
                        activity.progressDialog.setCancelable(false);
                    }

                    break;
                }
                default:
                    break;
            }
            // Code 5 skips the reset, leaving activity state in place until OrderSubmitCallback
            // runs.
            if (msg.what != 5) {
                ChargeActivity.resetPayment(activity);
            }
        }
    }
}
