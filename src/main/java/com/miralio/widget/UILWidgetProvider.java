/*
 * Refreshes home-screen widgets. For each widget id it inflates the widget layout as RemoteViews
 * and asks the image loader for two cached images at 70 by 70. Listeners put the images in the
 * left and right slots and update the widget. An empty id array still initialises the loader but
 * loads nothing.
 */
package com.miralio.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.miralio.MiraLioApplication;
import com.miralio.activities.ImageCache;
import com.miralio.mobi72817677156.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class UILWidgetProvider extends AppWidgetProvider {
	/**
	 * The fake displayer draws into no view, because the bitmaps reach the widget only through the
	 * listeners.
	 */
	private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.displayer(new com.nostra13.universalimageloader.core.display.FakeBitmapDisplayer()).build();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The loader must be initialised before getInstance is used below.
		MiraLioApplication.initImageLoader(context);
		for (int widgetId : appWidgetIds) {
			// One RemoteViews object per widget, shared by both listeners so that each update
			// includes every image loaded so far.
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			ImageSize targetImageSize = new ImageSize(70, 70);
			ImageLoader.getInstance().loadImage(ImageCache.images[0], targetImageSize,
					displayOptions, new LeftImageLoadListener(views, appWidgetManager, widgetId));
			ImageLoader.getInstance().loadImage(ImageCache.images[1], targetImageSize,
					displayOptions, new RightImageLoadListener(views, appWidgetManager, widgetId));
		}
	}
}
