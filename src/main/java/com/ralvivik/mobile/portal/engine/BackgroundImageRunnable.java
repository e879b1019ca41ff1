package com.ralvivik.mobile.portal.engine;

import android.graphics.drawable.BitmapDrawable;

import exir.webserviceManager.HttpRequestTask;

/**
 * Sets the login page's captcha image to the bitmap from a request. Run only after the response
 * holds a bitmap.
 */
final class BackgroundImageRunnable implements Runnable
{
	private final HttpRequestTask		bitmapSource;
	private LoginResponseHandler	owner;

	BackgroundImageRunnable(final LoginResponseHandler owner, final HttpRequestTask bitmapSource)
	{
		this.owner = owner;
		this.bitmapSource = bitmapSource;
	}

	@Override
	public final void run()
	{

		owner.page.captchaImage.setBackgroundDrawable(new BitmapDrawable(bitmapSource.getResponse().getBitmap()));
	}

}
