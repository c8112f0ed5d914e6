package pelvavex.android.newsletter_politics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import stub.NewsServer;

/** Starts the stand-in server and the app as its host does, and waits for background loads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once for each test class, before any of its tests.
		NewsServer.ensureRunning();
	}

	/** The manifest's MAIN/LAUNCHER activity, found through the package manager. */
	protected static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
		// The launcher class is read from the manifest, so the tests follow whichever activity is
		// declared as the entry point.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(launcher, main).setup().get();
	}

	/**
	 * Runs the main looper, its clock going on as the real one does, until the condition holds: the
	 * app's AsyncTasks finish on real threads.
	 */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// At most 15 seconds of wall time per wait.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Moves the looper clock 20 ms and runs what is due, including results posted from
			// background threads. The sleep below gives those threads real time to work.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the TextViews under view that are on screen, in layout order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A hidden or fully clipped view, with all of its children, counts as off screen.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		// Empty TextViews are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
