/*
 * Refreshes the home-screen widgets. onUpdate first prepares the assets, the database and the app
 * context, and then shows the configured content item. It then reads the widget text from a
 * downloaded file and loads the widget image through BitmapLoader. Finally updateWidgets pushes
 * the text and the image to every widget id it is given.
 */
package com.ralvivik.mobile.portal.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.pages.SplashPage;
import com.ralvivik.mobile.portal.services.ContentItem;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;

public class MainWidgetProvider extends AppWidgetProvider {
	
	private static DateFormat clockUpdateAction = new SimpleDateFormat("hh:mm:ss");
	private static String clockUpdateAction2 = "CLOCK_WIDGET_UPDATE";
	private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, String text, Bitmap bmp)
	{
		for (int i = 0, n = appWidgetIds.length; i < n; i++) {
			int appWidgetId = appWidgetIds[i];

			Intent in = new Intent(context, SplashPage.class);
			in.setAction(clockUpdateAction2);
			in.putExtra("msg", "FromWidget");
			// Every widget gets the same click intent, so tapping the text of any of them opens
			// SplashPage with action CLOCK_WIDGET_UPDATE and a msg extra of FromWidget.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, 0);
			
			// Get the layout for the App Widget and attach an on-click listener
			// to the text view
			RemoteViews views = new RemoteViews(context.getPackageName(), LayoutIds.mainWidget);
			views.setOnClickPendingIntent(ViewIds.widgetText, pendingIntent);

			views.setTextViewText(ViewIds.widgetText, text);
			
			// Without a bitmap, the image view is removed from the layout with GONE rather than
			// left empty.
			if(bmp==null)
			{
				views.setViewVisibility(ViewIds.widgetImage, View.GONE);
			}
			else
			{
				views.setImageViewBitmap(ViewIds.widgetImage, bmp);
			}

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		
		// The asset manager, database helper, app context and first page are set up in this order
		// before anything below reads from AppContext.
		BitmapLoader.assets=context.getAssets();
		
		DatabaseHelper.initialize(context);
		
		AppContext appContext=AppContext.getInstance();
		
		appContext.load();
		
		FirstPage.initialize(context, appContext);
		
		// Any failure while creating or showing the content item is swallowed, so the widgets are
		// still updated.
		try 
		{
			
			ContentItem item=ContentItem.create(appContext.contentSource);
			item.show();
				
		} 
		catch (Exception e)
		{
		}
		
		
		
		
		// The text stays empty when the file is absent. The file is read from the download folder
		// inside the app's private data directory (/data/data/<package> on a device).
		String textToShow="";
		String fileName=SamaUtils.getDataDirectory(context)+"/"+SamaUtils.downloadDir+"/"+AppContext.getInstance().widgetTextFile;
		if((new File(fileName)).exists())
		{
			textToShow=SamaUtils.readFileText(fileName);
		}
		Bitmap bmp=BitmapLoader.loadBitmap(AppContext.getInstance().widgetImagePath, context.getAssets());
		
		
		// A literal backslash followed by n in the file becomes a real line break, so Hello\nWorld
		// shows on two lines.
		if(textToShow!=null)textToShow=textToShow.replace("\\n","\n");
		updateWidgets(context, appWidgetManager, appWidgetIds, textToShow, bmp);
		
	}
    
}
