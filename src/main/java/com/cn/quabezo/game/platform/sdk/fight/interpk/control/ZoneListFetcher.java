/*
 * Downloads the zone list as JSON over HTTP on a background thread and answers lookups on the
 * parsed result. startFetch runs a ZoneListTask, which calls fetchZoneListJson and fills
 * serverArray, infoArray and zoneCount; the getters read those arrays, so they give usable results
 * only after the task has parsed a reply. Each getter catches JSONException and returns its
 * default instead: null ip, port 80, id 0, isp and city -1.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.ControlModule;

/*-***********************************************************************
 * 区列表线程
 ***********************************************************************-*/
public final class ZoneListFetcher extends ControlModule {

    /**
     * Number of usable entries in serverArray, capped at 100 by ZoneListTask; 0 until a reply is
     * parsed.
     */
    public int zoneCount = 0;
    /**
     * Second element of the reply; only its first object is read, for isp and city.
     */
    JSONArray infoArray = null;
    /**
     * First element of the reply: one object per server with ServerName, ServerIP, ServerPort and
     * ServerID.
     */
    JSONArray serverArray = null;

    /**
     * Task of the current fetch; stopFetch clears its running flag so a late result is not
     * reported.
     */
    private ZoneListTask fetchTask = null;
    private Thread fetchThread = null;

    /*-*********************************************************************
     * 构造函数
     **********************************************************************-*/
    public ZoneListFetcher(Context context, GameControl controller) {
        super(context, controller);
    }

    /*-*********************************************************************
     * 从json收集服务器名称到serverNames
     **********************************************************************-*/
    public final int getServerNames(String serverNames[]) {
        // Fills the first zoneCount names (capped at 100, the size ZoneListAdapter gives). On a JSON
        // error, the number of names filled so far is returned.
        int count = 0;
        try {
            for (count = 0; count < zoneCount; count++) {
                JSONObject serObject = serverArray.getJSONObject(count);
                String sName = serObject.getString("ServerName");
                serverNames[count] = sName;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
    }

    /*-*********************************************************************
     * 从json读取指定服务器的IP
     **********************************************************************-*/
    public final String getServerIp(int index) {
        String ip = null;
        try {
            // index is not checked against zoneCount; one outside serverArray makes getJSONObject
            // throw JSONException, giving null.
            JSONObject serObject = serverArray.getJSONObject(index);
            ip = serObject.getString("ServerIP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /*-*********************************************************************
     * 从json读取指定服务器的端口
     **********************************************************************-*/
    public final int getServerPort(int index) {
        int port = 80;
        try {
            JSONObject serObject = serverArray.getJSONObject(index);
            port = serObject.getInt("ServerPort");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return port;
    }

    /*-*********************************************************************
     * 从json读取指定服务器的ID
     **********************************************************************-*/
    public final int getServerId(int index) {
        int id = 0;
        try {
            JSONObject serObject = serverArray.getJSONObject(index);
            id = serObject.getInt("ServerID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /*-*********************************************************************
     * 开始获取区列表
     **********************************************************************-*/
    public final int startFetch() {
        // A new thread starts only when none is alive, so calls during a fetch do nothing.
        if (null == fetchThread || !fetchThread.isAlive()) {
            fetchTask = new ZoneListTask(this);
            fetchThread = new Thread(fetchTask, "GetZoneList");
            fetchThread.start();
        }
        return 0;
    }

    /*-*********************************************************************
     * 停止获取区列表
     **********************************************************************-*/
    public final int stopFetch() {
        if (null != fetchTask) {
            // The thread is not interrupted; it finishes its request and then skips every report
            // because running is false.
            fetchTask.running = false;
            fetchTask = null;
        }
        return 0;
    }

    /*-*********************************************************************
     * 从json读取isp
     **********************************************************************-*/
    public final int getIsp() {
        int isp = -1;
        try {
            // Reads the first object of infoArray only.
            JSONObject serObject = infoArray.getJSONObject(0);
            isp = serObject.getInt("isp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isp;
    }

    /*-*********************************************************************
     * 从json读取城市
     **********************************************************************-*/
    public final int getCity() {
        int city = -1;
        try {
            JSONObject serObject = infoArray.getJSONObject(0);
            city = serObject.getInt("city");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return city;
    }

    /*-*********************************************************************
     * 从http服务器获取区列表json
     **********************************************************************-*/
    public final String fetchZoneListJson() {
        HttpURLConnection httpConn = null;
        InputStreamReader isr = null;
        String jsonResult = null;
        // The network type from NetworkProbe and the room id from the control config are sent as
        // the nettype and pkid query parameters.
        int nettype = 0;

        try {
            BufferedReader br;

            nettype = NetworkProbe.getNetworkType(context);

            //http方式获取serverlist
            try {
                int pkId = control.config.roomId;

                String url = "http://login.example:8081/operate/GameServer.queryListByPKId.json?pkid="
                        + pkId
                        + "&nettype="
                        + nettype;

                httpConn = (HttpURLConnection) (new URL(url)).openConnection();

                //响应超时时间
                httpConn.setConnectTimeout(8000);
                // Connect and read each give up after 8 seconds; the timeout is caught below and
                // leaves jsonResult null.
                httpConn.setReadTimeout(8000);
                //请求方式获取列表
                isr = new InputStreamReader(httpConn.getInputStream());
                br = new BufferedReader(isr);

                StringBuffer strBuffer = new StringBuffer();
                String line;
                // Lines are joined without separators, which JSON parsing tolerates.
                while ((line = br.readLine()) != null) {
                    strBuffer.append(line);
                }

                jsonResult = strBuffer.toString();
            } catch (Exception e) {
                // Any failure, including an HTTP error status making getInputStream throw, returns
                // null.
                e.printStackTrace();
            }
        } finally {
            // Both run on every path; the connection is released before the reader is closed.
            if (httpConn != null) {
                httpConn.disconnect();
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonResult;
    }
}
