package com.renvinor.style;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries must be sorted by ascending zoom. Entry i covers zoom i up to the next entry's zoom.
 */
public final class ZoomStyleSelector {

    private List styles = new ArrayList();

    public ZoomStyleSelector() {
        styles.add(new ZoomStyleEntry(this, null));
    }

    public ZoomStyleSelector(Style defaultStyle) {
        styles.add(new ZoomStyleEntry(this, defaultStyle));
    }

    /**
     * A zoom outside every range gets the last entry. With entries at 0 and 10, zoom 5 gives the
     * first and 12 the last.
     */
    public final Style getStyleForZoom(int zoom) {
        if (styles.size() == 1) {
            return ((ZoomStyleEntry) styles.get(0)).style;
        } else {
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
        return styles.equals(selector.styles);
    }
}
