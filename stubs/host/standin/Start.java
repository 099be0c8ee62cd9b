package standin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.evmemex.game.activity.MainActivity;
import com.evmemex.game.activity.MenuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as a user does, in the host: the launcher MainActivity, then the device runs
 * (standin.Device) until the menu shows. Writes a PNG of each screen it passes to target/screens/
 * and prints the activity shown. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {

	@Test
	public void start() {
		final File dir = new File("target/screens");
		dir.mkdirs();
		Device.opened = a -> {
			System.out.println("screen: " + a.getClass().getName());
			if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0) {
				write(a, new File(dir, String.format("%02d-%s.png", dir.list().length, a.getClass().getName())));
			}
		};
		Activity shown = Device.launch(MainActivity.class);
		for (long end = System.nanoTime() + 20000000000L, menu = 0; System.nanoTime() < end && menu < 100; ) {
			Device.step();
			shown = Device.shown();
			menu = shown instanceof MenuActivity ? menu + 1 : 0;
		}
		Device.opened = null;
		write(shown, new File(dir, String.format("%02d-%s.png", dir.list().length, shown.getClass().getName())));
		System.out.println("activity shown: " + shown.getClass().getName());
		assertTrue("the menu did not show", shown instanceof MenuActivity);
	}

	/** Draws the screen's windows (the activity's and any popup or dialog over it) as a person sees them. */
	public static void write(Activity a, File png) {
		View decor = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			Context owner = root.getContext();
			while (owner != a && owner instanceof ContextWrapper) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (root == decor || owner == a && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				Rect at = new Rect();
				Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, at);
				canvas.save();
				canvas.translate(root == decor ? 0 : at.left, root == decor ? 0 : at.top);
				root.draw(canvas);
				canvas.restore();
			}
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
