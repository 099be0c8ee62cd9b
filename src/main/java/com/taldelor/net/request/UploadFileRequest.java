/*
 * Uploads a byte array as one multipart part named file and, on a 200 reply, keeps the url field
 * of the JSON response for getFileUrl. An empty body, any other status or any parse error leaves
 * fileUrl unchanged, which is null if it was never set. The stream is closed in the finally block.
 */
package com.taldelor.net.request;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

import com.taldelor.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class UploadFileRequest extends ApiRequest{

	private String fileUrl;
	
	public UploadFileRequest() {
		super("UploadFile");
	}

	private void setFileUrl(String fileUrl){
		this.fileUrl = fileUrl;
	}
	
	/**
	 * Meaningful only after parseResponse; stays null when the upload failed or its reply was
	 * never parsed.
	 */
	public final String getFileUrl(){
		return fileUrl;
	}
	
	public final void upload(byte[] bt) {
		MultipartEntity entity = new MultipartEntity();
		ByteArrayBody ab = new ByteArrayBody(bt, "file");
		entity.addPart("file", ab);
		setEntity(entity);
	}

	@Override
	public final boolean isRetryable() {
		return false;
	}

	@Override
	public final void onStart() {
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
				return true;
			}
			JSONObject jObject = new JSONObject(sb.toString());
			int status = jObject.getInt("status");
			sb.setLength(0);
			// A 200 reply without a url string throws, and the catch only logs it, so fileUrl
			// keeps its previous value.
			if(status == 200){
				String fileUrl = jObject.getString("url");
				setFileUrl(fileUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	public final void onProgress(int progress) {
		
	}
	
}
