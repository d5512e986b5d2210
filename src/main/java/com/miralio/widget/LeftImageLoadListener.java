/*
 * Receives the first widget image once it has loaded, places it in the widget's left image view
 * and pushes the updated views to that widget id. The RemoteViews object is shared with the
 * right-image listener, so each update also carries any image already set there.
 */
package com.miralio.widget;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.miralio.mobi72817677156.R;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

final class LeftImageLoadListener extends SimpleImageLoadingListener {
	final RemoteViews views;
	final AppWidgetManager manager;
	final int widgetId;

	LeftImageLoadListener(RemoteViews views, AppWidgetManager manager, int widgetId) {
		super();
		this.views = views;
		this.manager = manager;
		this.widgetId = widgetId;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.views.setImageViewBitmap(R.id.image_left, loadedImage);
		this.manager.updateAppWidget(this.widgetId, this.views);
	}
}
