/*
 * Decodes a menu style from a binary stream of three optional blocks, each preceded by a flag.
 * Only the second block fills fields; the first and third are read and discarded so the stream
 * ends after them. When the second block is absent the defaults stay: kind, menuType and
 * columnCount are 3, count is 0, the header is shown, and all colors are 0.
 */
package com.ralvivik.mobile.portal.handlers;

import java.io.DataInputStream;
import java.io.IOException;

import static sama.framework.display.BinaryReader.readFlag;
import static sama.framework.display.BinaryReader.readIntLE;
import static sama.framework.display.BinaryReader.readString;
import static sama.framework.display.BinaryReader.readUInt24BE;

public final class StyleData {
  private String name;
  public int kind = 3;
  public boolean enabled = true;
  public int count;
  /**
   * After read, colors carry their alpha in the top byte.
   */
  public int color;
  public int bgColor;
  public int bdColor;

  // The names the pages read for the values above; read sets them. menuType picks the home page's
  // layout (0 list, 1 grid, 2 and 3 icon strips, 4-7 the advanced menus).
  public int menuType = 3;
  public int columnCount = 3;
  public boolean showHeader = true;
  public int textColor;
  public int backgroundColor;
  public int titleColor;
  public int headerColor;
  public int dateColor;
  public int labelColor;

  public static StyleData read(final DataInputStream dataInputStream) throws IOException {
    StyleData styleData = new StyleData();

    // The first block is skipped one field at a time; each read has to match its layout so the
    // next flag lines up.
    boolean exists = readFlag(dataInputStream);
    if (exists) {
      readString(dataInputStream).toString();
      readIntLE(dataInputStream);
      readUInt24BE(dataInputStream);
      readUInt24BE(dataInputStream);
      readUInt24BE(dataInputStream);
      readIntLE(dataInputStream);
    }

    exists = readFlag(dataInputStream);
    if (exists) {
      styleData.name = readString(dataInputStream).toString();
      styleData.kind = readIntLE(dataInputStream);
      // The stored count is one less than the real one, so 2 gives 3 columns. A result of 0 or
      // less comes from a stored -1 or lower, or from overflow at the largest int, and falls back
      // to 3.
      styleData.count = readIntLE(dataInputStream) + 1;
      styleData.enabled = readFlag(dataInputStream);

      if (styleData.count <= 0) {
        styleData.count = 3;
      }

      // The value read fills the low three bytes; OR with 0xFF000000 makes it opaque, so 0x336699
      // becomes 0xFF336699.
      styleData.color = readUInt24BE(dataInputStream) | 0xFF000000;
      styleData.bgColor = readUInt24BE(dataInputStream);
      // Kind 0 gets a background alpha of 0x22, about 13% opaque, so 0x336699 becomes 0x22336699.
      if (styleData.kind == 0) {
        styleData.bgColor |= 0x22000000;
      } else {
        styleData.bgColor |= 0xFF000000;
      }
      styleData.bdColor = readUInt24BE(dataInputStream) | 0xFF000000;

      // Text, date and label share color; title and header share bdColor.
      styleData.menuType = styleData.kind;
      styleData.columnCount = styleData.count;
      styleData.showHeader = styleData.enabled;
      styleData.textColor = styleData.dateColor = styleData.labelColor = styleData.color;
      styleData.backgroundColor = styleData.bgColor;
      styleData.titleColor = styleData.headerColor = styleData.bdColor;
    }

    // The third block is read only to move past it.
    exists = readFlag(dataInputStream);
    if (exists) {
      readString(dataInputStream).toString();
      readIntLE(dataInputStream);
      readIntLE(dataInputStream);
      readFlag(dataInputStream);
      readUInt24BE(dataInputStream);
      readUInt24BE(dataInputStream);
      readUInt24BE(dataInputStream);
    }
    return styleData;
  }
}
