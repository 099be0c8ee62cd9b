/*
 * Keeps the caller's data in static fields, so only one purchase's data exists at a time and
 * starting another overwrites it. Each server round trip runs on a ChargeInitTask or
 * PayRequestThread and answers through a handler object built with this activity. Around each
 * wait, prepareRetry, resetPayment and onCancelled move resultPending, cancelled and the progress
 * dialog together. answer is the one route to the caller, and finish looks in the caller's queue
 * so a screen that has already answered adds no failure.
 */
package com.galvalio.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvalio.pay.b.ChannelItem;
import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.b.PackageFilter;
import com.galvalio.pay.b.PayRequest;
import com.galvalio.pay.b.PayType;
import com.galvalio.pay.c.ChannelView;
import com.galvalio.pay.c.PayTypeListView;
import com.galvalio.pay.c.PaymentView;
import com.pk51.igs.kovsh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's charge screen. PayService hands it a purchase in the statics (the caller's handler
 * and what, the amount in fen, the product) and starts it. It asks the server for the charge
 * (ChargeInitTask), shows the channel of that price or the ways to pay, and orders through the one
 * chosen. The caller gets the result JSON {resultCode, desc, money}; a screen that closes with no
 * answer on its way tells the caller the purchase failed.
 */
public class ChargeActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Must be set before onCreate: answer sends through it and finish calls hasMessages on it.
     */
    static Handler resultHandler;
    static int resultWhat;
    /**
     * In fen; e.g. 600 is shown as 6.00 and reported as money 6.0 on success.
     */
    static int chargeAmount;
    static int payType;
    static String orderNo;
    static int quantity;
    static String tokenId;
    static Context appContext;

    ChannelItem selectedChannel;
    PayType selectedPayType;
    PaymentView paymentView;
    ChannelView channelView;
    PayTypeListView channelListView;
    ChannelItem[] channelItems;
    OrderResult orderResult;
    /**
     * Carries only the price in yuan worked out in onCreate; created with the object so that write
     * never meets null.
     */
    ChannelItem priceInfo = new ChannelItem();
    long payStartTime;
    long requestTime;
    boolean cancelled;
    boolean resultPending;
    Handler messageHandler = new ChannelListHandler(this);
    /**
     * Created with the activity, which Android builds on the main thread, so it posts to the UI
     * looper.
     */
    Handler handler = new Handler();
    /**
     * Exists only after onCreate; every helper that touches it relies on that.
     */
    ProgressDialog progressDialog;
    UnionPayHelper unionPayHelper;
    String bargainorId;
    PackageFilter[] packageFilters;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galvalio_charge);
        // Fen to yuan: 1999 becomes 19.99, printed with two decimals beside the order number.
        priceInfo.price = chargeAmount / 100.0;
        ((TextView) findViewById(R.id.galvalio_charge_info)).setText(orderNo + "  " + String.format("%.2f元", priceInfo.price));
        content = findViewById(R.id.galvalio_charge_content);
        channelListView = findViewById(R.id.galvalio_pay_types);
        channelListView.setOnItemClickListener(this);
        // Indeterminate and cancelable; a cancel goes to ChargeCancelListener, the user's way out
        // of the initial load.
        progressDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, true, new ChargeCancelListener(this));
        new ChargeInitTask(this).execute();
    }

    /** A way to pay chosen: the server is asked for its order. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds while the list's adapter holds PayType items, as setPayTypes provides.
        selectedPayType = (PayType) parent.getAdapter().getItem(position);
        // The pending flag and the dialog are set before the thread starts, so even a fast reply
        // finds them in place.
        prepareRetry(this);
        requestTime = System.currentTimeMillis();
        // The type's id chooses the channel asked for, and OrderResultHandler receives the reply.
        new PayRequestThread(this, selectedPayType.id, payRequest(), new OrderResultHandler(this)).start();
    }

    /** Pays through the channel chosen: the server names the payment apps it may use. */
    void startPayment() {
        // Same request body as an order, but the reply goes to QueryResultHandler.
        new PayRequestThread(this, 100, payRequest(), new QueryResultHandler(this)).start();
    }

    private PayRequest payRequest() {
        // A fresh request on every call; only amount follows the charge, and subscriberInfo stays
        // null.
        PayRequest request = new PayRequest();
        request.mode = 1;
        request.requestType = 2;
        request.amount = chargeAmount;
        return request;
    }

    void showView(View view) {
        // The frame shows one view at a time, so whatever was there is removed first.
        clearViews();
        content.addView(view);
    }

    void clearViews() {
        content.removeAllViews();
    }

    void dismissProgress() {
        // The check lets onDestroy and the wait helpers call this whether or not the dialog is up.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** An order is asked for: the screen waits for the answer. */
    static void prepareRetry(ChargeActivity activity) {
        activity.resultPending = true;
        activity.progressDialog.show();
    }

    /** The wait is over. */
    static void resetPayment(ChargeActivity activity) {
        activity.resultPending = false;
        activity.dismissProgress();
    }

    /** The wait was given up (or answered): a later answer is not taken, a pending init closes the screen. */
    static void onCancelled(ChargeActivity activity) {
        activity.cancelled = true;
        activity.resultPending = false;
    }

    /** The payment app keeps the time limit of a payment; the screen keeps only payStartTime. */
    static void startCountdown() {
    }

    /** A new UnionPay payment: the last one's receiver goes. */
    static void prepareUnionPay(ChargeActivity activity) {
        // Unregistering before the reference is dropped keeps an older receiver from answering for
        // the new order; with no helper it does nothing, so onDestroy can always call it.
        if (activity.unionPayHelper != null) {
            activity.unionPayHelper.unregister();
            activity.unionPayHelper = null;
        }
    }

    /** Sends the caller the result JSON. */
    static void answer(int code, String desc, double money) {
        try {
            JSONObject object = new JSONObject();
            object.put("resultCode", code);
            object.put("desc", desc);
            object.put("money", money);
            // The JSON goes as text in obj under resultWhat, the same code finish looks for; if
            // building it throws, only a stack trace is printed and nothing is sent.
            resultHandler.sendMessage(resultHandler.obtainMessage(resultWhat, object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Back leaves the screen. */
    @Override
    public void onBackPressed() {
        // Going through finish means Back reports a failure when no answer was sent.
        finish();
    }

    @Override
    public void finish() {
        // isFinishing stops a repeated finish from answering twice, and a message under resultWhat
        // still waiting in the caller's queue counts as an answer already sent.
        if (!isFinishing() && !resultHandler.hasMessages(resultWhat)) {
            answer(-1, "支付失败！", 0d);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so its window does not outlive the activity, and any UnionPay
        // receiver is unregistered.
        dismissProgress();
        prepareUnionPay(this);
        super.onDestroy();
    }
}
