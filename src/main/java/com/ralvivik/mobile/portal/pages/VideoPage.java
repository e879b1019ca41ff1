/*
 * Activity that plays a video whose path and title arrive as intent extras, showing the title and
 * a media controller. Playback starts as soon as the activity is created.
 */
package com.ralvivik.mobile.portal.pages;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.VideoPageBuilder;

import sama.framework.app.Portlet;

/**
 * Activity for playing video
 */
public class VideoPage extends Portlet {
    private VideoView videoView;

    private String path, title;

    @Override
    protected void onCreate(Bundle b) {
        // The page builder is installed before super.onCreate, so it is already in place while the
        // base class is being created.
        setPageBuilder(new VideoPageBuilder());
        super.onCreate(b);
        setContentView(LayoutIds.videoPage);

        path = getIntent().getStringExtra("path");
        title = getIntent().getStringExtra("title");

        // A missing title becomes an empty string, so setPageTitle never receives null.
        if (title == null || title.length() == 0)
            title = "";

        setPageTitle(title);

        videoView = (VideoView) findViewById(ViewIds.videoView);
        videoView.requestFocus();
        final MediaController mediaController = new MediaController(this);
        videoView.setVideoPath(path);
        videoView.setMediaController(mediaController);
        videoView.start();
    }
}
