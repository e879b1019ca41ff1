/*
 * Shows a modal wait screen while a web request runs, and sends the request's outcome back to the
 * page that was showing before it. On Android the screen is an activity. onCreate builds the
 * views, takes its RequestManager and previous page from ObjectRegistry using the ids in the
 * launch intent, and registers itself through setWaitPage. Messages, status text and data then
 * reach it and are posted to the UI thread. Off Android it is built directly with its
 * RequestManager and forwards responses through PortletMessenger. Back cancels the request unless
 * dismiss has run, while the menu command always cancels.
 */
package exir.webserviceManager;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrinix.R;

import sama.framework.app.AppConfig;
import sama.framework.app.AppConstants;
import sama.framework.app.PortletMessenger;
import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;
import sama.framework.assets.Color2;
import sama.framework.assets.GradientBackground;
import sama.framework.display.Rect2;
import sama.framework.text.ResponseHandler;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirWebServiceWaitPage extends Portlet {
    ProgressBar loadingBar;
    TextView messageView;
    /**
     * Hidden until updateProgress gets a positive value; its maximum is taken from maxProgress in
     * onCreate.
     */
    SeekBar seekBar;
    /**
     * Upper clamp for updateProgress and the seek bar's maximum; a change after onCreate still
     * clamps but leaves the bar's maximum unchanged.
     */
    public int maxProgress = 100;
    private RequestManager requestManager;
    /**
     * Set by dismiss once a response is being processed, so back no longer cancels; cleared again
     * in onCreate and onStop.
     */
    private boolean dismissed;
    /**
     * Page to return to or to hand results to: captured at construction off Android, or taken from
     * ObjectRegistry in onCreate.
     */
    Portlet lastPage;

    /**
     * Used off Android, where the page is shown directly; it records the current page before it is
     * replaced and adds one command whose choice cancels the request.
     */
    public ExirWebServiceWaitPage(RequestManager r) {
        lastPage = appViewer.getCurrent();
        requestManager = r;
        addCommand(new EncodedText(1, PageFactory.labels.get(0)), 0);
    }

    public ExirWebServiceWaitPage() {
    }

    /**
     * Clamps to maxProgress, so 150 with the default 100 sets 100. It posts RevealProgressTask to
     * the UI thread when a positive value arrives while the seek bar is not visible. seekBar is
     * assigned in onCreate, so onCreate must have run.
     */
    public final void updateProgress(int progress) {
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        if (progress > 0 && seekBar.getVisibility() != View.VISIBLE) {
            runOnUiThread(new RevealProgressTask(this));
        }
        seekBar.setProgress(progress);
    }

    /**
     * On Android the message is shown on the UI thread. Otherwise the progress stops and
     * PortletMessenger shows it on lastPage.
     */
    public final void showMessage(String message) {
        if (AppConfig.androidMode) {
            runOnUiThread(new ShowMessageTask(this, message));
        } else {
            stopProgress();
            new PortletMessenger(lastPage, PageFactory.getDefault().encode(message));
            appViewer.show((Portlet) null);
        }
    }

    @Override
    public final void onMenuItemChosen(EncodedText lastPageData) {
        // With WebServiceRequest as manager, cancel only sets a flag, so a result arriving after
        // this is ignored in onResult.
        appViewer.show(lastPage);
        requestManager.cancel();
    }

    /**
     * On Android this simply calls onData. Off Android, flatRelativeMode hands the data to
     * PortletMessenger on this page. Otherwise a box is sized for the text: 150 wide, or the
     * measured width plus 10 when that is wider (measured 180 gives 190), and 30 high, or 45 when
     * screenMode is 2, which also picks the large handler; the handler then draws the data.
     */
    protected final void processResponse(short[] data) {
        if (AppConfig.androidMode) {
            onData(data);
        } else {
            boolean flatRelativeMode = AppConfig.flatRelativeMode;
            TransparentGraphicalUtils transparentPortletGraphicalUtils = AppConfig.graphics;
            if (flatRelativeMode) {
                new PortletMessenger(this, data);
            } else {
                ResponseHandler handler = PageFactory.getDefault();
                int width = 150;
                if (AppConstants.screenMode == 2) {
                    handler = PageFactory.getLarge();
                }

                if (handler.measureWidth(data) > 150) {
                    width = handler.measureWidth(data) + 10;
                }

                int height = 30;
                if (AppConstants.screenMode == 2) {
                    height += 15;
                }
                // Centred horizontally, with the top at (screenHeight - 30) / 3; for example, a
                // screen 840 high gives 270.
                new Rect2((screenWidth() - width) / 2, (screenHeight() - 30) / 3, width, height);
                transparentPortletGraphicalUtils.getDefaultHeight();
                new Color2(transparentPortletGraphicalUtils.getDefaultHeight());
                screenWidth();
                handler.draw(data);
            }
        }
    }

    /**
     * On Android the data goes through DeliverDataTask on the UI thread; elsewhere progress stops
     * and the data goes to PortletMessenger on lastPage.
     */
    public final void onData(short[] data) {
        if (AppConfig.androidMode) {
            runOnUiThread(new DeliverDataTask(this, data));
        } else {
            stopProgress();
            new PortletMessenger(lastPage, data);
        }
    }

    /**
     * Hides both bars: the request has answered.
     */
    public final void stopProgress() {
        // Both views are assigned in onCreate, so this needs the page to have been created.
        loadingBar.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
    }

    public final void showConnectionError() {
        // Goes through showMessage, so the same Android and non-Android paths apply.
        showMessage("خطای اتصال به شبکه");
    }

    /**
     * Only marks the page; it does not close it. WebServiceRequest.showProcessing calls this once
     * a response is being applied.
     */
    public final void dismiss() {
        dismissed = true;
    }

    public final void onConnectionLost() {
        // Posts StatusTextTask with a fixed status text to the UI thread; the request keeps
        // running.
        runOnUiThread(new StatusTextTask(this, "در حال ارتباط با سرور"));
    }

    @Override
    public void onBackPressed() {
        // After dismiss, back does nothing at all, neither cancelling nor closing, until onStop or
        // onCreate clears the flag.
        if (dismissed) return;
        // Cancelled before the fade starts, so a result arriving during the fade is ignored.
        requestManager.cancel();
        final LinearLayout layout = (LinearLayout) this.findViewById(R.id.wait_panel);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The page leaves only after the fade ends, so the panel visibly fades out first.
                ExirWebServiceWaitPage.super.onBackPressed();
            }
        });
        layout.startAnimation(fadeOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dismissed = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_page);
        seekBar = (SeekBar) this.findViewById(R.id.progress_seek);
        loadingBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        seekBar.setMax(this.maxProgress);
        seekBar.setVisibility(View.GONE);
        final LinearLayout layout = (LinearLayout) this.findViewById(R.id.wait_panel);
        // Background gradient with three stops; the middle stop is the toast colour with the bits
        // of 0x77333333 set.
        layout.setBackgroundDrawable(new GradientBackground(new int[]
                {Portlet.toastBackgroundColor
                        , Portlet.toastBackgroundColor | 0x77333333
                        , Portlet.toastBackgroundColor}, 10
        ));
        // Stays invisible until the fade-in ends.
        layout.setVisibility(View.INVISIBLE);
        messageView = (TextView) this.findViewById(R.id.message_text);
        messageView.setTextColor(Portlet.toastTextColor);
        // Both ids come from the intent extras written by WebServiceRequest; a missing extra reads
        // as 0.
        requestManager = (RequestManager) ObjectRegistry.getInstance().take(getIntent().getIntExtra("requestManager", 0));
        lastPage = (Portlet) ObjectRegistry.getInstance().take(getIntent().getIntExtra("lastPage", 0));

        // Must come after the view lookups. With WebServiceRequest, this shows the page and stores
        // it as the shared wait page, which ends the wait in validateResponse and lets messages be
        // shown here.
        requestManager.setWaitPage(this);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                layout.setVisibility(View.VISIBLE);
            }
        });
        layout.startAnimation(fadeIn);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears dismissed when the page leaves the screen.
        dismissed = false;
    }
}
