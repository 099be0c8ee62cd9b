/*
 * Turns a what-100 reply into a result for the caller. It URL-decodes the reply string and reads
 * statusCode, info and result from it as JSON. Status "0" shows a success toast. A PayRecord is
 * saved through PayRecordThread. resultHandler then gets a JSON string under resultWhat with
 * resultCode 0, with -2 for status 66200003, or with -1 otherwise. The activity is finished after
 * every message, whatever its what code.
 */
package com.galvalio.pay;

import android.os.Handler;
import android.os.Message;

import com.galvalio.pay.b.PayRecord;
import com.galvalio.pay.e.MessageUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

final class TenpayResultHandler extends Handler {

    final TenpayHelper helper;

    TenpayResultHandler(TenpayHelper helper) {
        this.helper = helper;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // 转化为字符串
                String strRet = (String) msg.obj;
                String info = "strRet" + strRet;
                // The single-argument decode uses the platform's default charset.
                strRet = URLDecoder.decode(strRet);
                info = "strRet -- > " + strRet;
                String statusCode = null;
                String statusInfo = null;
                String result = null;
                try {
                    JSONObject resultObject = new JSONObject(strRet);
                    // Each field becomes null when the key is absent or JSON null, so a missing
                    // statusCode ends in the -1 branch.
                    statusCode = resultObject.isNull("statusCode") ? null
                            : resultObject.getString("statusCode");
                    statusInfo = resultObject.isNull("info") ? null
                            : resultObject.getString("info");
                    result = resultObject.isNull("result") ? null
                            : resultObject.getString("result");
                    // paid is set only on status "0". payType 2 additionally notifies through
                    // MessageUtil.sendSuccess.
                    if (statusCode != null && "0".equals(statusCode)) {
                        MessageUtil.showToast(helper.activity, "支付成功！");

                        if (helper.payType == 2){
                            MessageUtil.sendSuccess(helper.activity);
                        }
                        helper.paid = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                info = "statusCode = " + statusCode + ", info = "
                        + statusInfo + ", result = " + result;
                info = "tenpay result -- > " + info;
                // 保存支付记录
                PayRecord record = new PayRecord();
                record.channelType = helper.channelType;
                record.orderNo = helper.orderNo;
                record.response = strRet;
                record.info = statusInfo;
                new PayRecordThread(helper.activity, record).start();

                if ("0".equals(statusCode)) { // 支付成功
                    JSONObject object = new JSONObject();
                    try {
                        object.put("resultCode", 0);
                        object.put("desc", "支付成功！");
                        // Money is price times quantity, so a price of 6.0 with a quantity of 2
                        // reports 12.0.
                        object.put("money", helper.price * helper.quantity);
                        Message m = new Message();
                        m.what = helper.resultWhat;
                        m.obj = object.toString();
                        helper.resultHandler.sendMessage(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("66200003".equals(statusCode)) { // 取消支付
                    JSONObject object = new JSONObject();
                    try {
                        object.put("resultCode", -2);
                        object.put("desc", "操作已取消！");
                        object.put("money", 0d);
                        Message m = new Message();
                        m.what = helper.resultWhat;
                        m.obj = object.toString();
                        helper.resultHandler.sendMessage(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("resultCode", -1);
                        object.put("desc", "支付失败！");
                        object.put("money", 0d);
                        Message m = new Message();
                        m.what = helper.resultWhat;
                        m.obj = object.toString();
                        helper.resultHandler.sendMessage(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // Finishing also happens for what values that the switch ignores.
        helper.activity.finish();
    }

}
