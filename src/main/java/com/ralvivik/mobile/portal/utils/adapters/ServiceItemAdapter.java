/*
 * Builds one row per ContentItem in the services vector, from the listRow layout. Each row shows
 * the formatted title and an icon. The icon is decoded from inline base64 data when present,
 * otherwise it is a scaled copy of the item's image. When the language setting is off, the icon
 * and extra-icon positions are swapped and the label is left-aligned between them. Colours come
 * from the session on every call, and the font is static and shared.
 */
package com.ralvivik.mobile.portal.utils.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bitmap.drawable.SafeBitmapDrawable;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.utils.TextFormatter;
import exir.language.Language;
import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import utils.Theme;

import java.util.Vector;

public final class ServiceItemAdapter extends ArrayAdapter {
	private static int[] cellSizes;
	private final Activity activity;
	private final Vector services;
	private static Typeface typeface;
	static {
		cellSizes = new int[0];
	}
	private boolean compactLayout;

	public ServiceItemAdapter(Activity activity, Vector services) {
		super(activity, LayoutIds.serviceItem, services);
		this.activity = activity;
		this.services = services;
		if (typeface == null) {
			Theme t = Theme.getInstance();
			typeface = t.loadFont(activity.getAssets());
		}
		// The language state is read once at construction, so a later change only applies to
		// adapters created after it.
		compactLayout = Language.getInstance().isEnabled();
	}

	@Override
	public final View getView(int position, View ignored, ViewGroup parent) {
		View v = activity.getLayoutInflater().inflate(LayoutIds.listRow, null);
		TextView textLabel = (TextView) (v.findViewById(ViewIds.itemTitle));
		textLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textLabel.setTypeface(typeface);
		AppContext ctx = AppContext.getInstance();
		textLabel.setTextColor(ctx.session.textColor);
		ContentItem item = (ContentItem) services.elementAt(position);
		textLabel.setText( TextFormatter.format(item.title) );
		ImageView imageIcon = (ImageView) (v.findViewById(ViewIds.itemIcon));
		Bitmap img = null;
		// Inline base64 icon data takes priority; the item's stored image is used only when
		// iconData is null or empty and hasImage is set.
		if (item.iconData != null && item.iconData.length() > 0) {
			img = BitmapLoader.decodeBase64(item.iconData);
		} else if (item.hasImage) {
			SafeBitmapDrawable image = item.getImage();
			if (image != null) {
				float f;
				// scale the icon to a fifteenth of the screen height
				f = (float) ((float)AppViewer.getScreenHeight() / (15.0 * (float)image.getBitmapHeight()));
				img = BitmapLoader.scaleBitmap(image.getBitmap(), f).getBitmap();
			}
		}
		imageIcon.setImageBitmap(img);
		v.setBackgroundColor(ctx.session.backgroundColor);
		
		// The icon and the extra icon exchange layout params, which moves the icon to the extra
		// icon's side. The label then fills the space RIGHT_OF the icon and LEFT_OF the extra
		// icon.
		if(!compactLayout){
        	textLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        	RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) imageIcon.getLayoutParams();
        	ImageView extraIcon = (ImageView)v.findViewById(ViewIds.itemExtraIcon);
        	RelativeLayout.LayoutParams extraIconParams = (RelativeLayout.LayoutParams) extraIcon.getLayoutParams();
        	extraIcon.setLayoutParams(iconParams);
        	imageIcon.setLayoutParams(extraIconParams);
        	RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        	labelParams.addRule(RelativeLayout.RIGHT_OF, ViewIds.itemIcon);
        	labelParams.addRule(RelativeLayout.LEFT_OF, ViewIds.itemExtraIcon);
        	textLabel.setLayoutParams(labelParams);
        }
		return v;
	}

}
