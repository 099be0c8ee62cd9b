package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.evmemex.game.data.CounterStore;
import com.evmemex.game.data.GamePrefs;
import com.evmemex.game.emulator.EmuThread;
import com.evmemex.game.third.PayStore;
import com.evmemex.game.utils.MusicPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of running the program under Robolectric, as a device does it; it supplies no
 * class, layout or value of the program. A device knows the raw clips it plays (raw/logo, the SDK's
 * logo video, 1 s; raw/bg, the menu music, 60 s), gives a SurfaceView its surface once its screen
 * shows (not a GL one: the host has no GPU), keeps the activity stack (a started activity opens on
 * top, a finished one closes and the one below resumes; a killed process closes them all) and
 * starts the program in a new process (the last one's emulator thread and singletons are gone).
 * Use: {@code Device.launch(MainActivity.class); Device.runUntil(MenuActivity.class, 10000);} or
 * launch a screen directly, then {@link #run}; {@link #click} taps a view by the text it shows.
 */
public final class Device {
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private static final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
	private static long clock;
	/** Told of each activity as it opens (the start command draws it). */
	public static Consumer<Activity> opened;

	/** Media info for the raw clips the program plays; Robolectric's player refuses any other. */
	public static void addMedia() {
		addClip("logo", 1000);
		addClip("bg", 60000);
	}

	private static void addClip(String name, int millis) {
		Context c = RuntimeEnvironment.getApplication();
		int id = c.getResources().getIdentifier(name, "raw", c.getPackageName());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + c.getPackageName() + "/" + id),
				new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	/** Starts the program's screen in a new process, with the media info added; returns it. */
	public static Activity launch(Class<? extends Activity> screen) {
		close();
		addMedia();
		clock = System.nanoTime();
		open(new Intent(RuntimeEnvironment.getApplication(), screen));
		return shown();
	}

	/**
	 * The program's process ends (call it after a test): every screen closes, the emulator thread
	 * quits and the singletons that hold this start's context, counters and SDK session go.
	 */
	public static void close() {
		for (int n = stack.size() - 1; n >= 0; n--) {
			if (!stopped.contains(stack.get(n))) {
				stack.get(n).pause().stop();
			}
			stack.remove(n).destroy();
		}
		stopped.clear();
		ShadowProcess.clearKilledProcesses();
		if (EmuThread.instance != null) {
			EmuThread.instance.setState(3);
			EmuThread.instance = null;
		}
		SdkManager.reset();
		// the switches MainActivity sets (disableLog, setLandscape), as a new process starts with them
		SdkConfig.logEnabled = true;
		SdkConfig.orientation = 4;
		for (Class<?> c : new Class<?>[] {GamePrefs.class, CounterStore.class, PayStore.class, MusicPlayer.class}) {
			try {
				Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The activity on top of the stack, or null. */
	public static Activity shown() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The view under root that shows the text, as a user finds it, or null. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A user taps the view showing the text on the screen shown, then the device runs a step; returns the screen shown. */
	public static Activity click(int text) {
		find(shown().getWindow().getDecorView(), shown().getString(text)).performClick();
		step();
		return shown();
	}

	/** Runs the device until an activity of the given class shows or millis pass; returns the one shown. */
	public static Activity runUntil(Class<? extends Activity> screen, long millis) {
		runUntil(() -> screen.isInstance(shown()), millis);
		return shown();
	}

	/** Runs the device until done holds or millis pass; returns whether it holds. */
	public static boolean runUntil(BooleanSupplier done, long millis) {
		for (long end = System.nanoTime() + millis * 1000000; System.nanoTime() < end && !done.getAsBoolean();) {
			step();
		}
		return done.getAsBoolean();
	}

	/** Fingers (x, y pairs, pointer ids 0, 1...) touch the view: the event for the action is dispatched to it. */
	public static void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Each call passes its own time as the down time, and the event goes straight to the view
		// rather than through the window and its ancestors; on Android every event of a gesture
		// keeps its DOWN's time.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Runs the device for millis; returns the activity shown. */
	public static Activity run(long millis) {
		for (long end = System.nanoTime() + millis * 1000000; System.nanoTime() < end;) {
			step();
		}
		return shown();
	}

	/**
	 * 20 ms of the device's life: the main looper runs and its clock keeps to real time, which the
	 * program's own threads and timers use; then the activity changes that the program asked for.
	 */
	public static void step() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(clock == 0 ? 0 : now - clock));
		clock = now;
		for (boolean changed = true; changed;) {
			List<Intent> started = new ArrayList<>();
			for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
					i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
				started.add(0, i);
			}
			for (Intent i : started) {
				open(i);
			}
			changed = !started.isEmpty();
			for (int n = stack.size() - 1; n >= 0; n--) {
				ActivityController<? extends Activity> c = stack.get(n);
				if (c.get().isFinishing()) {
					stack.remove(n);
					if (!stopped.remove(c)) {
						// A finished screen is paused, stopped and destroyed here before the one
						// below resumes; on Android the one below resumes right after the finished
						// one pauses, and the finished one stops and is destroyed later.
						c.pause().stop();
					}
					c.destroy();
					changed = true;
				}
			}
		}
		if (ShadowProcess.wasKilled(Process.myPid())) {
			// The program killed its own process: every screen goes.
			close();
		}
		if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
			stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the intent's activity on top: the one below pauses, the new one shows, the one below stops. */
	@SuppressWarnings("unchecked")
	private static void open(Intent intent) {
		Class<? extends Activity> screen;
		try {
			// An intent with no component, or naming a class that does not load, opens nothing
			// here, while on Android an implicit intent goes to a matching activity and an
			// unresolvable one makes startActivity throw ActivityNotFoundException.
			screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException | NullPointerException e) {
			return;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && !stopped.contains(below)) {
			below.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent);
		stack.add(c);
		c.setup().windowFocusChanged(true);
		giveSurfaces(c.get().getWindow().getDecorView());
		if (opened != null) {
			opened.accept(c.get());
		}
		if (below != null && stopped.add(below)) {
			below.stop();
		}
	}

	private static void giveSurfaces(View v) {
		if (v instanceof SurfaceView && !(v instanceof GLSurfaceView)) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) v)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
				cb.surfaceCreated(holder);
				cb.surfaceChanged(holder, 0, v.getWidth(), v.getHeight());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				giveSurfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
