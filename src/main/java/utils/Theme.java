/*
 * Holds the UI style code and maps it to fixed integer values, resource suffixes and a font,
 * reached through a lazily created shared instance. style starts at 16, and every getter switches
 * on its current value, so changing the public field changes what later calls return. The typeface
 * is cached in a static field shared by all instances until clearFont drops it. The constructor's
 * catch branch detects the platform from the microedition.platform system property.
 */
package utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.DataInputStream;
import java.io.File;

import exir.util.Logger;
import sama.framework.app.AppViewer;
import sama.framework.controls.transparent.ControlStyle;
import sama.framework.display.SamaUtils;

public final class Theme {
    private static Theme instance = null;

    public static void clearFont() {
        font = null;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; calling the
     * public constructor directly yields a separate object.
     */
    public static Theme getInstance() {
        if (instance == null) {
            instance = new Theme();
        }
        return instance;
    }
    public String label;

    private int platformType;
    public byte style;
    private int cachedValue;
    public int backgroundColor;
    public String fontName;
    private static Typeface font;
    private boolean loaded;

    /**
     * Defaults are set before the try so they hold whenever the read stops partway: style 16,
     * platformType -1, cachedValue -1, loaded false and backgroundColor 0xff000000.
     */
    public Theme() {
        this.platformType = -1;
        this.style = 16;
        this.cachedValue = -1;
        this.loaded = false;
        this.backgroundColor = 0xff000000;

        try {
            DataInputStream d = null;

            this.platformType = d.readInt();
            this.cachedValue = d.readInt();
            this.loaded = d.readBoolean();
            this.loaded = true;
        } catch (Exception ex) {
            try {
                String str = System.getProperty("microedition.platform");

                // platformType gets the default before the prefix test. A null property makes
                // regionMatches throw into the inner catch and still leaves that default. A name
                // beginning with "sony" in any letter case selects the sony platform.
                this.platformType = ControlStyle.defaultPlatform;
                if (str.regionMatches(true, 0, "sony", 0, "sony".length())) {
                    this.platformType = ControlStyle.sonyPlatform;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Loads the typeface once and returns the cached one on later calls until clearFont runs. A
     * name starting with "!" is resolved to a downloaded file path, which also overwrites
     * fontName; other names load from the assets "fonts/" folder. Any failure, including a null
     * fontName, is logged with the name and returns null. The cache then stays empty, so the next
     * call tries again.
     */
    public final Typeface loadFont(AssetManager assetManager) {
        try {
            if (font == null) {
                if (fontName.startsWith("!")) {
                    fontName = SamaUtils.resolveDownloadPath(fontName);
                    font = Typeface.createFromFile(new File(fontName));
                } else {
                    font = SamaUtils.loadTypeface(assetManager, "fonts/" + fontName);
                }
            }
            return font;
        } catch (Exception ex) {
            while (true) {
                Logger.log(">>>> error in loading font : '" + fontName + "' " + ex.getMessage());
                try {
                    return null;
                } catch (Exception e2) {
                    ex = e2;
                }
            }
        }
    }

    /**
     * Maps style to a resource suffix: 1 gives "-g", 16 gives "-b", and every other style gives an
     * empty string.
     */
    public final String getSuffix() {
        switch (style) {
            case 1:
                return "-g";
            case 16:
                return "-b";
            default:
                return "";
        }
    }

    /**
     * Style 16 returns 11451853 and every other style 11119017; getSecondaryColor returns the same
     * pair.
     */
    public final int getPrimaryColor() {
        switch (style) {
            case 16:
                return 11451853;
            default:
                return 11119017;
        }
    }

    public final int getSecondaryColor() {
        switch (style) {
            case 16:
                return 11451853;
            default:
                return 11119017;
        }
    }

    /**
     * Only style 16 differs here, returning 1917057 against 5263440 for every other style.
     */
    public final int getAccentColor() {
        switch (style) {
            case 16:
                return 1917057;
            default:
                return 5263440;
        }
    }

    /**
     * Style 2 has no case and falls to the default 7108720, as does any code outside 1 to 16.
     * SabaTGU uses this value both for scale and for getDefaultHeight.
     */
    public final int getSurfaceColor() {
        switch (style) {
            case 1:
                return 8694574;
            case 16:
                return 6390455;
            case 3:
                return 14253514;
            case 4:
                return 9982520;
            case 5:
                return 5195349;
            case 6:
                return 99509;
            case 7:
                return 14206284;
            case 8:
                return 12555099;
            case 9:
                return 2657231;
            case 10:
                return 13161074;
            case 11:
                return 5748707;
            case 12:
                return 10184007;
            case 13:
                return 15643481;
            case 14:
                return 9886160;
            case 15:
                return 611435;
            default:
                return 7108720;
        }
    }

    /**
     * Covers styles 1 to 15; style 16 and any other code take the default 10075336.
     */
    public final int getBorderColor() {
        switch (style) {
            case 1:
                return 11520097;
            case 2:
                return 16155995;
            case 3:
                return 15835621;
            case 4:
                return 15834242;
            case 5:
                return 10918816;
            case 6:
                return 9157840;
            case 7:
                return 14800261;
            case 8:
                return 15256744;
            case 9:
                return 10603496;
            case 10:
                return 14410650;
            case 11:
                return 11066612;
            case 12:
                return 13608591;
            case 13:
                return 16504735;
            case 14:
                return 13887974;
            case 15:
                return 14081761;
            default:
                return 10075336;
        }
    }

    /**
     * Styles 2, 5 and 16 have no case, so they share the default 15131093 with unknown codes;
     * getShadowColor uses the same default.
     */
    public final int getHighlightColor() {
        switch (style) {
            case 1:
                return 14084257;
            case 3:
                return 16046578;
            case 4:
                return 16773355;
            case 6:
                return 15530495;
            case 7:
                return 16513512;
            case 8:
                return 16379874;
            case 9:
                return 15069689;
            case 10:
                return 16382950;
            case 11:
                return 15529468;
            case 12:
                return 16380396;
            case 13:
                return 16379871;
            case 14:
                return 15792632;
            case 15:
                return 15529206;
            default:
                return 15131093;
        }
    }

    /**
     * Uses the same set of cases as getHighlightColor. Style 1 returns 11520097, the same value
     * getBorderColor gives for style 1.
     */
    public final int getShadowColor() {
        switch (style) {
            case 1:
                return 11520097;
            case 3:
                return 4794922;
            case 4:
                return 16037796;
            case 6:
                return 11459308;
            case 7:
                return 15063961;
            case 8:
                return 14794125;
            case 9:
                return 12246003;
            case 10:
                return 12438341;
            case 11:
                return 8564175;
            case 12:
                return 11893595;
            case 13:
                return 13675118;
            case 14:
                return 6215623;
            case 15:
                return 1674928;
            default:
                return 15131093;
        }
    }

    /**
     * Starts from 14803425 and overrides it per style. Through the inner switch, 3 gives 12402602
     * and 7 gives 8082442. Style 5 gives 545655 only on screens wider than 300 pixels. Styles 8 to
     * 11 give 2387113, 13 gives 6564374 and 14 gives 0. Every other style keeps the starting
     * value.
     */
    public final int getFocusColor() {
        int code = 14803425;
        switch (style) {
            case 3:
            case 7:
                switch (style) {
                    case 1:
                        code = 2507282;
                        break;
                    case 3:
                        code = 12402602;
                        break;
                    case 7:
                        code = 8082442;
                        break;
                    case 8:
                        code = 7751711;
                        break;
                    case 11:
                        code = 2264511;
                        break;
                    default:
                        code = 16777215;
                        break;
                }
                break;
            case 5:
                if (AppViewer.getScreenWidth() > 300) {
                    code = 545655;
                }
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                code = 2387113;
                break;
            case 13:
                code = 6564374;
                break;
            case 14:
                code = 0;
                break;
            default:
                break;
        }
        return code;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns an empty string for style 0 and the decimal number otherwise, so the default style
     * 16 gives "16" and SabaTGU builds the path "/ba/b16.bin".
     */
    public final String getStyleCode() {
        return style == 0 ? "" : String.valueOf(style);
    }
}
