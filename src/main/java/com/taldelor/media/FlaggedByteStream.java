package com.taldelor.media;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream carrying a boolean flag, accessible only from inside the class.
 */
public final class FlaggedByteStream  extends ByteArrayOutputStream{
	private boolean flag;

	private void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	private boolean getFlag(){
		return flag;
	}
}
