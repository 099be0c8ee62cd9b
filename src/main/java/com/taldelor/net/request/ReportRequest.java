/*
 * Builds a report request from its parameters and maps the server's JSON status to a result code
 * stored through setResultCode. report fills the request parameters, passing the two free-text
 * values through escapeNull. parseResponse reads the whole reply, keeps the raw status in the
 * status field and closes the stream.
 */
package com.taldelor.net.request;

import com.taldelor.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ReportRequest extends ApiRequest implements ResultHandler{

	private static String requestName = "Report";

    private int status=0;
    
	public ReportRequest() {
		super(requestName);
	}

	public void setResultCode(int code) {
		synchronized(this){
			getResult().setCode(code);	
		}
		
	}

	/**
	 * Adds the report parameters to the request.
	 */
	public final void report(int type, String txt,int msgType, String msgText,String objectId,long msgId) {
		// Only txt and msgText pass through escapeNull; objectId is added as given.
		addParam("Report", StringUtil.escapeNull(txt));
		addParam("Type", type);
		addParam("MsgType",msgType);
		addParam("ObjectId", objectId);
		addParam("Msg",StringUtil.escapeNull(msgText));
		addParam("MsgID", msgId);
	}

	@Override
	public final boolean isRetryable() {
		return false;
	}

	@Override
	public final boolean parseResponse(InputStream in, long length) {
		InputStreamReader reader =null;
		BufferedReader bf = null;      
		int tmp = -1; 
		try {
			reader = new InputStreamReader(in, "utf-8");
			bf = new BufferedReader(reader);
			char[] cbuf = new char[1024];
			StringBuffer sb = new StringBuffer();
			while((tmp = bf.read(cbuf))!=-1){
				sb = sb.append(cbuf, 0, tmp);
			}
			if(StringUtil.isEmpty(sb.toString())){
				setResultCode(9999);
				return true;
			}
			JSONObject jObject = new JSONObject(sb.toString());
			this.status = jObject.getInt("status");
			sb.setLength(0);
			// Status 200 gives 0, 310 gives 8, 300 gives 2 and 500 gives 9; any other status, an
			// empty body or an exception gives 9999.
			if(status == 200){
				setResultCode(0);
			}else if(status == 310){
				setResultCode(8);
			}else if(status == 300){
				setResultCode(2);
			}else if(status == 500){
				setResultCode(9);
			}else{
				setResultCode(9999);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setResultCode(9999);
		} finally{
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	@Override
	public final void onStart() {
		
	}
	
	@Override
	public final void onProgress(int progress) {
		// Positive progress sets code 5; zero or below sets 9999.
		if(progress>0){
			setResultCode(5);
		}else{
			setResultCode(9999);
		}
		
	}

}
