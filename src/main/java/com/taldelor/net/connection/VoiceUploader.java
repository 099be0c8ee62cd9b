/*
 * Queues voice upload tasks for a single worker thread. The class is itself the
 * LinkedBlockingQueue, a lazily created singleton, and the Runnable its worker runs. upload starts
 * the worker if needed and enqueues an UploadTask, and run takes items until running is cleared,
 * then empties the queue. startWorker and stopWorker guard running and worker by locking the
 * instance. The static helpers post to the GetFileInfo and UploadFile endpoints and read a JSON
 * reply.
 */
package com.taldelor.net.connection;

import android.util.Log;

import com.taldelor.bean.TaldelorVoiceMessage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceUploader extends LinkedBlockingQueue implements Runnable
{

    private static final long serialVersionUID = 5692814883416501250L;
    private static VoiceUploader instance = null;
    private static final String TAG = "voiceUpload";
    private Thread worker;
    private boolean running = false;
    private UploadCallback callback;

    private VoiceUploader()
    {
    }

    /**
     * Returns 0 when fileId is null, -1 when the server answers with any status other than 200,
     * and otherwise the Length field of the JSON body; a body that is not JSON or lacks Length
     * throws JSONException.
     */
    private static long getFileLength(String fileId) throws Exception
    {
        if (fileId == null)
            return 0;
        long re = -1;
        HttpClient httpclient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        Log.d("", "GetFileInfo=");
        HttpPost httppost = new HttpPost("GetFileInfo");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("FileID", String.valueOf(fileId)));
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        HttpResponse httpResp = httpclient.execute(httppost, localContext);

        HttpEntity entity = httpResp.getEntity();
        InputStream is = entity.getContent();
        int code = httpResp.getStatusLine().getStatusCode();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String tmp = "";
        StringBuffer sb = new StringBuffer();

        // The body is read in full and the connection manager shut down before the status is
        // checked, so the non-200 path also releases the connection.
        while ((tmp = br.readLine()) != null)
        {
            sb = sb.append(tmp);
        }
        Log.d(TAG, "return " + sb);
        br.close();
        httpclient.getConnectionManager().shutdown();
        Log.d(TAG, "resp code = " + code);
        if (code != 200)
        {
            return -1;
        }
        JSONObject jObject = null;
        try
        {
            jObject = new JSONObject(sb.toString());
        }
        catch (JSONException e)
        {
            throw e;
        }
        re = jObject.getLong("Length");

        return re;
    }

    /**
     * synchronized keeps two first callers from each creating an instance.
     */
    private static synchronized VoiceUploader getInstance()
    {
        if (instance == null)
        {
            instance = new VoiceUploader();
        }
        return instance;
    }

    private void upload(TaldelorVoiceMessage message, UploadCallback callback)
    {
        // The worker is started before the null check, so even a null message leaves a worker
        // thread running.
        startWorker();
        if (message != null)
        {
            try
            {
                // The queue is built with the default unbounded capacity, so put returns without
                // waiting for space.
                put(new UploadTask(this, message, callback));
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void setCallback(UploadCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Returns false without starting a thread when one is already marked running; the check and
     * the start share the instance lock, so two concurrent calls cannot both start one.
     */
    private boolean startWorker()
    {
        synchronized (this)
        {
            if (running)
            {
                Log.d(TAG, "aready start");
                return false;
            }
            running = true;
            worker = new Thread(this);
            worker.start();
        }
        return true;
    }

    private void stopWorker()
    {
        synchronized (this)
        {
            // running is cleared before the interrupt because the interrupted take in run only
            // continues the loop, which must then see false to exit.
            running = false;
            if (worker != null)
            {
                worker.interrupt();
                worker = null;
            }
        }
    }

    /**
     * Posts to UploadFile with no body, reads the whole reply and returns null when the status is
     * not 200; a body that is not JSON or lacks a FileID string throws JSONException.
     */
    private static String[] requestUploadSlot() throws Exception
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        Log.d("", "upload=");
        HttpPost httppost = new HttpPost("UploadFile");

        HttpResponse httpResp = httpclient.execute(httppost, localContext);

        HttpEntity entity = httpResp.getEntity();
        InputStream is = entity.getContent();
        int code = httpResp.getStatusLine().getStatusCode();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String tmp = "";
        StringBuffer sb = new StringBuffer();

        while ((tmp = br.readLine()) != null)
        {
            sb = sb.append(tmp);
        }
        Log.d(TAG, "return " + sb);
        br.close();
        httpclient.getConnectionManager().shutdown();
        Log.d(TAG, "resp code = " + code);
        if (code != 200)
        {
            return null;
        }
        JSONObject jObject = null;
        try
        {
            jObject = new JSONObject(sb.toString());
        }
        catch (JSONException e)
        {
            throw e;
        }
        jObject.getString("FileID");

        return null;
    }

    private UploadCallback getCallback()
    {
        return callback;
    }

    @Override
    public void run()
    {
        while (running)
        {
            try
            {
                take();
            }
            catch (InterruptedException e)
            {
                // An interrupt from stopWorker lands here and sends control back to the running
                // check instead of ending the thread.
                continue;
            }
        }

        // Tasks still queued when the loop ends are dropped.
        clear();
        synchronized (this)
        {
            worker = null;

        }

    }

}
