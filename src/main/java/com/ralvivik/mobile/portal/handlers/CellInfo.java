/*
 * Tag object for built views: row index, portlet, and the command number stored in width.
 */
package com.ralvivik.mobile.portal.handlers;

import sama.framework.app.Portlet;

public final class CellInfo {
    public int index;
    public Portlet portlet;
    public int width;

    @Override
    public final String toString() {
        return String.valueOf(index);
    }

}
