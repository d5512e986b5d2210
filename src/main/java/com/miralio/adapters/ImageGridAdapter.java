/*
 * Feeds a grid with one image view per URL in the array and hands each view to the Universal Image
 * Loader with the shared display options, which fetches and shows the picture. The array, loader,
 * options and inflater are passed in by the caller, and the item count is the array length.
 */
package com.miralio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miralio.mobi72817677156.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ImageGridAdapter extends BaseAdapter{
	private String[] urls = null;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	
	public ImageGridAdapter(Context ctx, String[] imgUrls,
			ImageLoader imgLoader,
			DisplayImageOptions options,
			LayoutInflater inflater){
		this.context = ctx;
		this.urls = imgUrls;
		this.imageLoader = imgLoader;
		this.displayOptions = options;
		this.inflater = inflater;
	}
	
	public final int getCount() {
		return urls.length;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
        new ImageView(context);
        final ImageView imageView;
        // A recycled cell is cast straight to ImageView, as is the root of the inflated
        // item_grid_image layout. A layout with any other root type would throw
        // ClassCastException.
        if (view != null)
            imageView = (ImageView) view;
        else {
            imageView = (ImageView) inflater.inflate(R.layout.item_grid_image, parent, false);

        }
        
        // This runs on every bind, including reuse, so a recycled cell is re-pointed at the URL
        // for its new position.
        imageLoader.displayImage(urls[position],imageView, displayOptions);
        
        return imageView;
	}

}
