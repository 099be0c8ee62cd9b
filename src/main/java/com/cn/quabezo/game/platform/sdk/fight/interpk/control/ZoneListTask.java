/*
 * Runs one zone list fetch off the calling thread and reports to the control's message handler
 * with message 1: values (0, 0) for an empty reply, (12, 0) plus an error text for a parse
 * failure, and (0, zoneCount) otherwise. It writes serverArray, infoArray and zoneCount straight
 * into its ZoneListFetcher, and checks running before each report so a fetch stopped by stopFetch
 * stays silent.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import com.cn.quabezo.game.platform.sdk.AppStrings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*-*********************************************************************
 * 区列表线程类
 **********************************************************************-*/
final class ZoneListTask implements Runnable {

    /**
     * Cleared by ZoneListFetcher.stopFetch; run checks it before each report.
     */
    public boolean running;

    final ZoneListFetcher fetcher;

    ZoneListTask(ZoneListFetcher fetcher) {
        this.fetcher = fetcher;
        running = true;
    }

    @Override
    public final void run() {
        String jsonResult = fetcher.fetchZoneListJson();

        if (!running) {
            return;
        }

        //json为空
        if (jsonResult == null || jsonResult.equals("")) {
            if (running) {
                GameControl.sendMessage(fetcher.control.messageHandler, 1, 0, 0);
            }
            return;
        }

        //解析json字符串
        fetcher.zoneCount = 0;

        try {
            JSONArray jOverall = new JSONArray(jsonResult);
            // A reply other than a two-element array leaves zoneCount at 0 and is still reported
            // as success with count 0.
            if (jOverall.length() == 2) {
                fetcher.serverArray = jOverall.getJSONArray(0);
                fetcher.infoArray = jOverall.getJSONArray(1);
                fetcher.zoneCount = fetcher.serverArray.length();

                if (fetcher.zoneCount > 100) {
                    fetcher.zoneCount = 100;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            //通信错误
            if (running) {
                String msgInfo = "";
                int errNo = 0;
                try {
                    // A parse failure reads the reply as an error object; errorno 2 or 3 keeps the
                    // server's errmsg, any other value, including 0 when absent, uses the app's
                    // own error string.
                    JSONObject jsonOb = new JSONObject(jsonResult);
                    msgInfo = jsonOb.getString("errmsg");
                    errNo = jsonOb.getInt("errorno");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }

                //通信异常
                if (2 != errNo && 3 != errNo) {
                    msgInfo = fetcher.context.getString(AppStrings.errorMsg);
                }

                //失败消息
                GameControl.sendMessageWithData(fetcher.control.messageHandler, 1, 12, 0, msgInfo);
            }
            return;
        }

        //最终的获取结果和线程停止标识
        if (running) {
            GameControl.sendMessage(fetcher.control.messageHandler, 1, 0, fetcher.zoneCount);
        }
    }
}
