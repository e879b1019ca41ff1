/*
 * Handles horizontal swipes on list rows while the command page has a next or previous command.
 * During a move, the selected row's content follows the finger through its margins. On release, a
 * swipe longer than 45 dp plays a left or right swipe animation whose listener receives the row
 * and the page, and a shorter one snaps the row back. Item clicks are disabled while dragging and
 * restored after a short swipe, and the shared DragSortController records the touch point and
 * whether a swipe is active.
 */
package com.ralvivik.mobile.portal.handlers;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrinix.AnimationIds;
import com.ralvivik.mobile.portal.adapters.ProfileListAdapter;
import exir.pageManager.CommandPage;
import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;

public final class SwipeTouchListener implements View.OnTouchListener {
    /**
     * Set on a down event and cleared on the following up, but only while the page has commands.
     */
    private boolean dragging = false;
    /**
     * Raw screen X at touch down; all distances are measured from it.
     */
    private int downX = 0;
    private int currentX;
    /**
     * Minimum horizontal travel at release for a swipe to be accepted.
     */
    private final int swipeThreshold = SamaUtils.dpToPx(45);
    /**
     * Minimum travel during a move before the row starts to follow, so small jitters do not shift
     * it.
     */
    private final int moveSlop = SamaUtils.dpToPx(15);
    /**
     * Cache of the last view passed to findSwipeTarget, paired with the row child found for it, so
     * repeated moves over the same view skip the parent walk.
     */
    private View previousView;
    private View swipedView;
    private final CommandPage pageManager;
    final Portlet portlet;
    final ListView listView;

    /**
     * Shared state: touchPoint holds the latest down position, and swiping says whether a swipe is
     * in progress.
     */
    final DragSortController state;

    /**
     * Resolved lazily from the list on the first move or release.
     */
    private ProfileListAdapter adapter;

    public SwipeTouchListener(ListView lv, CommandPage pm, Portlet p, DragSortController st) {

        this.listView = lv;
        this.pageManager = pm;
        this.portlet = p;
        this.state = st;

    }

    // Walks up from the given view to the direct child of the list row and shifts it horizontally.
    private View findSwipeTarget(float f, View view) {
        View target;
        if (view == null) {
            target = null;
        } else if (view == previousView) {
            applyMargin(f, swipedView);
            target = swipedView;
        } else {
            View next;
            View rowChild = view;
            for (View current = rowChild; current.getLayoutParams() != null && current.getLayoutParams().getClass() != AbsListView.LayoutParams.class; current = next) {
                next = (View) current.getParent();
                rowChild = current;
            }
            // If the selected view is the row itself, the loop never runs and rowChild is the row.
            // Only an exact LinearLayout, with subclasses excluded, is shifted.
            if (rowChild == null || rowChild.getClass() != LinearLayout.class) {
                target = null;
            } else {
                previousView = view;
                swipedView = rowChild;
                applyMargin(f, rowChild);
                target = rowChild;
            }
        }
        return target;
    }

    /**
     * Shifts a view sideways by f pixels using opposite left and right margins, so its width is
     * unchanged. Given a list row, it shifts the row's first child instead, which must have
     * LinearLayout params. For example, f = 60 gives leftMargin 60 and rightMargin -60.
     */
    static void applyMargin(float f, View view) {
        if (view.getLayoutParams().getClass() == AbsListView.LayoutParams.class) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) f;
        layoutParams.rightMargin = -((int) f);
        view.setLayoutParams(layoutParams);
        view.postInvalidate();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int rawX = (int) motionEvent.getRawX();
        int action = motionEvent.getAction();
        // The touch point is recorded on every down event, even when swipes are disabled.
        if (action == MotionEvent.ACTION_DOWN) {
            state.touchPoint.x = (int) motionEvent.getRawX();
            state.touchPoint.y = (int) motionEvent.getRawY();
        }
        if (this.pageManager.nextCommandId >= 0 || this.pageManager.previousCommandId >= 0) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = rawX;
                    this.dragging = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.dragging) {
                        this.dragging = false;
                        int distance = rawX - this.downX;
                        if (this.adapter == null) {
                            this.adapter = (ProfileListAdapter) this.listView.getAdapter();
                        }
                        // A release farther than the threshold shifts the row by the full distance
                        // and animates it. For example, at density 2 the threshold is 90 px, so a
                        // 120 px drag counts.
                        View target = Math.abs(distance) > this.swipeThreshold ? findSwipeTarget(distance, this.adapter.selectedView) : null;
                        if (target != null) {
                            Animation loadAnimation;
                            // A positive distance is a rightward swipe, using swipeRight and the
                            // enter listener; a leftward swipe uses swipeLeft and the exit
                            // listener. Each animation lasts 500 ms and keeps its end state, and a
                            // runnable posted for the same delay receives the view.
                            if (distance > 0) {
                                target.clearAnimation();
                                loadAnimation = AnimationUtils.loadAnimation(this.portlet, AnimationIds.swipeRight);
                                loadAnimation.setDuration(500);
                                loadAnimation.setFillAfter(true);
                                new Handler().postDelayed(new ClearAnimationRunnable(this, target), loadAnimation.getDuration());
                                loadAnimation.setAnimationListener(new EnterAnimationListener(this, target, this.pageManager));
                                target.startAnimation(loadAnimation);
                            } else {
                                target.clearAnimation();
                                loadAnimation = AnimationUtils.loadAnimation(this.portlet, AnimationIds.swipeLeft);
                                loadAnimation.setDuration(500);
                                loadAnimation.setFillAfter(true);
                                new Handler().postDelayed(new ClearAnimationRunnable(this, target), loadAnimation.getDuration());
                                loadAnimation.setAnimationListener(new ExitAnimationListener(this, target, this.pageManager));
                                target.startAnimation(loadAnimation);
                            }
                            // Item clicks stay disabled after an accepted swipe, and the break
                            // skips the snap-back below.
                            this.listView.setOnItemClickListener(null);
                            this.state.swiping = true;
                            break;
                        }
                        // A short swipe resets the row to zero offset and restores the portlet as
                        // the item click listener, which requires the portlet to implement
                        // AdapterView.OnItemClickListener.
                        findSwipeTarget(0, this.adapter.selectedView);
                        this.listView.setOnItemClickListener((AdapterView.OnItemClickListener) this.portlet);
                        this.state.swiping = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.currentX = rawX;
                    if (this.dragging) {
                        if (this.adapter == null) {
                            ListAdapter adapter = this.listView.getAdapter();
                            // The adapter is taken only if it is exactly a ProfileListAdapter;
                            // otherwise this move does nothing, and the next move tries again.
                            if (adapter.getClass() == ProfileListAdapter.class) {
                                this.adapter = (ProfileListAdapter) adapter;
                            }
                        }
                        if (this.adapter != null) {
                            rawX -= this.downX;
                            // Past the slop the row follows the finger. Item clicks are disabled
                            // on any drag, even below the slop.
                            if (((float) Math.abs(rawX)) > ((float) this.moveSlop)) {
                                findSwipeTarget(rawX, this.adapter.selectedView);
                                this.state.swiping = true;
                            }
                            this.listView.setOnItemClickListener(null);
                        }
                    }
                    break;
            }
        }
        // Returning false lets the list still handle the event itself, for scrolling and item
        // clicks.
        return false;
    }

}
