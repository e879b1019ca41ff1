/*
 * Shows a captcha image and an input box for a BaseWebServiceRequest. Both objects are taken from
 * ObjectRegistry by the ids in the intent extras; option 1 sends the typed text to checkCaptcha
 * and option 2 asks the request for a new image.
 */
package com.ralvivik.mobile.portal.engine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.ListPageController;

import sama.framework.app.Portlet;
import utils.registry.ObjectRegistry;

public class CaptchaPage extends Portlet {

	private BaseWebServiceRequest webRequest;
	private ImageView captchaImage;
	private EditText captchaInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setViewHandler(new ListPageController());
		super.onCreate(savedInstanceState);
		this.setTitleText("کد امنيتي");
		this.setContentView(LayoutIds.contentPage);

		this.webRequest = (BaseWebServiceRequest) ObjectRegistry.getInstance()
				.take(
						this.getIntent().getExtras().getInt(
								"webRequestObject"));

		Bitmap image = (Bitmap) ObjectRegistry.getInstance().take(
				this.getIntent().getExtras().getInt("imageObject"));

		this.captchaImage = (ImageView) this.findViewById(ViewIds.captchaImage);
		this.captchaImage.setImageBitmap(image);

		this.captchaInput = (EditText) this.findViewById(ViewIds.captchaInput);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the cases matched in onOptionsItemSelected.
		menu.add(0, 1, 0, "تاييد");
		menu.add(0, 2, 0, "تغيير تصوير");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 1: {

			captchaInput.getText().toString();
			// An empty entry sends nothing to the request.
			if(captchaInput.getText().toString().compareTo("")!=0)
				this.webRequest.checkCaptcha(this, captchaInput.getText()
					.toString());
			break;
		}
		case 2: {
			this.webRequest.requestCaptcha(this);
			break;
		}
		}
		// Both items reach the superclass handler after their own action.
		return super.onOptionsItemSelected(item);
	}
}
