/*
 * Sets up a TV stream screen around a VideoView. onCreate wires the play button and the error,
 * touch and prepared listeners. When connected, it reads tvBroadcastLink from the screen JSON into
 * the public streamUri field. Outside tab-menu mode it forces landscape and makes the play button
 * unclickable; in tab-menu mode it shows the button. A failure while parsing the link, or having
 * no connection, shows a message and finishes the activity.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;

public class aveTvBroadcastView extends AveActivity {
    VideoView videoView;

    ImageButton playButton;

    MiraLioApplication app;
    /**
     * Set only when connected and the link parses; otherwise it stays null.
     */
    public Uri streamUri;

    private String[] supportedExtensions={"m3u8","mp4","3gp","mkv"};
    ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_broadcast_view);

        progressDialog = new ProgressDialog(aveTvBroadcastView.this,ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        app=(MiraLioApplication) this.getApplication();
        progressDialog.dismiss();

        if (!MiraLioApplication.isLiveMode) {
            ScreenDisplayStats(this);
        }


        videoView=(VideoView)findViewById(R.id.video_broadcast_view);
        spinner=(ProgressBar)findViewById(R.id.my_spinner);
        playButton = (ImageButton) findViewById(R.id.play_tv);
        playButton.setOnClickListener(new TvFullScreenClickListener(this));
        videoView.setOnErrorListener(new TvErrorListener(aveTvBroadcastView.this));
        videoView.setOnTouchListener(new TvTouchListener(this));

        if (networkHelper.isConnected()){
            screenJson = getJSON(context);

            String url=null;
            try {
                // A missing key leaves url null, so the split in the next try throws and reaches
                // the catch that finishes the screen.
                url=screenJson.getString("tvBroadcastLink");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Boolean f_supported = false;
            try{
                streamUri = Uri.parse(url);
                String extensions[]=url.split("\\.");

                videoView.requestFocus();
                // The prepared listener is attached only after streamUri is set, so it is never
                // attached when the link fails.
                videoView.setOnPreparedListener(new TvPreparedListener(this));

                // Outside tab-menu mode the screen turns landscape and the play button stops
                // taking taps; in tab-menu mode the button is made visible and stays clickable.
                if(!MiraLioApplication.getIsTabMenu()) {
                    playButton.setClickable(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
                else{
                    playButton.setVisibility(ImageButton.VISIBLE);
                }




            }
            catch (Exception e){
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_stream_link), Toast.LENGTH_LONG).show();

                // The toast uses the application context, so it stays on screen after finish()
                // closes the activity.
                finish();
            }
        }
        else{
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();

            finish();
        }

    }

    // The play button's full screen leaves this screen's dialog showing.
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the user comes back to this activity after it was stopped.
        progressDialog.dismiss();
    }
}
