/*
 * Starts the file player on three tiny AMR frames under Robolectric, where the track takes no
 * samples. The test then checks that stopPlay, called from another thread, returns within 5 s.
 */
package com.taldelor.media;

import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.taldelor.Taldelor;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaldelorFilePlayerTest {

	// The host's AudioTrack takes no 16-bit samples: write() returns 0, as a device's track does
	// once stopped. The player must still stop when asked, not spin on the frame it holds.
	@Test
	public void playerStopsWhenItsTrackTakesNothing() throws Exception {
		Taldelor.getInstance().init(RuntimeEnvironment.getApplication(), new Bundle());
		// Three 13-byte frames make 39 bytes, and the headers sit at offsets 0, 13 and 26.
		byte[] frames = new byte[13 * 3];
		for (int i = 0; i < frames.length; i += 13)
			frames[i] = 0x04; // an AMR frame header, mode 0: 12 bytes follow
		TaldelorFilePlayer player = TaldelorFilePlayer.getInstance();
		player.start(new ByteArrayInputStream(frames));
		Thread.sleep(200);

		// stopPlay runs on its own thread so that a hang fails the join check instead of blocking
		// the test.
		Thread stop = new Thread(player::stopPlay);
		stop.start();
		stop.join(5000);
		assertFalse(stop.isAlive());
	}
}
