/*
 * Builds the data for a cover-flow carousel from aveCoverView.coverItems and serves one image view
 * per item. The constructor walks the JSON array once and fills parallel arrays on the shared
 * aveCoverView (images, itemIndices, titles, subtitles), which the click and launch classes read
 * by position, so it must run before any tap is handled. getView loads each picture by subtitle
 * through jsonHelper rather than from the images array, and sizes it through the view's device
 * scaling helpers.
 */
package com.miralio.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miralio.layouts.CoverFlow;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoverAdapter extends BaseAdapter {
    private String[] descriptions;
    private Context context;
    private ImageView[] imageViews;
    public GestureDetector gestureDetector;
    final aveCoverView coverView;

    public CoverAdapter(aveCoverView coverView, Context c) {
        this.coverView = coverView;
        context = c;
        gestureDetector = new GestureDetector(context, new CoverFlow(c));

        // All arrays are sized to coverItems.length(), so one position means the same item in each
        // of them.
        imageViews = new ImageView[coverView.coverItems.length()];
        coverView.images = new Drawable[coverView.coverItems.length()];
        coverView.subtitles = new String[coverView.coverItems.length()];
        coverView.itemIndices = new int[coverView.coverItems.length()];
        coverView.titles = new String[coverView.coverItems.length()];
        descriptions = new String[coverView.coverItems.length()];

        for (int index = 0; index < coverView.coverItems.length(); index++) {
            JSONObject jsonObject = null;
            try {

                jsonObject = coverView.coverItems.getJSONObject(index);
                String imagePath = null;
                if (jsonObject.getString("imageName").equals("null")) {
                    imagePath = null;
                } else {
                    // Only the last path segment of imageURL is kept and looked up in the app's
                    // files directory; for example an imageURL ending in /img/a.png maps to
                    // /data/data/<package>/files/a.png.
                    String[] splittedImageURL = jsonObject.getJSONObject("imageName")
                            .getString("imageURL").split("/");
                    imagePath = ("/data/data/" + coverView.getPackageName() + "/files/" + splittedImageURL[splittedImageURL.length - 1]);
                }
                coverView.images[index] = Drawable.createFromPath(imagePath);
                coverView.itemIndices[index] = Integer.parseInt(jsonObject
                        .getString("accountScreenID"));
                coverView.titles[index] = jsonObject.getString("screenType");
                // Fields set before a JSONException keep their values; here imageName must be an
                // object, otherwise subtitles and descriptions stay null for that item.
                coverView.subtitles[index] = jsonObject.getJSONObject(
                        "imageName").getString("name");
                descriptions[index] = jsonObject.getString("description");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    // Returns the number of images
    public int getCount() {
        return coverView.images.length;
    }

    // Returns the position as the item
    public Object getItem(int position) {
        return position;
    }

    // Returns the position as the item ID
    public long getItemId(int position) {
        return position;
    }

    // Returns an ImageView based on the position
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh ImageView is built on every call and convertView is ignored, so no view is
        // recycled.
        ImageView imageView = new ImageView(context);


        imageView.setImageDrawable(coverView.jsonHelper.getLocalBitmapDrawable(
                coverView.subtitles[position], coverView.context.getPackageName()));

        imageView.setLayoutParams(new CoverFlow.LayoutParams(
                coverView.getWidthForDevice(160), coverView.getHeightForDevice(160)));
        return imageView;
    }
}
