package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.pages.FirstPage;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sama.framework.assets.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AdvScratchShotsTest {
	@Test
	public void shots() throws Exception {
		Robolectric.buildActivity(DefaultApp.class).setup();
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		AppContext.getInstance();
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("mba/i5.png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) png.write(b, 0, n);
		String icon = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
		PortalDataStore s = new PortalDataStore();
		for (int g = 1; g <= 3; g++) {
			s.insertService(800 + g * 10, g, "Svc A" + g, "", "", "", "", "1", icon);
			s.insertService(801 + g * 10, g, "Svc B" + g, "", "", "", "", "1", icon);
			s.insertService(802 + g * 10, g, "Svc C" + g, "", "", "", "", "1", icon);
		}
		for (int t = 6; t <= 6; t++) {
			AppContext.getInstance().session.menuType = t;
			FirstPage p = Robolectric.buildActivity(FirstPage.class).setup().get();
			View v = p.getWindow().getDecorView();
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 480, 800);
			Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(bmp));
			FileOutputStream out = new FileOutputStream("/tmp/adv_shot_" + t + ".png");
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
	}
}
