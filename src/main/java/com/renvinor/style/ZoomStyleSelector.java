/*
 * Picks a style by zoom from an ordered list of entries. Each entry covers zooms from its own zoom
 * up to, but not including, the next entry's zoom, and any zoom that matches no range falls back
 * to the last entry. Both constructors add one entry, so the list is never empty. equals and
 * hashCode compare entries by position, zoom and style, so they agree with each other.
 */
package com.renvinor.style;

import java.util.ArrayList;
import java.util.List;

public final class ZoomStyleSelector {

    private List styles = new ArrayList();

    public ZoomStyleSelector() {
        styles.add(new ZoomStyleEntry(this, null));
    }

    public ZoomStyleSelector(Style defaultStyle) {
        styles.add(new ZoomStyleEntry(this, defaultStyle));
    }

    public final Style getStyleForZoom(int zoom) {
        // With a single entry, that entry is returned for every zoom.
        if (styles.size() == 1) {
            return ((ZoomStyleEntry) styles.get(0)).style;
        } else {
            // With entries at zoom 0 and 10, zoom 5 returns the first, while 10 and -1 match no
            // range and return the last.
            for (int i = 0; i < styles.size() - 1; i++) {
                ZoomStyleEntry entry = (ZoomStyleEntry) styles.get(i);
                if (zoom >= entry.zoom && zoom < ((ZoomStyleEntry) styles.get(i + 1)).zoom) {
                    return entry.style;
                }
            }
            return ((ZoomStyleEntry) styles.get(styles.size() - 1)).style;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZoomStyleSelector selector = (ZoomStyleSelector) o;
        if (styles.size() != selector.styles.size()) {
            return false;
        }
        for (int i = 0; i < styles.size(); i++) {
            ZoomStyleEntry a = (ZoomStyleEntry) styles.get(i);
            ZoomStyleEntry b = (ZoomStyleEntry) selector.styles.get(i);
            // Style comparison treats two nulls as equal and otherwise uses Style.equals.
            if (a.zoom != b.zoom || (a.style == null ? b.style != null : !a.style.equals(b.style))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Order-dependent hash built the same way as List.hashCode, mixing each entry's zoom and
        // style hash.
        int result = 1;
        for (int i = 0; i < styles.size(); i++) {
            ZoomStyleEntry entry = (ZoomStyleEntry) styles.get(i);
            result = 31 * result + entry.zoom;
            result = 31 * result + (entry.style == null ? 0 : entry.style.hashCode());
        }
        return result;
    }
}
