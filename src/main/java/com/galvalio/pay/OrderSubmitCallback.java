/*
 * Runs on the handler's thread with the list that OrderSubmitThread fetched. It dismisses the
 * progress dialog, looks up r1_Code in the list's text, shows a success or failure toast, and
 * stores the response on the thread's PayRecord. It then sends that record through
 * PayRecordThread. The activity finishes only when r1_Code is "1".
 */
package com.galvalio.pay;

import com.galvalio.pay.e.MessageUtil;

import java.util.List;

final class OrderSubmitCallback implements Runnable {

    final List results;
    final OrderSubmitThread thread;

    OrderSubmitCallback(OrderSubmitThread thread, List results) {
        this.thread = thread;
        this.results = results;
    }

    public final void run() {

        if (thread.activity.progressDialog != null
                && thread.activity.progressDialog.isShowing()) {
            thread.activity.progressDialog.dismiss();
        }

        // A null list comes from the thread's exception path. Null and empty are both failures,
        // and the record then carries no response.
        if (results == null || results.size() <= 0) {
            MessageUtil.showToast(thread.activity, "提交失败！");
        } else {
            thread.record.response = results.toString();
            String info = "list = " + results.toString();
            // The code is looked up in the list's toString text under the key "r1_Code=" with ","
            // as delimiter. Only the exact value "1" counts as success.
            String reCode = MessageUtil.extractValue(results.toString(), "r1_Code=",",");
            info = "reCode = " + reCode;
            if ("1".equals(reCode)) {
                MessageUtil.showToast(ChargeActivity.appContext, "提交成功,支付结果可稍后在程序中查看。");
                if (ChargeActivity.payType == 2){
                    MessageUtil.sendSuccess(thread.activity);
                }
                thread.paid = true;
            } else {
                MessageUtil.showToast(thread.activity, "提交失败！");
            }

        }

        String info = "卡类支付后卡类返回给后台的数据--->"
                + thread.record.toString();
        // The record is sent on both success and failure.
        new PayRecordThread(thread.activity, thread.record).start();

        if (thread.paid) {
            thread.activity.finish();
        }
    }
}
