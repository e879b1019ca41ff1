/*
 * A TextView that serves as an ExirView: text, tag, layout params and click listener calls go
 * straight to the matching TextView methods, and asView returns the view itself. Descriptions are
 * not stored, so getDescription always returns null whatever setDescription was given.
 */
package exir.pageManager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelView extends TextView implements ExirView {

    public LabelView(Context context) {
        super(context);

    }

    @Override
    public final String getDescription() {
        return null;
    }

    @Override
    public final View asView() {
        return this;
    }

    @Override
    public final void setDescription(String description) {
    }

    @Override
    public final void setTextContent(String textContent) {
        setText(textContent);

    }

    @Override
    public final void setTextObject(Object textObject) {
        // The cast throws ClassCastException for a non-String object, while null is passed on to
        // setText.
        setText(((String) textObject));
    }

    @Override
    public final void setLayout(LinearLayout.LayoutParams params) {
        setLayoutParams(params);
    }

    @Override
    public final void setTagValue(Object tagValue) {
        setTag(tagValue);
    }

    @Override
    public final void setClickAction(View.OnClickListener listener) {
        super.setOnClickListener(listener);

    }

    @Override
    public final String getTextContent() {
        return getText().toString();
    }

}
