/*
 * MediaPlayer subclass whose helper turns an in-memory byte range into a player by writing it to a
 * fixed temporary file, creating the player from that file's URI, then deleting the file.
 */
package com.taldelor.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BytesMediaPlayer extends MediaPlayer {

	private static MediaPlayer createPlayerFromBytes(final Context context,final  byte[] bytes, int offset, int len) throws IOException {
		// Every call uses this same path, so a second call overwrites the bytes of the first; the
		// directory must already exist.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/gotyeplayertmp/"
				+ "xxxx");
		  file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes, offset, len);
			out.flush();
		} finally {
			out.close();
		}
		
		 try {
			out.close();
		} catch (Exception e) {
		}
		// The player has the file open once created, so the name can go then.
		MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(file));
		 try {
			 // The result of delete is ignored, so a failed delete leaves the file behind.
			 file.delete();
		} catch (Exception e) {
		}
        return player;
	}

	final public void release() {
		super.release();
	}
	
}
