/*
 * Holds the visual settings of one named style, read from the attributes of an XML node. Width and
 * height are kept as raw strings, so they can be read either as plain numbers or as percentages. A
 * style read from XML gets 0 for each absent numeric setting, while the empty constructor leaves
 * every field at its Java default for clone to fill.
 */
package exir.style;

import exir.xml.XmlNode;
import sama.framework.display.SamaUtils;

public final class Style{

	public String name;
	public int backgroundColor, backgroundColorSelected;
	public String backgroundImage, backgroundImageSelected;
	/**
	 * Kept unparsed so that the "%" suffix survives for getWidthPercent and getHeightPercent.
	 */
	private String width, height;
	public int paddingLeft, paddingRight, paddingBottom, paddingTop;
	public int marginTop, marginLeft, marginRight, marginBottom;
	public int textColor;
	public String fontFamily;
	public int fontSize;
	public float lineSpace;
	public boolean singleLine = false, marquee = false;
	public String align, valign;
	public String background9PatchData;
	public String selectedBackground9PatchData;

	public Style(XmlNode xmlNode) {
		name = xmlNode.getAttribute("name");
		String s;
		if ((s = xmlNode.getAttribute("backgroundColor")) != null && s.length() > 0)
			backgroundColor = SamaUtils.parseColor(s);
		if ((s = xmlNode.getAttribute("backgroundColorSelected")) != null && s.length() > 0)
			backgroundColorSelected = SamaUtils.parseColor(s);
		backgroundImage = xmlNode.getAttribute("backgroundImage");
		backgroundImageSelected = xmlNode.getAttribute("backgroundImageSelected");
		// A style that gives only one of the two images uses it for both states; if it gives
		// neither, both stay null.
		if (backgroundImage == null)
			backgroundImage = backgroundImageSelected;
		else if (backgroundImageSelected == null)
			backgroundImageSelected = backgroundImage;
		width = xmlNode.getAttribute("width");
		height = xmlNode.getAttribute("height");
		paddingLeft = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("paddingLeft"), 0);
		paddingRight = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("paddingRight"), 0);
		paddingBottom = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("paddingBottom"), 0);
		paddingTop = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("paddingTop"), 0);
		marginTop = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("marginTop"), 0);
		marginLeft = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("marginLeft"), 0);
		marginRight = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("marginRight"), 0);
		marginBottom = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("marginBottom"), 0);
		if ((s = xmlNode.getAttribute("textColor")) != null && s.length() > 0)
			textColor = SamaUtils.parseColor(s);
		fontFamily = xmlNode.getAttribute("fontFamily");
		fontSize = SamaUtils.parseIntOrDefault(xmlNode.getAttribute("fontSize"), 0);
		lineSpace = SamaUtils.parseFloat(xmlNode.getAttribute("lineSpace"));
		align = xmlNode.getAttribute("align");
		valign = xmlNode.getAttribute("valign");
		background9PatchData = xmlNode.getAttribute("background9PatchData");
		selectedBackground9PatchData = xmlNode.getAttribute("selectedBackground9PatchData");
		
		s = xmlNode.getAttribute("singleLine");
		// Only the exact lowercase value "true" turns this on; "True" or "yes" give false.
		singleLine = (s != null && s.compareTo("true") == 0);
		s = xmlNode.getAttribute("marquee");
		marquee = (s != null && s.compareTo("true") == 0);

	}

	/**
	 * Leaves every numeric field 0, every string null and both flags false; clone relies on this
	 * and then copies each field.
	 */
	public Style() {
		super();
	}

	public final int getHeight() {
		// Strips any "%" before parsing, so "50%" becomes "50 ", is trimmed to "50" and gives 50,
		// the same as "50"; null gives 0.
		return height != null? SamaUtils.parseIntOrDefault(height.replace('%', ' ').trim(), 0): 0;
	}

	public final int getWidth() {
		return width != null? SamaUtils.parseIntOrDefault(width.replace('%', ' ').trim(), 0): 0;
	}

	/**
	 * Returns a value only when "%" is present: "40%" gives 40, but "120" gives 0, so callers can
	 * tell a percentage from an absolute size.
	 */
	public final int getHeightPercent() {
		if (height != null && height.indexOf("%") >= 0 )
			return SamaUtils.parseIntOrDefault(height.replace('%', ' ').trim(), 0);
		return 0;
	}
	public final int getWidthPercent() {
		if (width != null && width.indexOf("%") >= 0)
			return SamaUtils.parseIntOrDefault(width.replace('%', ' ').trim(), 0);
		return 0;
	}
	
	@Override
	public final Object clone(){
		Style re = new Style();
		re.name = name;
		re.backgroundColor = backgroundColor;
		re.backgroundColorSelected = backgroundColorSelected;
		re.backgroundImage = backgroundImage;
		re.backgroundImageSelected = backgroundImageSelected;
		
		re.width = width;
		re.height = height;
		
		re.paddingLeft = paddingLeft;
		re.paddingRight = paddingRight;
		re.paddingBottom = paddingBottom;
		re.paddingTop = paddingTop;

		re.marginTop = marginTop;
		re.marginLeft = marginLeft;
		re.marginRight = marginRight;
		re.marginBottom = marginBottom;

		re.textColor = textColor;
		re.fontFamily = fontFamily;
		re.fontSize = fontSize;
		re.lineSpace = lineSpace;
		re.singleLine = singleLine;
		re.marquee = marquee;
		re.align = align;
		re.valign = valign;
		re.background9PatchData = background9PatchData;
		re.selectedBackground9PatchData = selectedBackground9PatchData;

		return re;
	}
}
