/*
 * Tests voice chat by feeding GameControl the game server's zone login and voice-room packets,
 * built by packet(), while watching a local VoiceServer for who is online, who is in each room and
 * who holds the mic. The Speaker shadow counts the samples written to AudioTrack, and the
 * microphone source hands out silence at recording pace. setUp starts the server on
 * LoginThread.port and uses FightEngine.instance as player a. tearDown releases each player within
 * 5 s and closes the server. waitFor and idle let background threads and the main looper make
 * progress while conditions are polled.
 */
package com.cn.quabezo.game.platform.sdk.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.cn.quabezo.game.platform.sdk.login.AccountTestBase.initSdk;
import static com.cn.quabezo.game.platform.sdk.login.AccountTestBase.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cn.quabezo.game.platform.sdk.IconResources;
import com.cn.quabezo.game.platform.sdk.fight.control.FightEngine;
import com.cn.quabezo.game.platform.sdk.fight.interpk.control.GameControl;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketHeader;
import com.cn.quabezo.game.platform.sdk.fight.interpk.socket.PacketUtil;
import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.taldelor.Taldelor;
import com.taldelor.TaldelorAPI;
import com.taldelor.TaldelorChatListener;
import com.taldelor.bean.TaldelorImageMessage;
import com.taldelor.bean.TaldelorMessage;
import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorTargetable;
import com.taldelor.bean.TaldelorUser;
import com.taldelor.media.TaldelorRecoder;
import com.taldelor.net.connection.LoginThread;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;

import standin.VoiceServer;

/**
 * Voice chat in an online match against the voice-server stand-in: the game server's 1007 (zone
 * login) and 1084 (voice room) reach GameControl, the floating voice button toggles the mic.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceChatTest.Speaker.class)
public class VoiceChatTest {

	/** The host's speaker: takes the player's 16-bit writes at the track's rate and counts them. */
	@Implements(AudioTrack.class)
	public static class Speaker extends org.robolectric.shadows.ShadowAudioTrack {
		/**
		 * Static, because Robolectric makes one shadow per track; setUp sets it back to 0.
		 */
		static final AtomicInteger samples = new AtomicInteger();
		@RealObject
		private AudioTrack track;

		@Implementation
		protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
			samples.addAndGet(size);
			return size;
		}

		@Implementation
		protected int native_get_playback_rate() {
			return track.getSampleRate();
		}
	}

	private VoiceServer server;
	private GameControl a, b;

	@Before
	public void setUp() throws Exception {
		server = new VoiceServer(LoginThread.port);
		Speaker.samples.set(0);
		// the host's microphone: 20 ms of silence per 160-sample read, as a device records
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// An interrupted read reports 0 samples.
					return 0;
				}
				return size;
			}
		});
		// Creates the engine for the application; its static instance becomes player a, starting
		// with no handler.
		FightEngine.getInstance(RuntimeEnvironment.getApplication());
		a = FightEngine.instance;
		a.setHandler(null);
	}

	@After
	public void tearDown() throws Exception {
		// Each release runs inside within, so a release that hangs fails the test after 5 s.
		within(a::release);
		if (b != null)
			within(b::release);
		// Clears the handlers set during the test on the shared engine instance.
		a.setHandler(null);
		a.setModuleHandler(null);
		server.close();
	}

	// Both players live in this one process, where the library's packets of one kind share one
	// buffer (one client per device): one player's request is answered before the other's goes.
	@Test
	public void twoPlayersInOneRoomOneTalksTheOtherHears() throws Exception {
		// A second GameControl living in the same process.
		b = new GameControl(RuntimeEnvironment.getApplication());
		// Users 1 and 2 enter room 77 one after the other, since enterRoom waits for each step to
		// land.
		enterRoom(a, 1, 77);
		enterRoom(b, 2, 77);

		a.stopTimer(); // what the voice button's click calls: mic on
		// 160 * 5 = 800 samples, five microphone reads' worth, must reach the speaker.
		waitFor(() -> Speaker.samples.get() >= 160 * 5); // b's player plays a's frames
		assertEquals("1", server.micHolder(77));
		a.stopTimer(); // mic off
		waitFor(() -> server.micHolder(77) == null);
		// Waits 300 ms to check that the mic is not taken again after being released.
		idle(300);
		assertNull(server.micHolder(77));

		// Waits until only user 2 is left, then until the room is empty.
		a.joinRoom(); // leaves the voice room, then the game room
		waitFor(() -> server.members(77).equals(Arrays.asList("2")));
		b.joinRoom();
		waitFor(() -> server.members(77).isEmpty());
	}

	@Test
	public void roomNamedWhileVoiceLoginRunsIsEnteredWhenItSucceeds() throws Exception {
		// Same packets as enterRoom (user 1, room 77), but the room packet follows the login
		// packet with no wait between them.
		a.dispatchPacket(packet(1007, 24, 12, 1), 1007);
		a.dispatchPacket(packet(1084, 14, 10, 77), 1084);
		waitFor(() -> server.members(77).contains("1"));
	}

	@Test
	public void voiceButtonShowsInTheRoomAndTogglesTheMic() throws Exception {
		// The activity's eventBinder is the floating voice button.
		ImageView button = onScreenInRoom().eventBinder;
		assertEquals(IconResources.floatIdleIcon, icon(button));
		click(button);
		waitFor(() -> icon(button) == IconResources.floatActiveIcon);
		assertEquals("1", server.micHolder(77));
		click(button);
		waitFor(() -> icon(button) == IconResources.floatIdleIcon);
		idle(300);
		assertEquals(IconResources.floatIdleIcon, icon(button));
		assertNull(server.micHolder(77));
	}

	@Test
	public void returnWhileTalkingLeavesTheRoomAndDisconnects() throws Exception {
		FightActivity activity = onScreenInRoom();
		click(activity.eventBinder);
		waitFor(() -> icon(activity.eventBinder) == IconResources.floatActiveIcon);

		// The return press runs inside within, so a leave that blocks fails after 5 s.
		within(() -> activity.findViewById(ResourceUtil.getResourceId(activity, "id", "return_back_button"))
				.performClick());
		// Done when the button has left the window and nobody is online on the server.
		waitFor(() -> !activity.eventBinder.isAttachedToWindow() && server.online().isEmpty());
		assertTrue(server.members(77).isEmpty());
		assertNull(server.micHolder(77));
		// Finally waits until no login, recorder or heartbeat thread is still alive. The heartbeat
		// thread is matched by its simple class name.
		waitFor(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof LoginThread || t instanceof TaldelorRecoder
						|| t.getClass().getSimpleName().equals("HeartbeatThread"))
					return false;
			return true;
		});
	}

	// The image's upload has no server here, so each send is answered as failed; without a
	// thumbnail it must still be answered, and the sender must live on for the next.
	@Test
	public void imagesWithoutThumbnailToARoomAndAUserAreAnswered() throws Exception {
		// A separate API client logs in as user 3 to the same server.
		TaldelorAPI api = Taldelor.getInstance().makeTaldelorAPIForUser("3");
		api.login();
		waitFor(api::isOnline);
		List<Integer> codes = new CopyOnWriteArrayList<>();
		api.addChatListener(new TaldelorChatListener() {
			public void onSendMessage(String appKey, String username, TaldelorMessage message, int code) {
				codes.add(code);
			}
			public void onReceiveMessage(String appKey, String username, TaldelorMessage message) {
			}
			public void onGetHistoryMessages(String appKey, String username, TaldelorTargetable target,
					long startId, List messages, boolean forward, int code) {
			}
		});
		TaldelorUser self = new TaldelorUser("3");
		api.sendMessageToTarget(new TaldelorImageMessage("1", 0, new TaldelorRoom(77), self));
		api.sendMessageToTarget(new TaldelorImageMessage("2", 0, new TaldelorUser("1"), self));
		// Both sends, the one to room 77 and the one to user 1, must be answered with code 5, in
		// that order.
		waitFor(() -> codes.equals(Arrays.asList(5, 5)));
		within(api::logout);
	}

	private FightActivity onScreenInRoom() throws InterruptedException {
		// The SDK is reset and initialized again before the activity is built, so each test's
		// screen starts from the same state.
		SdkManager.reset();
		initSdk();
		FightActivity activity = Robolectric.buildActivity(FightActivity.class).setup().get();
		enterRoom(a, 1, 77);
		// The button gets attached once the room entry reaches the screen.
		waitFor(() -> activity.eventBinder.isAttachedToWindow());
		return activity;
	}

	/** The game server's zone login answer (1007) and voice room (1084), one player at a time. */
	private void enterRoom(GameControl player, int userId, int roomId) throws InterruptedException {
		// 1007 is 24 bytes long with the user id at offset 12.
		player.dispatchPacket(packet(1007, 24, 12, userId), 1007);
		waitFor(() -> server.online().contains("" + userId));
		idle(100); // the login's report reaches the manager
		// 1084 is 14 bytes long with the room id at offset 10.
		player.dispatchPacket(packet(1084, 14, 10, roomId), 1084);
		waitFor(() -> server.members(roomId).contains("" + userId));
	}

	private static byte[] packet(int msgType, int length, int offset, int value) {
		PacketHeader header = new PacketHeader();
		header.length = (short) length;
		header.msgType = (short) msgType;
		byte[] data = new byte[length];
		// The header writes length and type at the start, and the int goes at offset, so
		// packet(1007, 24, 12, 1) puts 1 in bytes 12 to 15 of 24.
		header.encode(data);
		PacketUtil.writeInt(value, data, offset);
		return data;
	}

	private static void click(ImageView button) {
		long now = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms later, both at (5, 5), make a tap that goes through
		// the button's own touch handling.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static int icon(ImageView button) {
		// The icon is identified by the resource id its drawable was created from.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** Runs a step on this thread; a wait in it that outlasts 5 s is interrupted, and the test fails. */
	private static void within(Runnable step) throws InterruptedException {
		Thread caller = Thread.currentThread();
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(5000);
				// If the step is still running after 5 s, the caller is interrupted, which breaks
				// any sleep or wait it is in.
				caller.interrupt();
			} catch (InterruptedException e) {
				// the step ended in time
			}
		});
		long start = System.nanoTime();
		watchdog.start();
		step.run();
		// Stops and joins the watchdog, then clears any interrupt it set, so the interrupt does
		// not carry over into the next step.
		watchdog.interrupt();
		watchdog.join();
		Thread.interrupted();
		// A step that swallowed the interrupt still fails here on time.
		assertTrue("the step took over 5 s", System.nanoTime() - start < 5_000_000_000L);
	}

	private static void idle(int ms) throws InterruptedException {
		// Runs the looper and then sleeps 10 ms, ms / 10 times: idle(300) is 30 rounds.
		for (int i = 0; i < ms / 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
