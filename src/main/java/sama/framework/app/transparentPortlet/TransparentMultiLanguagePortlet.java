/*
 * Screen that shows a language list and receives its item clicks through onItemClick, which does
 * nothing here.
 */
package sama.framework.app.transparentPortlet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Vector;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import sama.framework.controls.widget.ControlSpec;
import sama.framework.display.Rect2;

public class TransparentMultiLanguagePortlet extends TransparentPortlet
		implements AdapterView.OnItemClickListener {

	// user language selection
	private Vector items;
	// While set, the list's own touch listener is skipped.
	public boolean touchDisabled;

	public TransparentMultiLanguagePortlet() {
		super('\0');
	}

	public final void addItem(ControlSpec item) {
		if (items == null)
			items = new Vector();
		items.addElement(item);
	}

	@Override
	protected final Rect2 getBounds() {
		// No bounds are reported, unlike the full-screen rectangle of TransparentPortlet.
		return null;
	}

	public final Vector getItems() {
		return items;
	}

	@Override
	public final int getDefaultLayoutId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate, so any read of it during the base class's creation sees
		// false.
		useDefaultContent = false;
		super.onCreate(savedInstanceState);

		setContentView(ResourceIds.multi_language);

		ListView languageListView = (ListView) findViewById(SamaViewIds.language_list);
		languageListView.setOnItemClickListener(this);

		// Replaces the item list, so items added before onCreate are dropped; onInit runs
		// afterwards, so the items it adds remain.
		items = new Vector();

		onInit();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
	}
}
