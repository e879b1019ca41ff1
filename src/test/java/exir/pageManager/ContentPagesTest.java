/*
 * Each test builds a service from inline page XML and a workflow of globals and states, shows it,
 * and then takes the page activity the workflow opened with open. It then checks that activity's
 * views or the variables its commands set. startApp runs before every test, and the two image
 * files are written right after it, so every page that names "!photo.png" or "!anim.gif" finds
 * them. The splash test depends on a timed step, so it polls a service variable with
 * PageService.waitFor instead of asserting at once.
 */
package exir.pageManager;

import static exir.pageManager.PageService.command;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.pageCommand;
import static exir.pageManager.PageService.param;
import static exir.pageManager.PageService.var;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvilia.SamaViewIds;
import com.garrinix.SabaViewIds;
import com.garrinix.ViewIds;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sama.framework.controls.transparent.cotainer.MultiTouchImageView;
import sama.framework.display.SamaUtils;
import sama.framework.graphics.gif.GifView;
import sama.framework.table.TableStyle;

/**
 * The content pages (splash, multi-content, image, table) opened from a small service's workflow,
 * and the events every page answers (Find is in ContentFindTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

	// a 4x2 PNG and a 1x1 GIF, as downloaded files
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4z8AARwzIHABvqgf5gNwAKAAAAABJRU5ErkJggg==";
	/**
	 * The image page test expects this file to be shown by a GifView rather than as a bitmap in an
	 * image view.
	 */
	private static final String GIF = "R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";

	@Before
	public void startApp() throws Exception {
		// The files are written only after startApp, so each test begins with both images in place
		// under the names its XML uses.
		PageService.startApp();
		downloaded("photo.png", PNG);
		downloaded("anim.gif", GIF);
	}

	/** Writes a file where the "!" paths of a service point: the app's download folder. */
	private static void downloaded(String name, String base64) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(SamaUtils.resolveDownloadPath("!" + name)));
		// The base64 is decoded here, so each stored file holds real image bytes; the base64-image
		// test instead stores the text itself.
		out.write(Base64.decode(base64, Base64.DEFAULT));
		out.close();
	}

	/**
	 * The pages are wrapped in a single pages root, and the null third argument gives the service
	 * no table file, which none of these pages read.
	 */
	private static PageService show(String pages, String globals, String states) {
		PageService service = new PageService("<pages>" + pages + "</pages>", workflow(globals, states), null);
		service.show();
		return service;
	}

	@Test
	public void splashShowsItsImageWaitsAndThenGoesToTheNextState() throws Exception {
		// The splash waits waitingTime (100) before it moves to nextState 1, whose action sets
		// $done from "no" to "yes".
		final PageService service = show("<splashPage id='splash' caption='Welcome' nextState='1' waitingTime='100'"
				+ " backgroundColor='0xFF000000' src='!photo.png'/>", var("$done", "no"),
				"<showPage stateId='0' pageId='splash'/>"
						+ "<action stateId='1'><doCommand><set variable='$done' value='yes'/></doCommand></action>");

		ExirSplashPage page = (ExirSplashPage) open(ExirSplashPage.class);
		ImageView image = (ImageView) page.findViewById(SamaViewIds.splashImage);
		// A background on the splash image view shows that src was loaded.
		assertNotNull(image.getBackground());
		// $done still reads "no" right after the page opens, which proves the move to state 1 is
		// not immediate.
		assertEquals("no", service.value("$done"));

		// Polling until $done flips keeps the test free of the exact length of the 100 ms wait.
		PageService.waitFor(new PageService.Check() {
			public boolean done() {
				return "yes".equals(service.value("$done"));
			}
		});
		assertEquals("yes", service.value("$done"));
		// Once the workflow leaves the splash state, the splash activity finishes itself.
		assertTrue(page.isFinishing());
	}

	@Test
	public void multiContentPageShowsItsTextPartsAndImagesInOrder() {
		show("<multiContentPage id='mixed' caption='Mixed'><content>"
				+ "<textPart value='First part' alignment='right'/>"
				+ "<image width='50%'><smallImage src='!photo.png'/></image>"
				+ "<textPart value='Second part' alignment='center'/></content></multiContentPage>", "",
				"<showPage stateId='0' pageId='mixed'/>");

		ExirMultiContentPage page = (ExirMultiContentPage) open(ExirMultiContentPage.class);
		LinearLayout content = (LinearLayout) page.findViewById(ViewIds.contentLayout);
		// The content layout holds one child per textPart or image, in the order they are
		// declared.
		assertEquals(3, content.getChildCount());
		assertEquals("First part", ((TextView) content.getChildAt(0)).getText().toString());
		ImageView image = (ImageView) content.getChildAt(1);
		// The width='50%' attribute does not change the bitmap itself: it keeps the file's own
		// width of 4 pixels.
		assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		TextView second = (TextView) content.getChildAt(2);
		assertEquals("Second part", second.getText().toString());
		// alignment='center' ends up as Gravity.CENTER on the text view.
		assertEquals(Gravity.CENTER, second.getGravity());
	}

	@Test
	public void theSameBase64ImageTwiceLeavesTheFirstOneDrawable() throws Exception {
		// a downloaded image kept as base64 text
		FileOutputStream out = new FileOutputStream(new File(SamaUtils.resolveDownloadPath("!photo.base64")));
		// getBytes stores the base64 text rather than decoded bytes, so the page reads text for a
		// .base64 source.
		out.write(PNG.getBytes("UTF-8"));
		out.close();
		show("<multiContentPage id='twice' caption='Twice'><content>"
				+ "<image width='50%'><smallImage src='!photo.base64'/></image>"
				+ "<image width='50%'><smallImage src='!photo.base64'/></image></content></multiContentPage>", "",
				"<showPage stateId='0' pageId='twice'/>");

		ExirMultiContentPage page = (ExirMultiContentPage) open(ExirMultiContentPage.class);
		LinearLayout content = (LinearLayout) page.findViewById(ViewIds.contentLayout);
		assertEquals(2, content.getChildCount());
		ImageView first = (ImageView) content.getChildAt(0);
		// Both images come from the same source; the check is that building the second one did not
		// recycle the first one's bitmap.
		assertFalse(((BitmapDrawable) first.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void imagePageShowsAPngInItsImageViewAndPlaysAGif() {
		// With image left empty, the picture each page shows comes from its path attribute.
		show("<imagePage id='png' caption='Photo' image='' path='!photo.png'/>"
				+ "<imagePage id='gif' caption='Moving' image='' path='!anim.gif'/>", "",
				"<showPage stateId='0' pageId='png'/><showPage stateId='1' pageId='gif'/>");

		ExirImagePage photo = (ExirImagePage) open(ExirImagePage.class);
		MultiTouchImageView view = (MultiTouchImageView) photo.findViewById(SabaViewIds.imageView);
		// A PNG ends up in the MultiTouchImageView as a bitmap 4 pixels wide.
		assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		// Moving the workflow to state 1 opens the gif page as a new activity.
		photo.getPage().context.getCurrentState().gotoState(1, null, "none");
		ExirImagePage moving = (ExirImagePage) open(ExirImagePage.class);
		LinearLayout container = (LinearLayout) moving.findViewById(SabaViewIds.imageContainer);
		// For a GIF, the container holds exactly one child, and that child is a GifView.
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof GifView);
	}

	@Test
	public void tablePageGivesItsTextAndColoursToTheTable() {
		// In Java, 'a\\nb' puts the four characters a, backslash, n, b into the XML; getTitleText
		// returns them with a real line break in place of the escape.
		show("<tablePage id='table' caption='Prices' textColor='#112233' headerBackgroundColor='#445566'>"
				+ "<content value='a\\nb'/></tablePage>", "", "<showPage stateId='0' pageId='table'/>");

		ExirTablePage page = (ExirTablePage) open(ExirTablePage.class);
		assertEquals("Prices", page.getTitle().toString());
		assertEquals("a\nb", page.getTitleText());
		TableStyle style = new TableStyle();
		// rowBackgroundColor is preset to white, so any overwrite by the page would show.
		style.rowBackgroundColor = Color.WHITE;
		// applyTableStyle writes only the colours the page defines into the given style.
		page.applyTableStyle(style);
		assertEquals(Color.parseColor("#112233"), style.textColor);
		assertEquals(Color.parseColor("#445566"), style.headerBackgroundColor);
		// a colour the page does not give keeps the table's own
		assertEquals(Color.WHITE, style.rowBackgroundColor);
	}

	@Test
	public void everyPageShowsAMessageAndGivesTheSelectedMenuCommand() {
		// Command 1 shows a message; command 2 copies the selected menu index into $chosen.
		PageService service = show("<tablePage id='table' caption='Prices'><content value='x'/></tablePage>",
				var("$chosen"), "<showPage stateId='0' pageId='table'><onCommands>"
						+ command(1, pageCommand("showMessage", param("msg", "Saved")))
						+ command(2, pageCommand("getMenuCommandSelectedValue",
								param("menuCommandSelectedValue", "$chosen")))
						+ "</onCommands></showPage>");

		ExirTablePage page = (ExirTablePage) open(ExirTablePage.class);
		page.getPage().sendCommand(1);
		// ShadowToast records the toast that the showMessage command made.
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		// setIndex stands in for a menu pick; the command then stores it as text, so 4 becomes
		// "4".
		page.setIndex(4);
		page.getPage().sendCommand(2);
		assertEquals("4", service.value("$chosen"));
		// The page's portlet is the page activity itself.
		assertSame(page, page.getPage().getPortlet());
	}
}
