/*
 * Parses a theme from a binary stream that must be read in exactly this order: a flag with an
 * optional tab bar and nav bar block, then a flag with an optional theme block. read returns a
 * ThemeConfig holding the theme block's colours, paths and derived aliases. It also writes values
 * shared across the app: the Portlet accent colours, the Theme singleton's font name, label and
 * background colour, and ItemList.textColor. Changing any field's order or type shifts every later
 * read.
 */
package com.ralvivik.mobile.portal.handlers;

import java.io.DataInputStream;
import java.io.IOException;

import sama.framework.app.AppConstants;
import sama.framework.app.Portlet;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.d.text.TextUtils;
import sama.framework.display.BinaryReader;
import utils.Theme;

public final class ThemeConfig {

	public int primaryColor;
	public int secondaryColor;
	public int backgroundColor;
	public int borderColor;
	public int textColor;
	public int highlightColor;
	public int shadowColor;

	public String imagePath;
	public String fontPath;
	/**
	 * Stays 1 when the stream carries no theme block.
	 */
	public int version = 1;
	private int tintColor;
	
	private StringBuffer name;

	private String fontFace;
	private String title;

	public int overlayColor;
	public int selectedColor;
	public int pressedColor;
	private int dividerColor;

	// The names the pages read for the colours and font above; read sets them.
	public String fontFile;
	public int titleColor;
	public int labelColor;
	public int toastTextColor;
	public int toastBackgroundColor;
	public int selectorStart, selectorEdgeColor;
	public int selectorEnd, selectorCenterColor;
	public int gridBgStart;
	public int gridBgEnd;
	/** 0 hides the title grid of the page frame; no settings block gives another value. */
	public int gridMode;

	public static ThemeConfig read(DataInputStream dis) throws IOException {
		boolean readTabBarAndNavBar = BinaryReader.readFlag(dis);
		ThemeConfig theme = new ThemeConfig();
		// This block is consumed only to advance the stream; its values stay in locals and never
		// reach the returned theme. Colours are 24-bit big-endian, while the intensities and close
		// offsets are little-endian ints.
		if (readTabBarAndNavBar) {
			BinaryReader.readString(dis).toString();
			int tabBarBackColor = BinaryReader.readUInt24BE(dis);
			int tabBarTextColor = BinaryReader.readUInt24BE(dis);
			int tabBarHightlightColor = BinaryReader.readUInt24BE(dis);
			int tabBarShadowColor = BinaryReader.readUInt24BE(dis);
			int navBarBackColor = BinaryReader.readUInt24BE(dis);
			int navBarTextColor = BinaryReader.readUInt24BE(dis);
			int navBarHightlightColor = BinaryReader.readUInt24BE(dis);
			int navBarShadowColor = BinaryReader.readUInt24BE(dis);
			int navBarShadowDepth = BinaryReader.readUInt24BE(dis);
			int navBarTextIntense = BinaryReader.readIntLE(dis);
			int navBarTextShadowIntense = BinaryReader.readIntLE(dis);
			int navBarHasMenu = BinaryReader.readUInt24BE(dis);
			String navBarImage = BinaryReader.readString(dis).toString();
			String navBarImageRent = BinaryReader.readString(dis).toString();
			String navBarImageScroll = BinaryReader.readString(dis).toString();
			String navBarImageScrollRent = BinaryReader.readString(dis).toString();
			String navBarFont = BinaryReader.readString(dis).toString();
			String backItem = BinaryReader.readString(dis).toString();
			String forwardItem = BinaryReader.readString(dis).toString();
			String closeItem = BinaryReader.readString(dis).toString();
			String minimizeItem = BinaryReader.readString(dis).toString();
			String menuItem = BinaryReader.readString(dis).toString();
			String navBarBackRenter = BinaryReader.readString(dis).toString();
			String navBarForwardRenter = BinaryReader.readString(dis).toString();
			String navBarCloseRenter = BinaryReader.readString(dis).toString();
			String navbarMenuRenter = BinaryReader.readString(dis).toString();
			String toolBarTextOffsetNRV = BinaryReader.readString(dis).toString();
			String toolBarTextOffsetR = BinaryReader.readString(dis).toString();
			int toolBarTextOffsetN = BinaryReader.readUInt24BE(dis);
			int toolBarTextOffsetL = BinaryReader.readUInt24BE(dis);
			int toolBarCLoseOffsetX = BinaryReader.readIntLE(dis);
			int toolBarCLoseOffsetY = BinaryReader.readIntLE(dis);
			int toolBarCLoseMinOffsetX = BinaryReader.readIntLE(dis);
			int toolBarCLoseMinOffsetY = BinaryReader.readIntLE(dis);
		}
		// Without this second flag, read returns a default theme: version 1, every colour and
		// gridMode 0, every string null, and no shared value changed.
		boolean failed = BinaryReader.readFlag(dis);
		boolean readFailed_ = failed;
		if (readFailed_) {
			theme.name = BinaryReader.readString(dis);
			theme.version = BinaryReader.readIntLE(dis);
			// 24-bit RGB values get a full alpha byte, so 0x336699 becomes opaque 0xFF336699.
			theme.primaryColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.textColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.highlightColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.shadowColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.backgroundColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.secondaryColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.borderColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			// Every ^ is stripped from these four strings before they are stored.
			theme.title = TextUtils.removeChar(BinaryReader.readString(dis).toString(), '^');
			theme.fontPath = TextUtils.removeChar(BinaryReader.readString(dis).toString(), '^');
			theme.imagePath = TextUtils.removeChar(BinaryReader.readString(dis).toString(), '^');
			theme.fontFace = TextUtils.removeChar(BinaryReader.readString(dis).toString(), '^');
			// The overlay gets alpha 0x22, about 13% opacity, so 0x336699 becomes 0x22336699.
			theme.overlayColor = (0x22 << 24) | BinaryReader.readUInt24BE(dis);
			theme.tintColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.selectedColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.pressedColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			theme.dividerColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			// These two colours exist only in format versions above 3 and go into static Portlet
			// fields, not into this theme.
			if (AppConstants.formatVersion > 3) {
				Portlet.accentColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
				Portlet.secondaryAccentColor = 0xFF000000| BinaryReader.readUInt24BE(dis);
			}

			// For example, titleColor mirrors highlightColor, the selector runs from the selected
			// colour to the pressed colour, and the grid background runs from the secondary colour
			// to the border colour.
			theme.fontFile = theme.fontFace;
			theme.titleColor = theme.highlightColor;
			theme.labelColor = theme.toastTextColor = theme.textColor;
			theme.toastBackgroundColor = theme.overlayColor;
			theme.selectorStart = theme.selectorEdgeColor = theme.selectedColor;
			theme.selectorEnd = theme.selectorCenterColor = theme.pressedColor;
			theme.gridBgStart = theme.secondaryColor;
			theme.gridBgEnd = theme.borderColor;

			// These overwrite values shared by the whole app, so reading a second theme replaces
			// the first one's font name, label, background and list text colour.
			Theme.getInstance().fontName = theme.fontFace;
			Theme.getInstance().label = theme.fontPath;
			Theme.getInstance().backgroundColor= theme.primaryColor;
			ItemList.textColor = theme.tintColor;
		}
		return theme;
	}

}
