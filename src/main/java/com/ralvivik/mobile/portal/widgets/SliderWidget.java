/*
 * Seek bar for ExirView whose value is its integer progress. The constructor reads the default
 * value, the number of states and the maximum, and derives stepSize from them. It registers a
 * SliderSnapListener that rounds each change to a step and signals the page. The listener is kept
 * in changeListener so the snapping code can detach it and attach it again.
 */
package com.ralvivik.mobile.portal.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import exir.pageManager.CommandPage;
import exir.pageManager.ExirView;
import exir.pageManager.PageHolder;
import exir.style.ViewItem;
import exir.xml.XmlNode;

import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;

/**
 * Seek bar whose progress snaps to a configurable number of states.<br/>
 * Attributes: "defaultValue", "states" and "maximum".
 */
public final class SliderWidget extends SeekBar implements ExirView {
    final ViewItem config;
    CommandPage page;
    OnSeekBarChangeListener changeListener;
    /**
     * Derived as maxValue / steps with integer division. For example, 100 and 10 give 10. 100 and
     * 3 give 33, so a progress of 100 snaps down to 99. A maximum of 5 with 10 states gives 0,
     * which turns snapping off.
     */
    int stepSize;
    int steps;
    private String name;
    private int maxValue;

    public SliderWidget(Portlet portlet, ViewItem config) {
        super(portlet);
        this.config = config;
        XmlNode props = (XmlNode) config.source;
        page = ((PageHolder) portlet).getPage();
        int defaultValue = SamaUtils.parseIntOrDefault(props.getAttribute(page, "defaultValue"), 0);
        steps = SamaUtils.parseIntOrDefault(props.getAttribute(page, "states"), 10);
        maxValue = SamaUtils.parseIntOrDefault(props.getAttribute(page, "maximum"), 100);

        // Zero or negative states leave stepSize at 0, which turns snapping off and avoids
        // dividing by zero.
        if (steps > 0) {
            this.stepSize = maxValue / steps;
        }
        setMax(maxValue);
        // Progress is set before the listener is attached, so the default value is neither snapped
        // nor signalled.
        setProgress(defaultValue);
        // snap progress to the configured states
        changeListener = new SliderSnapListener(this);
        this.setOnSeekBarChangeListener(changeListener);
    }

    /**
     * Clicks are ignored.
     *
     * @param ocl click action listener
     */
    @Override
    public void setClickAction(View.OnClickListener ocl) {
    }

    @Override
    public void setLayout(LinearLayout.LayoutParams lp) {
        setLayoutParams(lp);
    }

    @Override
    public void setTagValue(Object data) {
        this.setTag(data);
    }

    @Override
    public void setTextObject(Object textObject) {
        String str = (String) textObject;
        // 0 is the fallback for the text. If the new progress differs, it passes through the snap
        // listener and raises the change signal.
        int progress = SamaUtils.parseIntOrDefault(str, 0);
        setProgress(progress);
    }

    @Override
    public void setDescription(String txt) {
        name = txt;
    }

    @Override
    public void setTextContent(String content) {
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public String getTextContent() {
        // Reports the current progress, already snapped, as decimal text.
        return String.valueOf(getProgress());
    }
}
