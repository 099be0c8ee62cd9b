/*
 * Builds and shows a one-button alert; the null listener means the button only closes it, and the
 * activity must still be showing.
 */
package com.galvalio.pay.c;

import android.app.Activity;
import android.app.AlertDialog;

/** The server's refusal, in a dialog over the screen. */
public final class ErrorView {

    public static void show(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
