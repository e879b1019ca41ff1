/*
 * Plays the click animation on a tapped view, using host's page to load it. The animation gets a
 * MenuSelectAnimationListener that holds this listener and the view.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalvilia.AnimRes;

final class AnimationClickListener implements View.OnClickListener {
    final AdvanceMenuLayout host;

    AnimationClickListener(AdvanceMenuLayout menu) {
        host = menu;
    }

    @Override
    public final void onClick(View v) {
        Animation animation = AnimationUtils.loadAnimation(host.page, AnimRes.clickAnimation);

        animation.setAnimationListener(new MenuSelectAnimationListener(this, v));
        v.startAnimation(animation);
    }
}
