package com.galvalio.pay.e;

import com.galvalio.pay.ChargeActivity;
import com.galvalio.pay.b.ChannelItem;
import com.galvalio.pay.b.PackageFilter;

/**
 * Stand-in for the galvalio payment library's launcher of other companies' payment apps, which
 * can't be had here. It answers as a device where none of them is installed: it says so; it shows
 * no loading of its own, so there is none to dismiss.
 */
public final class PayLauncher {

    public static void dismissLoading() {
    }

    public static void launchPayment(ChargeActivity activity, ChannelItem channel, PackageFilter[] filters) {
        MessageUtil.showToast(activity, "未安装支付客户端");
    }
}
