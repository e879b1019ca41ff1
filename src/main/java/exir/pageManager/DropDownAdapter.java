/*
 * Adapts a vector of MenuItem2 entries for a spinner-style control. Both the closed view and each
 * drop-down row are built by buildView, which wraps the item's label in a right-gravity
 * LinearLayout on the form page. The two differ only in which style name is passed: textStyle for
 * the closed view and dropDownStyle for the list.
 */
package exir.pageManager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;
import sama.framework.display.VectorAdapter;

final class DropDownAdapter extends VectorAdapter {
    private ExirFormPortlet page;
    private final String textStyle;
    private final String dropDownStyle;

    DropDownAdapter(ExirFormPortlet form, Context paramContext, Vector items, String textStyle, String dropDownStyle) {
        super(paramContext, items);
        this.page = form;
        this.textStyle = textStyle;
        this.dropDownStyle = dropDownStyle;
    }

    /**
     * Builds a new view for every call and ignores any recycled view, so each row costs a fresh
     * LinearLayout and TextView. Items must be MenuItem2 or the cast throws ClassCastException.
     */
    private View buildView(String paramString, int index) {
        LinearLayout localLinearLayout = new LinearLayout(page.formPage);
        localLinearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // MATCH_PARENT width lets the right alignment take effect.
        localLinearLayout.setGravity(Gravity.RIGHT);
        TextView localTextView = new TextView(page.formPage);
        localTextView.setText(((MenuItem2) this.items.elementAt(index)).label);
        localLinearLayout.addView(localTextView);

        // When both a style and a view handler are present, its applyStyle decides the text look, and the
        // default right gravity and black color below are not applied.
        if ((paramString != null) && (page.formPage.viewHandler != null)) {
            page.formPage.viewHandler.applyStyle(localTextView, paramString);
            return localLinearLayout;
        }
        localTextView.setGravity(Gravity.RIGHT);
        localTextView.setTextColor(Color.BLACK);
        return localLinearLayout;
    }

    @Override
    public final View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // paramView is not reused here; a new view is built every time.
        return buildView(this.dropDownStyle, paramInt);
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        return buildView(this.textStyle, paramInt);
    }
}
