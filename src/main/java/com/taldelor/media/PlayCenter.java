package com.taldelor.media;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread named "playcenter" that owns a connected pipe pair plus two maps linking ids and player
 * objects in both directions.
 */
public final class PlayCenter extends Thread {

	private Map idToObject = new HashMap();

	private Map objectToId = new HashMap();

	private PlayCenter() {
		super("playcenter");
		try {
			// Field initialisers run before this body, so both pipes already exist when connected.
			this.pipeOut.connect(this.pipeIn);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private LargePipedInputStream pipeIn = new LargePipedInputStream();
	private BoundedPipedOutputStream pipeOut = new BoundedPipedOutputStream();

	final public void run() {
	}

	private void register(Integer id, Object mediaPlayer) {
		idToObject.put(id, mediaPlayer);
		objectToId.put(mediaPlayer, id);
	}

	private void writeToPipe(byte[] buf, int offset, int len) {
		try {
			// An overflow IOException is printed and the data dropped, so callers never see the
			// failure.
			pipeOut.write(buf, offset, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
