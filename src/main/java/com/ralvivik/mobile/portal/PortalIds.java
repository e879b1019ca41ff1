package com.ralvivik.mobile.portal;

/**
 * Holds the layout resource id so other code can use it as a constant.
 */
public final class PortalIds {
    /** A reference to the portal_layout file stored in the R.java file */
    public static final int resourceId = R.layout.portal_layout;
}
