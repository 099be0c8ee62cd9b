/*
 * Handles the server's reply to a payment query. It gives up and finishes the activity once 90
 * seconds have passed since activity.requestTime, or on a null reply. A non-zero resultCode shows
 * an ErrorView instead. Otherwise signMsg is parsed as a SignInfo, whose filterJson and
 * channelJson fill activity.packageFilters and activity.selectedChannel. For what 100, both are
 * then passed to PayLauncher.launchPayment.
 */
package com.galvalio.pay;

import android.os.Handler;
import android.os.Message;

import com.galvalio.pay.b.ChannelItem;
import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.b.PackageFilter;
import com.galvalio.pay.b.SignInfo;
import com.galvalio.pay.c.ErrorView;
import com.galvalio.pay.e.JsonParser;
import com.galvalio.pay.e.MessageUtil;
import com.galvalio.pay.e.PayLauncher;

final class QueryResultHandler extends Handler {

    final ChargeActivity activity;

    QueryResultHandler(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

        // 90000 ms is 90 seconds. requestTime is set just before startPayment in
        // ChannelClickListener and ChannelListHandler, so this caps the whole query round.
        if (System.currentTimeMillis() - activity.requestTime > 90000) {
            PayLauncher.dismissLoading();
            activity.dismissProgress();
            activity.finish();
            return;
        }
        activity.orderResult = ((OrderResult) msg.obj);
        if (activity.orderResult == null) {
            PayLauncher.dismissLoading();
            activity.dismissProgress();
            activity.finish();
            MessageUtil.showToast(activity,
                    "对不起，网络连接失败，请确认您的网络是否正常后再尝试，如需帮助请联系客服!");
            return;
        }
        // bargainorId is stored before the resultCode check, so it is kept even for an error
        // reply.
        activity.bargainorId = activity.orderResult.bargainorId;
        if (activity.orderResult.resultCode != 0) {
            PayLauncher.dismissLoading();
            ErrorView.show(activity, activity.orderResult.resultMessage);
            return;
        }
        String info = "mResult.signMsg = " + activity.orderResult.signMsg;
        SignInfo signInfo = JsonParser.parseObject(SignInfo.class, activity.orderResult.signMsg);
        activity.packageFilters = JsonParser.parseArray(PackageFilter.class,signInfo.filterJson);
        for (PackageFilter filter : activity.packageFilters) {
            info = "PackageFilter.packagename = " + filter.packageName;
        }
        activity.selectedChannel = JsonParser.parseObject(ChannelItem.class, signInfo.channelJson);

        // Any other what value stops after the parsed data is stored on the activity.
        switch (msg.what) {
            case 100: {
                PayLauncher.launchPayment(activity, activity.selectedChannel,
                        activity.packageFilters);
                break;
            }
        }
    }
}
