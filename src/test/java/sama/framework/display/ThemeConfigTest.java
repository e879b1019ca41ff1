/*
 * Constructs a ThemeConfig and checks the values read from the theme file in the assets, together
 * with Portlet's static toast colours: 0xCC000000 is black at alpha 0xCC, and -1 is 0xFFFFFFFF,
 * opaque white.
 */
package sama.framework.display;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sama.framework.app.Portlet;

@RunWith(RobolectricTestRunner.class)
public class ThemeConfigTest {

	@Test
	public void readsTheThemeFileFromTheAssets() {
		ThemeConfig theme = new ThemeConfig();
		assertEquals("#222222", theme.searchBoxTextColor);
		assertEquals("#cc87AFFD", theme.searchResultTextFontBackground);
		assertEquals(0xCC000000, Portlet.toastBackgroundColor);
		assertEquals(-1, Portlet.toastTextColor);
	}
}
