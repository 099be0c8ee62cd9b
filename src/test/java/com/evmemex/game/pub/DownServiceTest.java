/*
 * Runs DownService against a loopback HTTP server that sends half of a 200000-byte file, holds the
 * connection until a latch is counted down, then resets it. In the first test the server accepts a
 * second connection and answers its Range request with the rest. The test checks the progress
 * notification, the request's range, the whole file, the cleared notification and the intent that
 * opens the apk. In the second test the server is gone after the reset, and the service must stop
 * with the half it has. The server thread leaves the Range header it saw in a volatile field for
 * the test thread to read.
 */
package com.evmemex.game.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pk51.igs.kovsh.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {
	private final byte[] body = new byte[200000];
	private final int half = body.length / 2;
	/**
	 * JUnit builds a new instance for each test, so each test's server waits on its own latch.
	 */
	private final CountDownLatch breakOff = new CountDownLatch(1);
	private volatile String range;

	/** A plain HTTP server: the first answer breaks off (reset) after half the file, the next serves the asked range. */
	private void serve(ServerSocket server, boolean resume) {
		try (Socket first = server.accept()) {
			readHead(first);
			OutputStream out = first.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
			out.write(body, 0, half);
			out.flush();
			// The answer stays open with exactly half sent until the test counts down, or 10 s
			// pass, so the file length holds still while the notification is read.
			breakOff.await(10, TimeUnit.SECONDS);
			// Linger on with a zero timeout makes the close at the end of the try send a reset,
			// not a normal end of stream, so the client sees a failed read rather than a short
			// body.
			first.setSoLinger(true, 0);
		} catch (Exception e) {
			// An exception here ends only the server thread; the test finds out through its own
			// assertions and timeouts.
			throw new RuntimeException(e);
		}
		// Without resume the thread ends here and the test then closes the server socket, so a
		// retry finds nothing listening.
		if (!resume) return;
		try (Socket second = server.accept()) {
			// "bytes=100000-199999" gives from 100000 and to 199999, so 100000 bytes go out under
			// Content-Range bytes 100000-199999/200000.
			String[] bytes = readHead(second).replace("bytes=", "").split("-");
			int from = Integer.parseInt(bytes[0]), to = Integer.parseInt(bytes[1]);
			OutputStream out = second.getOutputStream();
			out.write(("HTTP/1.1 206 Partial Content\r\nContent-Length: " + (to - from + 1) + "\r\nContent-Range: bytes "
					+ from + "-" + to + "/" + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
			out.write(body, from, to - from + 1);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String readHead(Socket socket) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
			if (line.startsWith("Range: ")) range = line.substring(7);
		}
		// Returns the field, not a local, so a request without a Range line gives the value seen
		// last, or null if there was none.
		return range;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about 10 s, then checks once more, so a condition met
		// during the last sleep still passes.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	/** Serves the file and starts the service's download of it; returns the server's thread. */
	private Thread download(ServerSocket server, boolean resume, File file) {
		Thread serverThread = new Thread(() -> serve(server, resume));
		serverThread.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, DownService.class).putExtra("url", "http://127.0.0.1:" + server.getLocalPort() + "/" + file.getName())
				.putExtra("file", file.getPath()).putExtra("name", R.string.app_name).putExtra("icon", R.drawable.prop_0).putExtra("size", 0);
		Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);
		return serverThread;
	}

	@Test
	public void fileArrivesWholeAfterAResumeWithProgressShownAndTheApkIsOpened() throws Exception {
		// A fixed seed gives varied but repeatable bytes, so a resumed range placed at the wrong
		// offset fails the final comparison.
		new Random(7).nextBytes(body);
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "update.apk");
		// Port 0 takes any free port; a backlog of 2 leaves room for the first and the resumed
		// connection.
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			Thread serverThread = download(server, true, file);

			// Half has arrived and the download waits: the notification shows its progress.
			await(() -> file.length() == half);
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Inflates the notification's content view into a throwaway parent so its views can be
			// read.
			View shown = shadowOf(nm).getNotification(1).contentView.apply(app, new FrameLayout(app));
			ProgressBar bar = (ProgressBar) shown.findViewById(R.id.id_down_progress_bar);
			// The size extra was 0, so the max of 200000 must come from the answer's
			// Content-Length.
			assertEquals(body.length, bar.getMax());
			assertTrue(bar.getProgress() > 0);
			// 200000 / 1048576 is about 0.1907, which is shown as 0.19M.
			assertTrue(((TextView) shown.findViewById(R.id.id_down_progress_text)).getText().toString().endsWith("M/0.19M"));
			assertTrue(((TextView) shown.findViewById(R.id.id_down_title)).getText().toString().endsWith(app.getString(R.string.app_name)));

			breakOff.countDown();
			serverThread.join(10000);
			assertEquals("bytes=" + half + "-" + (body.length - 1), range);
			// The test waits here, inside the try, so the server stays open until the service
			// opens the finished file.
			await(() -> shadowOf(app).peekNextStartedActivity() != null);
		}
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("file://" + file.getPath(), open.getDataString());
		assertEquals("application/vnd.android.package-archive", open.getType());
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void aServerGoneAfterHalfTheFileEndsTheDownload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "gone.apk");
		try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
			Thread serverThread = download(server, false, file);
			await(() -> file.length() == half);
			breakOff.countDown();
			serverThread.join(10000);
		}
		// the server is gone: the retry that gets nothing ends the download with the half kept
		await(() -> !DownService.downloading);
		// The partial file, 100000 bytes, is kept and not deleted.
		assertEquals(half, file.length());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(shadowOf(app).peekNextStartedActivity() == null);
	}
}
