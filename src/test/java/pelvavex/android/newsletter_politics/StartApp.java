package pelvavex.android.newsletter_politics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;

import pelvavex.adnroid.newsletter_politics.R;

/**
 * The start command (see README): starts the app from its launcher activity against the stand-in
 * server, waits for the recommended page, prints the texts on screen and writes a screenshot.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		View root = activity.getWindow().getDecorView();
		ListView list = (ListView) root.findViewWithTag("listview");
		ViewGroup carousel = (ViewGroup) root.findViewById(R.id.image_viewpager);
		// Waits for more than two rows and the first carousel image, so the screenshot shows a
		// filled page.
		waitFor("the recommended page", () -> list.getAdapter().getCount() > 2
				&& ((ImageView) carousel.getChildAt(0)).getDrawable() != null);
		for (String text : texts(root)) {
			System.out.println(text);
		}
		// Sized from the laid-out decor view: 360x640 dp at xhdpi, 720x1280 px.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist.
		try (OutputStream out = new FileOutputStream("target/start-screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-screenshot.png");
	}
}
