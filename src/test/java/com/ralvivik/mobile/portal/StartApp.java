package com.ralvivik.mobile.portal;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;

import portalserver.PortalServer;
import sama.framework.assets.BitmapLoader;

/**
 * The start command (README): Android's part, played by Robolectric. It launches the manifest's
 * launcher activity, follows each activity the app starts, and saves a PNG of each screen under
 * target/screens/. The app's own classes do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final int MAX_SCREENS = 8;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		// The portal server's stand-in answers the service list and the news on this machine.
		PortalServer server = PortalServer.start(new File("stubs/portalserver/data"));
		BitmapLoader.assets = app.getAssets();
		DatabaseHelper.initialize(app);
		AppContext settings = AppContext.getInstance();
		settings.serverUrl = server.serviceListUrl();
		settings.lastUrl = server.newsUrl();
		File screens = new File("target/screens");
		screens.mkdirs();

		for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
			intent = waitForNextActivity(app, activity);
			save(activity, new File(screens, n + "-" + type.getSimpleName() + ".png"));
		}
		server.stop();
	}

	/** Lets the screen's own threads and messages run until it starts another activity, or 10 s pass. */
	private static Intent waitForNextActivity(Application app, Activity activity) throws InterruptedException {
		for (int waited = 0; waited < 10000; waited += 100) {
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
