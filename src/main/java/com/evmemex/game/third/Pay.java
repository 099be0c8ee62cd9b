/*
 * Chooses one payment backend for the process and routes purchases to it. The constructor detects
 * a channel from the last digit of the operator code, falling back to 0 when PayStore reports that
 * channel's switch as off. It stores the channel statically and creates only the matching backend.
 * pay records the product index in PayStore under the backend's key and then calls that backend.
 * The native library loaded at class initialisation supplies the result codes that
 * PayResultHandler sends.
 */
package com.evmemex.game.third;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

public class Pay {
    /**
     * Last digits that select channel 2 (mmSuffixes) or channel 1 (unicomSuffixes); the sets share
     * no digit, so the loop order in detectChannel does not matter.
     */
    private static final int mmSuffixes[] = {0, 2, 7};
    private static final int unicomSuffixes[] = {1, 6};
    /**
     * Indexed by channel number to find the PayStore switch key checked in the constructor.
     */
    private static String[] channelNames = {"", PayStore.BOOL_UNICOM_PAY, PayStore.BOOL_MOBILE_MM_PAY, ""};
    private static int channel;
    private Context context;
    private GalvalioPay galvalioPay;
    private CmccPay cmccPay;
    
    static {
        System.loadLibrary("51pkALibJni");
    }
    
    public Pay(Context context, String[] appid, String[] appkey) {
        this.context = context;
        
        int ch = Pay.detectChannel(this.context);
        if (!PayStore.getInstance().isSwitchOn(channelNames[ch])) {
            ch = 0;// channel switched off, fall back to the default channel
        }
        
        // Static and shared by all instances, so the latest constructor decides what getChannel
        // and pay see.
        channel = ch;
        
        // Channels 0 and 1 share the GalvalioPay path. Only the matching backend object is created.
        switch (channel) {
            case 0:
            case 1:{
                this.galvalioPay = new GalvalioPay(context);
            }
                break;
            case 2: {
                // The channel 2 path reads index 2, so appid and appkey need at least three
                // entries.
                this.cmccPay = new CmccPay(context, appid[2], appkey[2]);
            }
                break;
        }
    }
    
    public static int getChannel() {
        return channel;
    }
    
    private static int detectChannel(Context context) {
        int result = 0;
        String simOperator;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simOperator = tm.getSimOperator();
        // Only null falls back to the network operator; an empty string skips the digit check and
        // gives channel 0.
        if (simOperator == null) {
            simOperator = tm.getNetworkOperator();
        }
        
        if (simOperator != null && simOperator.length() > 0) {
            // A code ending in '7' gives channel 2, one ending in '6' gives channel 1, and one
            // ending in '3' or in a non-digit matches neither and stays 0.
            int suffix = simOperator.charAt(simOperator.length() - 1) - '0';
            for (int n = 0; n < Pay.mmSuffixes.length; n++) {
                if (suffix == Pay.mmSuffixes[n]) {
                    result = 2; // mm pay
                    break;
                }
            }
            for (int n = 0; n < Pay.unicomSuffixes.length; n++) {
                if (suffix == Pay.unicomSuffixes[n]) {
                    result = 1; // unicom pay
                    break;
                }
            }
        }
        return result;
    }
    
    public final void pay(Context context, String[] data, String index, int currentCase, Handler handler, int what) {
        if (0 == channel) {
            PayStore.getInstance().putValue(PayStore.OP_PAY_GALVALIO, index);
            galvalioPay.pay(context, index, currentCase, handler, what);
        } else if (1 == channel) {
            PayStore.getInstance().putValue(PayStore.OP_PAY_GALVALIO, index);
            galvalioPay.pay(context, index, currentCase, handler, what);
        } else if (2 == channel) {
            PayStore.getInstance().putValue(PayStore.OP_PAY_CMCC_MM, index);
            // data[2] is the product code on this path, and what becomes CmccPay's requestCode.
            this.cmccPay.order(context, data[2], handler, what);
        }
        
    }
    
    public static native int getFail();
    public static native int getSuccess();
    public static native int getCancel();
}
