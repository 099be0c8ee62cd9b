/*
 * Sends a profile change for a user as a multipart form and turns the server's JSON reply into a
 * numeric result code. modifyUser must run first: it records the user and whether a new head image
 * was attached. parseResponse later uses that flag to copy the returned headPic onto the same user
 * object. Every outcome, including progress, empty replies and exceptions, is written to
 * getResult() through notifyResult.
 */
package com.taldelor.net.request;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

import android.graphics.Bitmap;

import com.taldelor.bean.TaldelorUser;
import com.taldelor.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class ModifyUserRequest extends ApiRequest{
	
	private TaldelorUser user;
	private boolean modifyHead;
	private int statusCode;
	
	public ModifyUserRequest(){
		super("ModifyUser");
	}
	

	public final void modifyUser(TaldelorUser user,Bitmap bm){
		try {
			this.user = user;
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("Name", new StringBody(user.getNickName(), Charset.forName("utf-8")));
			// A null sex is sent as 0; otherwise the enum ordinal is sent, so the second constant
			// goes as 1.
			reqEntity.addPart("Sex", new StringBody(user.getSex()==null?"0":(user.getSex().ordinal()+""), Charset.forName("utf-8")));

			if(bm == null){
				reqEntity.addPart("IsModifyHead", new StringBody("0", Charset.forName("utf-8")));
				modifyHead = false;
			}else{
				reqEntity.addPart("IsModifyHead", new StringBody("1", Charset.forName("utf-8")));

				ByteArrayOutputStream stream = new ByteArrayOutputStream();  
				// The bitmap is encoded as JPEG at quality 100 and attached as the HeadValue part;
				// modifyHead remembers this for parseResponse.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				reqEntity.addPart("HeadValue", new ByteArrayBody(stream.toByteArray(), "HeadValue"));
				
				modifyHead = true;
			}
			
			setEntity(reqEntity);	

		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public final void onProgress(int len) {
		if(len > 0){
			notifyResult(this.user, 5);
		}else{
			notifyResult(this.user, 9999);
		}
	}
	
	
	@Override
	public final boolean parseResponse(InputStream in, long len) {
		InputStreamReader stream = null;
		BufferedReader reader = null;
		int byteRead = -1;
		try{
			stream =  new InputStreamReader(in, "utf-8");
			reader = new BufferedReader(stream);
			char[] buffer = new char[1024];
			StringBuffer json = new StringBuffer();
			while((byteRead = reader.read(buffer))!=-1){
				json = json.append(buffer, 0, byteRead);
			}
			
			if(StringUtil.isEmpty(json.toString())){
				notifyResult(this.user, 9999);
				return true;
			}
			
			JSONObject responseJSON = new JSONObject(json.toString());
			
			int code = responseJSON.getInt("status");
			json.setLength(0);
			// Status 200 maps to result 0, 310 to 8, 300 to 2 and 500 to 9; any other status, an
			// empty body or an exception gives 9999.
			if(code == 200){
				if(modifyHead){
					// headPic is read only when an image was sent; a 200 reply without it throws
					// before code 0 is set, and the catch turns that into 9999.
					String userIcon = responseJSON.getString("headPic");
					user.setUserIcon(userIcon);
				}
				notifyResult(this.user, 0);
			}
			else if(code == 310){
				notifyResult(this.user, 8);
			}else if(code == 300){
				notifyResult(this.user, 2);
			}else if(code == 500){
				notifyResult(this.user, 9);
			}else{
				notifyResult(this.user, 9999);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			notifyResult(this.user, 9999);
		}finally{
			if(in != null){
				try {
					// The stream is closed here on every path, so callers must not reuse it after
					// parseResponse.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public final boolean isRetryable() {
		return false;
	}

	protected void notifyResult(TaldelorUser user, int code) {
		synchronized(this){
			getResult().setCode(code);
		}
	}

	@Override
	public final void onStart() {
		
	}


	
}
