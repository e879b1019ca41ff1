/*
 * Restores a recent search when its entry is clicked. The clicked view's SearchRecord subtitle is
 * split on commas into column titles. Each column row in the page's resultsContainer is checked or
 * unchecked to match, and the record's title is then put back into the query box.
 */
package exir.pageManager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sama.framework.app.transparentPortlet.search.SearchRecord;
import sama.framework.d.text.TextUtils;

final class SearchItemClickListener
        implements View.OnClickListener
{
    private ExirSearchPage page;

    SearchItemClickListener(ExirSearchPage paramSearchPortlet)
    {
        page = paramSearchPortlet;
    }

    @Override
    public final void onClick(View view) {
        SearchRecord localSearchRecord = (SearchRecord)view.getTag();
        String[] arrayOfString = TextUtils.split(localSearchRecord.subtitle, ",");
        int i = page.resultsContainer.getChildCount();
        for (int j = 0; j < i; j++) {
            boolean bool = false;
            View localView = page.resultsContainer.getChildAt(j);
            if (localView.getClass() == RelativeLayout.class) {
                RelativeLayout localRelativeLayout = (RelativeLayout)localView;
                TextView localTextView = (TextView)localRelativeLayout.getChildAt(1);
                CheckBox localCheckBox = (CheckBox)localRelativeLayout.getChildAt(0);
                // check only the columns named in the record
                for (int k = 0; k < arrayOfString.length; k++) {
                    // The match is exact and case-sensitive. Example: subtitle "A,B" checks rows
                    // labelled A and B and unchecks all the others.
                    if (arrayOfString[k].compareTo(localTextView.getText().toString()) != 0)
                        continue;
                    bool = true;
                    break;
                }
                localCheckBox.setChecked(bool);
            }
        }
        page.queryInput.setText(localSearchRecord.title);
    }
}
