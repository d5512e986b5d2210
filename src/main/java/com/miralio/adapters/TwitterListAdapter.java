/*
 * Builds tweet rows from maps that hold at least title and avatar_url, styling each row from a
 * JSON settings object. The constructor resolves the shared cell background, typeface and text
 * color once. getView applies them, sets the tweet text from HTML with web links, and starts the
 * avatar task at most once while avatarLoaded stays true. Each row shows whatever avatarBitmap
 * holds at the moment it is bound, which is null until something assigns it.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This field is static, so the inflater from the most recently constructed adapter serves all
     * instances.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> items;
    public FileDownloader downloader = new FileDownloader();
    Bitmap avatarBitmap;
    private Drawable background;
    private Typeface typeface;
    public JSONObject settings;
    public Context context;
    private ScreenHelper screenHelper;
    /**
     * Overwritten on every getView, so it refers to the avatar view of the most recently bound
     * row.
     */
    private ImageView avatarView;
    private int textColor;
    boolean avatarLoaded = false;

    public TwitterListAdapter(Activity act, ArrayList<HashMap<String, String>> data,
                              JSONObject settings, Context context) throws JSONException {
        background = null;
        activity = act;
        items = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenHelper = new ScreenHelper(context);


        String imageName = settings.getJSONObject("tableCellBackground")
                .getString("name");
        String imagePath = MiraLioApplication.imageDirectoryPath + "/"
                + imageName + ".png";
        // In live mode, when the PNG at imageDirectoryPath/<name>.png is absent, the background is
        // first fetched from imageURL. Otherwise the file is read as it is.
        if(MiraLioApplication.isLiveMode && !new File(imagePath).exists())
            downloader.downloadImageFromUrl(settings.getJSONObject(
                    "tableCellBackground").getString("imageURL"));
        background = downloader.ImageFromPath(imagePath);
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/" + settings.getString("tableFontName")
                        + ".ttf");
        textColor = screenHelper.getColor(settings
                .getJSONObject("tableTextColor"));

        this.settings = settings;
        this.context = context;
    }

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
        if (convertView == null)
            vi = inflater.inflate(R.layout.twitter_list_item, null);

        avatarView = (ImageView) vi.findViewById(R.id.avatar_image);
        TextView tweet = (TextView) vi.findViewById(R.id.tweet);

        try {
            tweet.setTextSize(settings.getInt("tableFontSize"));
            tweet.setTypeface(typeface);
            tweet.setTextColor(textColor);

            // org.json returns the text null for a JSON null, which picks a tweet height of 100
            // scaled for the device. Any other value must parse as an int and becomes the row's
            // minimum height in pixels. A non-numeric value throws NumberFormatException, which
            // the catch below does not handle.
            if (!settings.getString("tableRowHeight").equals("null")) {
                vi.setMinimumHeight(Integer.parseInt(settings
                        .getString("tableRowHeight")));
            } else {
                tweet.setHeight(((AveActivity) activity)
                        .getHeightForDevice(100));
            }

            tweet.setGravity(Gravity.CENTER_VERTICAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        vi.setBackgroundDrawable(background);
        HashMap<String, String> entry = new HashMap<String, String>();

        entry = items.get(position);
        tweet.setText(Html.fromHtml(entry.get("title")));
        // This must follow setText, since Linkify scans the text the view currently holds to turn
        // plain web URLs into links.
        Linkify.addLinks(tweet, Linkify.WEB_URLS);
        // The avatar is fetched once, off the UI thread, and reused for every row.
        if (!avatarLoaded) {
            // The avatar is requested at 75x75 from whichever row binds first. If that fails,
            // avatarLoaded goes back to false and the next getView tries again.
            avatarLoaded = true;
            new AvatarLoadTask(this).execute(entry.get("avatar_url"));
        }
        avatarView.setImageBitmap(avatarBitmap);

        return vi;
    }
}
