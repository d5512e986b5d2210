/*
 * Binds a list of string maps to rows of the content_list_item layout. On each call getView reuses
 * or inflates a row and applies the shared settings JSON: title font, size and colour, a row
 * height and a square thumbnail scaled from the screen height, and a row background loaded as a
 * PNG from the application's image directory. Item data then fills the title, shows a speaker icon
 * when the item has a file URL and loads the thumbnail from its img_url path. Settings styling
 * runs before item data on every call, so a recycled row is fully restyled each time.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for content rows. Item maps may hold "title", "img_url" (read as a local image path) and
 * "fileURL". A settings key holding the string "null" is skipped.
 */
public final class Mp3ListAdapter extends BaseAdapter {
    private Activity activity;
    private static LayoutInflater inflater = null;
    /**
     * Static, so each newly constructed adapter replaces the inflater that the getView of every
     * instance uses.
     */
    private ArrayList<HashMap<String, String>> items;
    public FileDownloader downloader = new FileDownloader();
    public MiraLioApplication app = new MiraLioApplication();
    public ImageLoader imageLoader;
    public JsonHelper helper;
    public JSONObject settings;
    public Context context;
    private ScreenHelper screenHelper;

    /**
     * The settings object and context are kept by reference and read on every getView call. The
     * context must be an Activity, because getView casts it to read the display metrics.
     */
    public Mp3ListAdapter(Activity act, ArrayList<HashMap<String, String>> data,
                               JSONObject settings, Context context) {
        activity = act;
        items = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        helper = new JsonHelper();
        this.settings = settings;
        this.context = context;
    }

    /**
     * Rows map one to one to list entries by position.
     */
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Only a missing convertView is inflated. A recycled row keeps its previous icons, image
        // and size, which is why each visibility below is set on both branches.
        if (convertView == null)
            vi = inflater.inflate(R.layout.content_list_item, null);
        screenHelper = new ScreenHelper(context);
        String imageName = null;
        TextView title = (TextView) vi.findViewById(R.id.content_list_title);
        ImageView thumb_image = (ImageView) vi
                .findViewById(R.id.content_list_image);
        ImageView arrow_image = (ImageView) vi.findViewById(R.id.arrow_image);

        // This is the thumbnail's own LayoutParams object. The sizing below edits it, and it is
        // handed back to the view after the try block.
        ViewGroup.LayoutParams params = thumb_image.getLayoutParams();

        // A settings key absent altogether throws JSONException. That abandons the rest of this
        // row's styling and sizing.
        try {
            // When this stays null, the background path ends in "/null.png".
            if (!settings.getString("tableCellBackground").equals("null"))
                imageName = settings.getJSONObject("tableCellBackground")
                        .getString("name");

            // The font size is taken in scaled pixels, the unit that TextView.setTextSize(float)
            // uses.
            if (!settings.getString("tableFontSize").equals("null"))
                title.setTextSize(settings.getInt("tableFontSize"));

            // For example, a tableFontName of Roboto loads fonts/Roboto.ttf from the assets. Only
            // JSONException is caught here, so any other exception from this block leaves getView.
            if (!settings.getString("tableFontName").equals("null"))
                title.setTypeface(Typeface.createFromAsset(
                        context.getAssets(),
                        "fonts/" + settings.getString("tableFontName")
                                + ".ttf"));

            if (!settings.getString("tableTextColor").equals("null"))
                title.setTextColor(screenHelper.getColor(settings
                        .getJSONObject("tableTextColor")));

            // This cast needs the context to be an Activity.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            int screenHeight = metrics.heightPixels;

            if (!settings.getString("tableRowHeight").equals("null")) {
                // Integer.parseInt needs the value as decimal integer text. A
                // NumberFormatException is not caught by the handler below.
                int height = Integer.parseInt(settings
                        .getString("tableRowHeight"));

                int actualHeight = 0;
                // With tabs shown, the row height is scaled to the space above the tab bar.
                if (MiraLioApplication.getTabActive()) {
                    height = Integer.parseInt(settings
                            .getString("tableRowHeight"));
                    // For example, a 1920-pixel screen with a 120-pixel tab bar, height 60 and
                    // base 480 gives 1800 * 60 / 480 = 225.
                    actualHeight = Math.round((screenHeight - MiraLioApplication
                            .getTabHeight()) * height / MiraLioApplication.baseHeight);
                } else {
                    actualHeight = Math.round(screenHeight * height
                            / MiraLioApplication.baseHeight);
                }

                // This sets only a minimum. A long title can still make the row taller.
                vi.setMinimumHeight(actualHeight);
                // The thumbnail is a square 5 pixels shorter than the row.
                params.height = actualHeight - 5;
                params.width = actualHeight - 5;
            } else {
                int actualHeight = 0;
                // Without tableRowHeight, 45 base units are used. For example, 1920 * 45 / 480 =
                // 180, with a 175-pixel thumbnail.
                actualHeight = Math.round(screenHeight * 45
                        / MiraLioApplication.baseHeight);
                vi.setMinimumHeight(actualHeight);
                params.height = actualHeight - 5;
                params.width = actualHeight - 5;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is applied even when an exception skipped the sizing, and then the params keep
        // whatever size they last had.
        thumb_image.setLayoutParams(params);

        String path = MiraLioApplication.imageDirectoryPath + "/" + imageName + ".png";

        vi.setBackgroundDrawable(downloader.ImageFromPath(path));
        HashMap<String, String> entry = new HashMap<String, String>();

        entry = items.get(position);
        // Every row gets the speaker drawable with 12 pixels of right padding. Only its visibility
        // changes from item to item.
        arrow_image.setImageResource(R.drawable.speaker);
        arrow_image.setPadding(0, 0, 12, 0);

        // The speaker icon shows only when fileURL is present and is not the string "null".
        if (entry.get("fileURL") == null
                || entry.get("fileURL").equals("null"))
            arrow_image.setVisibility(ImageView.GONE);
        else
            arrow_image.setVisibility(ImageView.VISIBLE);

        // Only a missing img_url hides the thumbnail. Here the string "null" counts as present.
        if (entry.get("img_url") == null)
            thumb_image.setVisibility(ImageView.GONE);
        else
            thumb_image.setVisibility(ImageView.VISIBLE);

        title.setText(entry.get("title"));
        title.setAutoLinkMask(Linkify.WEB_URLS);

        // When img_url is absent, a recycled row keeps its old drawable, but the GONE visibility
        // set above hides it.
        if (entry.get("img_url") != null) {
            thumb_image.setImageDrawable(downloader
                    .ImageFromPath(entry.get("img_url")));
        }

        return vi;
    }
}
