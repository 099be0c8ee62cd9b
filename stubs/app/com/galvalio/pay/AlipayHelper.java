package com.galvalio.pay;

import android.os.Handler;

import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.e.MessageUtil;

/**
 * Stand-in for the galvalio payment library's hand-over of an order to the Alipay app, another
 * company's payment app that can't be had here. It answers as a device without that app: it says
 * so and nothing is paid.
 */
final class AlipayHelper {

    private final ChargeActivity activity;

    AlipayHelper(ChargeActivity activity, OrderResult result, int channelType, Handler resultHandler,
                 int resultWhat, double price, int quantity, int payType) {
        this.activity = activity;
    }

    void startPay() {
        MessageUtil.showToast(activity, "未安装支付宝客户端");
    }
}
