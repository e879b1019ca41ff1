package com.ralvivik.mobile.portal.handlers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The profile and style files the portal ships, as their XML texts, and the TextLoader format they
 * are stored in. AppContext.applyConfig names them: primaryFileBase "/styles/profile" gives the
 * profiles (asset styles/profile.x), secondaryFileBase "/styles/style" the styles (asset
 * styles/style.x). Running main from the project folder writes both assets again.
 */
public final class StyleFiles {

	static final String PROFILE_PATH = "/styles/profile.x";
	static final String STYLE_PATH = "/styles/style.x";

	/** A dialog's OK and Cancel, side by side below its content. */
	private static final String BUTTONS = "<layout name=\"buttons\" orientation=\"h\"><textview name=\"ok\" text=\"OK\"/>"
			+ "<textview name=\"cancel\" text=\"Cancel\"/></layout>";

	/**
	 * A page's header and footer (the service's $header and $footer texts) and a list or tree row
	 * showing its "title" column, with a striped variant for alternate rows; the dialogs a script
	 * opens (text input, choice, seek bar, wheels, yes/no; the choice, seek bar and wheels stacked,
	 * with their control's container too, so that the control gets the full width), a sign-up form
	 * and the search form of a content page's Find.
	 */
	static final String PROFILES = "<profiles>\n"
			+ "<layout name=\"header\"><textview name=\"headerText\" style=\"header\" text=\"$header\"/></layout>\n"
			+ "<layout name=\"footer\"><textview name=\"footerText\" style=\"footer\" text=\"$footer\"/></layout>\n"
			+ "<layout name=\"row\"><textview name=\"rowText\" style=\"row\" text=\"#title\"/></layout>\n"
			+ "<layout name=\"rowAlter\"><textview name=\"rowText\" style=\"rowAlter\" text=\"#title\"/></layout>\n"
			+ "<layout name=\"askName\"><textbox name=\"$name\"/><textview name=\"ok\" text=\"OK\"/><textview name=\"cancel\" text=\"Cancel\"/></layout>\n"
			+ "<layout name=\"choose\" orientation=\"v\"><textview name=\"title\" text=\"Size\"/>"
			+ "<layout name=\"choices\" orientation=\"v\"><textview name=\"hint\"/></layout>" + BUTTONS + "</layout>\n"
			+ "<layout name=\"slide\" orientation=\"v\"><layout name=\"bar\" orientation=\"v\"><textview name=\"hint\" text=\"Level\"/></layout>"
			+ BUTTONS + "</layout>\n"
			+ "<layout name=\"wheels\" orientation=\"v\"><textview name=\"title\" text=\"Seat\"/>"
			+ "<layout name=\"columns\" orientation=\"v\"><textview name=\"sample\" text=\"0\"/></layout>" + BUTTONS + "</layout>\n"
			+ "<layout name=\"confirm\"><textview name=\"question\" text=\"Sure?\"/><textview name=\"yes\" text=\"Yes\"/><textview name=\"no\" text=\"No\"/></layout>\n"
			+ "<layout name=\"signup\"><textview name=\"nameLabel\" style=\"label\" text=\"Name\"/>"
			+ "<textbox name=\"name\" style=\"field\" changeSignal=\"nameChanged\"/>"
			+ "<checkbox name=\"agree\" text=\"I agree\" changeSignal=\"agreeChanged\"/></layout>\n"
			+ "<layout name=\"searchForm\"><textbox name=\"searchText\" style=\"field\"/><textview name=\"find\" style=\"menu\" text=\"Find\"/>"
			+ "<textview name=\"next\" style=\"menu\" text=\"Next\"/><textview name=\"cancel\" style=\"menu\" text=\"Cancel\"/></layout>\n"
			+ "</profiles>\n";

	/**
	 * The styles of those profiles, of menu items, form labels and fields, and of a gallery cell's
	 * caption (the name GalleryScreen gives it).
	 */
	static final String STYLES = "<styles>\n"
			+ "<style name=\"header\" backgroundColor=\"#1F4E79\" textColor=\"#FFFFFF\" fontSize=\"18\" align=\"center\""
			+ " paddingTop=\"6\" paddingBottom=\"6\" width=\"100%\"/>\n"
			+ "<style name=\"footer\" backgroundColor=\"#1F4E79\" textColor=\"#FFFFFF\" fontSize=\"14\" align=\"center\""
			+ " paddingTop=\"4\" paddingBottom=\"4\" width=\"100%\"/>\n"
			+ "<style name=\"row\" textColor=\"#222222\" fontSize=\"16\" align=\"right\" paddingTop=\"8\""
			+ " paddingBottom=\"8\" paddingLeft=\"10\" paddingRight=\"10\" width=\"100%\"/>\n"
			+ "<style name=\"rowAlter\" backgroundColor=\"#EEF3F8\" textColor=\"#222222\" fontSize=\"16\" align=\"right\""
			+ " paddingTop=\"8\" paddingBottom=\"8\" paddingLeft=\"10\" paddingRight=\"10\" width=\"100%\"/>\n"
			+ "<style name=\"menu\" backgroundColor=\"#1F4E79\" backgroundColorSelected=\"#2E75B6\" textColor=\"#FFFFFF\""
			+ " fontSize=\"16\" align=\"center\" paddingTop=\"6\" paddingBottom=\"6\" paddingLeft=\"12\" paddingRight=\"12\"/>\n"
			+ "<style name=\"label\" textColor=\"#222222\" fontSize=\"14\" align=\"right\" width=\"100%\"/>\n"
			+ "<style name=\"field\" textColor=\"#000000\" fontSize=\"16\" align=\"right\" marginBottom=\"6\" width=\"100%\"/>\n"
			+ "<style name=\"TEXT_GALLERY_STYLE\" textColor=\"#1F4E79\" fontSize=\"14\" align=\"center\"/>\n"
			+ "</styles>\n";

	/**
	 * TextLoader's format: a 4-byte little-endian character count, then each character in two bytes,
	 * low byte first, the low byte raised by 1 and lowered by 1 in turn, starting with a raise.
	 */
	public static byte[] encode(String text) {
		int count = text.length();
		byte[] bytes = new byte[4 + 2 * count];
		bytes[0] = (byte) count;
		bytes[1] = (byte) (count >> 8);
		bytes[2] = (byte) (count >> 16);
		bytes[3] = (byte) (count >> 24);
		for (int i = 0; i < count; i++) {
			char c = text.charAt(i);
			int low = (c & 0xFF) + (i % 2 == 0 ? 1 : -1);
			bytes[4 + 2 * i] = (byte) low;
			bytes[5 + 2 * i] = (byte) (c >> 8);
		}
		return bytes;
	}

	public static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(encode(text));
		out.close();
	}

	public static void main(String[] args) throws IOException {
		write(new File("src/main/assets" + PROFILE_PATH), PROFILES);
		write(new File("src/main/assets" + STYLE_PATH), STYLES);
	}
}
