/*
 * Video screen whose init gives focus to the VideoView found as the first child of the root's
 * first child.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.ViewGroup;
import android.widget.VideoView;

public final class VideoPageBuilder extends BaseScreen {

    @Override
    public final void init() {
        final ViewGroup vg = ((ViewGroup) root.getChildAt(0));
        final VideoView videoView = ((VideoView) vg.getChildAt(0));

        videoView.requestFocus();

    }

}
