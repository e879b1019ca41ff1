package com.ralvivik.mobile.portal.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalvilia.TextLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.style.ProfileManager;
import exir.style.ProfileRegistry;
import exir.style.Style;
import exir.style.StyleManager;
import exir.style.ViewItem;

/**
 * The shipped profile and style files hold the texts StyleFiles writes, and the profile and style
 * managers read their entries from them.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleFilesTest {

	@Before
	public void startApp() throws Exception {
		HandlerService.startApp();
	}

	@After
	public void forgetProfiles() {
		ProfileRegistry.instance = null;
	}

	@Test
	public void shippedFilesDecodeToTheirTexts() {
		assertEquals(StyleFiles.PROFILES, TextLoader.readText(StyleFiles.PROFILE_PATH));
		assertEquals(StyleFiles.STYLES, TextLoader.readText(StyleFiles.STYLE_PATH));
	}

	@Test
	public void managersReadTheProfilesAndStyles() {
		ViewItem row = (ViewItem) ProfileManager.getInstance().findByName("row");
		assertEquals("#title", ((ViewItem) row.findByName("rowText")).text);
		assertNotNull(ProfileManager.getInstance().findByName("header"));
		Style header = StyleManager.getInstance().getStyle("header");
		assertEquals(0xFF1F4E79, header.backgroundColor);
		assertEquals(18, header.fontSize);
		assertEquals(100, header.getWidthPercent());
		assertNotNull(StyleManager.getInstance().getStyle("TEXT_GALLERY_STYLE"));
	}
}
