/*
 * Stateless static helpers; each call stands alone.
 */
package com.galvalio.pay.e;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public final class MessageUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Tells the app (payType 2) that a payment went through, by a broadcast inside the app. */
    public static void sendSuccess(Context context) {
        context.sendBroadcast(new Intent("com.galvalio.pay.SUCCESS").setPackage(context.getPackageName()));
    }

    /** The text between start and the next end (or the text's end) in src, or null without start. */
    public static String extractValue(String src, String start, String end) {
        int from = src.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        // The end search begins after the start marker, so an end marker before it is ignored.
        int to = src.indexOf(end, from);
        return to < 0 ? src.substring(from) : src.substring(from, to);
    }
}
