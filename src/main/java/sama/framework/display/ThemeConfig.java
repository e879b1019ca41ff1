/*
 * Holds theme settings for the search screens, messages and map images, read from an XML file
 * whose child elements each carry name and value attributes. The singleton loads its default path
 * when first constructed. Later loadConfig calls overlay another file, changing only the names
 * that file contains. readDocument picks the source: a "!" path is read from the download folder
 * through SamaUtils.resolveDownloadPath, and any other path is read as a classpath resource, which
 * parseXml turns into an XmlElement tree. Two keys also set toast colors on Portlet as a side
 * effect.
 */
package sama.framework.display;

import android.util.Xml;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sama.framework.app.Portlet;
import sama.framework.xml.XmlElement;
import sama.framework.xml.XmlParser;

public class ThemeConfig {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static ThemeConfig instance;

	public String defaultFont;

	private String defaultTextFont;
	private String messageBackColor;
	private String messageFontColor;
	private String searchDefaultHeadFont;

	public String searchResultTextFontBackground;
	private String searchResultTextFontBackgroundData;
	private String searchResultHighlightFontColor;
	public String searchColumnsBackground;
	public String searchColumnsBackgroundData;
	public String searchColumnsTextColor;
	public String searchBoxTextColor;

	public String textboxSearchBack;
	public String textboxSearchBackData;

	public String searchTextFont;
	public String searchTextFontSize;
	public String searchHeadFontSize;
	public String searchHeadFontColor;

	public String searchHeadFont;

	public String searchHeadBackground;
	public String searchBlueSearch;
	public String searchBlueSearchData;
	public String searchItemDownTextColor;
	public String searchItemTopTextColor;

	public String searchToolbarClose;
	public String searchToolbarFind;
	public String searchSensitiveTextColor;
	private String lastSearchBackground;
	private String lastSearchBackgroundData;
	private String lastSearchTopFontColor;

	private String searchColumnsTextSize;
	private String searchResultTextFont;
	private String searchResultTextFontSize;
	private String searchResultTextFontColor;
	private String configPath;
	/**
	 * Map image names keep these defaults unless the config has the matching advanceMap* entry.
	 */
	public String mapSkyImage = "map_sky_small.png";
	public String mapBackgroundPlaneImage = "map_background_plane.png";
	public String mapOlMarkerImage = "map_olmarker.png";
	public String mapStartImage = "map_start.png";
	public String mapStopImage = "map_stop.png";

	/**
	 * Load errors are printed, so the object still exists, with null settings and the default map
	 * image names.
	 */
	public ThemeConfig() {
		{

			try {
				this.loadConfig("/assets/default.xml");
			} catch (Exception er) {
				er.printStackTrace();
			}

		}
	}

	public static ThemeConfig getInstance() {
		if (instance == null) {
			instance = new ThemeConfig();
		}
		return instance;
	}

	/**
	 * Always closes reader. Any parse error is printed and gives null.
	 */
	private static XmlElement parseXml(Reader reader) {
		XmlPullParser parser = Xml.newPullParser();
		XmlElement result = null;
		try {
			// Namespaces are not processed, so tags keep their prefixes ("soap:Body").
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(reader);
			result = new XmlParser().parse(parser);
		} catch (XmlPullParserException er) {
			er.printStackTrace();
		} catch (Exception er) {
			er.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (Exception er) {
				er.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A missing "!" file gives null. A missing classpath resource gives a null stream, and the
	 * NullPointerException from InputStreamReader is not caught here.
	 */
	private XmlElement readDocument(String filename) {

		XmlElement doc = null;
		if (filename.startsWith("!")) {
			// Replaces the "!" form in configPath with the resolved file path.
			this.configPath = SamaUtils.resolveDownloadPath(filename);
			FileReader reader;
			try {
				reader = new FileReader(new File(configPath));
				doc = parseXml(reader);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			InputStreamReader reader;
			try {
				// Reads the configPath field, not filename, so the field must already be set.
				reader = new InputStreamReader(
						ThemeConfig.class.getResourceAsStream(configPath),
						"UTF-8");
				doc = parseXml(reader);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return doc;
	}

	/**
	 * Must set configPath before readDocument, because the resource branch reads the field rather
	 * than its argument.
	 */
	public final void loadConfig(String configPath) {
		this.configPath = configPath;
		XmlElement mcfgXml = this.readDocument(configPath);
		String name;
		String value;
		XmlElement tmpXml;

		// A document that failed to load leaves every field unchanged.
		if (mcfgXml != null && mcfgXml.children != null) {
			int size = mcfgXml.children.size();
			for (int i = 0; i < size; i++) {
				tmpXml = (XmlElement) mcfgXml.children.elementAt(i);
				name = tmpXml.getAttribute("name");
				value = tmpXml.getAttribute("value");
				// Keys match exactly and case-sensitively, and some differ from the field they
				// fill: searchSensetiveTextColor fills searchSensitiveTextColor, searchBlue_search
				// fills searchBlueSearch, and advanceMapBackgroundImage fills
				// mapBackgroundPlaneImage. Unknown keys are skipped, and a repeated key keeps its
				// last value.
				if (name.compareTo("defaultFont") == 0)
					this.defaultFont = value;
				else if (name.compareTo("defaultTextFont") == 0)
					this.defaultTextFont = value;
				else if (name.compareTo("messageBackColor") == 0) {
					this.messageBackColor = value;
					// parseInt needs a decimal int such as "-16777216" (opaque black); "#000000"
					// parses to -1, which as ARGB is opaque white.
					Portlet.toastBackgroundColor = SamaUtils.parseInt(value);
				} else if (name.compareTo("messageFontColor") == 0) {
					this.messageFontColor = value;
					// Same decimal rule as the background color, so a hex string also ends up as
					// -1.
					Portlet.toastTextColor = SamaUtils.parseInt(value);
				} else if (name.compareTo("searchDefaultHeadFont") == 0)
					this.searchDefaultHeadFont = value;
				else if (name.compareTo("searchTextFont") == 0)
					this.searchTextFont = value;
				else if (name.compareTo("searchTextFontSize") == 0)
					this.searchTextFontSize = value;
				else if (name.compareTo("searchHeadFontSize") == 0)
					this.searchHeadFontSize = value;
				else if (name.compareTo("searchHeadFontColor") == 0)
					this.searchHeadFontColor = value;
				else if (name.compareTo("searchHeadFont") == 0)
					this.searchHeadFont = value;
				else if (name.compareTo("searchHeadBackground") == 0)
					this.searchHeadBackground = value;
				else if (name.compareTo("searchBlue_search") == 0)
					this.searchBlueSearch = value;
				else if (name.compareTo("searchBlue_searchData") == 0)
					this.searchBlueSearchData = value;
				else if (name.compareTo("searchItemDownTextColor") == 0)
					this.searchItemDownTextColor = value;
				else if (name.compareTo("searchItemTopTextColor") == 0)
					this.searchItemTopTextColor = value;
				else if (name.compareTo("searchToolbarClose") == 0)
					this.searchToolbarClose = value;
				else if (name.compareTo("searchToolbarFind") == 0)
					this.searchToolbarFind = value;
				else if (name.compareTo("searchSensetiveTextColor") == 0)
					this.searchSensitiveTextColor = value;
				else if (name.compareTo("lastSearchBackground") == 0)
					this.lastSearchBackground = value;
				else if (name.compareTo("lastSearchBackgroundData") == 0)
					this.lastSearchBackgroundData = value;
				else if (name.compareTo("lastSearchTopFontColor") == 0)
					this.lastSearchTopFontColor = value;
				else if (name.compareTo("searchResultTextFont") == 0)
					this.searchResultTextFont = value;
				else if (name.compareTo("searchResultTextFontSize") == 0)
					this.searchResultTextFontSize = value;
				else if (name.compareTo("searchResultTextFontColor") == 0)
					this.searchResultTextFontColor = value;
				else if (name.compareTo("searchResultTextFontBackground") == 0)
					this.searchResultTextFontBackground = value;
				else if (name.compareTo("searchResultTextFontBackgroundData") == 0)
					this.searchResultTextFontBackgroundData = value;
				else if (name.compareTo("searchResultHighlightFontColor") == 0)
					this.searchResultHighlightFontColor = value;
				else if (name.compareTo("searchColumnsBackground") == 0)
					this.searchColumnsBackground = value;
				else if (name.compareTo("searchColumnsBackgroundData") == 0)
					this.searchColumnsBackgroundData = value;
				else if (name.compareTo("searchColumnsTextColor") == 0)
					this.searchColumnsTextColor = value;
				else if (name.compareTo("searchColumnsTextSize") == 0)
					this.searchColumnsTextSize = value;
				else if (name.compareTo("textbox_search_back") == 0)
					this.textboxSearchBack = value;
				else if (name.compareTo("textbox_search_backData") == 0)
					this.textboxSearchBackData = value;
				else if (name.compareTo("searchBoxTextColor") == 0)
					this.searchBoxTextColor = value;

				// maps
				else if (name.compareTo("advanceMapSkyImage") == 0)
					this.mapSkyImage = value;
				else if (name.compareTo("advanceMapBackgroundImage") == 0)
					this.mapBackgroundPlaneImage = value;
				else if (name.compareTo("advanceMapMarkerImage") == 0)
					this.mapOlMarkerImage = value;
			}
		}
	}
}
