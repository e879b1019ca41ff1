/*
 * Label view that adds no behaviour of its own and is constructed from a plain context.
 */
package com.ralvivik.mobile.portal.widgets;

import android.content.Context;

import exir.pageManager.LabelView;

public final class EmptyPortletView extends LabelView {
    public EmptyPortletView(Context context) {
        super(context);
    }
}
