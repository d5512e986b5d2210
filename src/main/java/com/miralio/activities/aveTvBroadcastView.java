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
    public Uri streamUri;

    private String[] supportedExtensions={"m3u8","mp4","3gp","mkv"};
    ProgressBar spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_broadcast_view);

        o = new ProgressDialog(aveTvBroadcastView.this,ProgressDialog.THEME_HOLO_DARK);
        o.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        o.setMessage(getResources().getString(R.string.please_wait));
        o.setIndeterminate(true);
        o.setCancelable(false);

        app=(MiraLioApplication) this.getApplication();
        o.dismiss();

        if (!MiraLioApplication.f_2) {
            ScreenDisplayStats(this);
        }


        videoView=(VideoView)findViewById(R.id.video_broadcast_view);
        spinner=(ProgressBar)findViewById(R.id.my_spinner);
        playButton = (ImageButton) findViewById(R.id.play_tv);
        playButton.setOnClickListener(new TvFullScreenClickListener(this));
        videoView.setOnErrorListener(new TvErrorListener(aveTvBroadcastView.this));
        videoView.setOnTouchListener(new TvTouchListener(this));

        if (p.isConnected()){
            x = getJSON(t);

            String url=null;
            try {
                url=x.getString("tvBroadcastLink");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            streamUri = Uri.parse(url);
            String extensions[]=url.split("\\.");
            Boolean f_supported = false;
            try{

                videoView.requestFocus();
                videoView.setOnPreparedListener(new TvPreparedListener(this));

                if(!MiraLioApplication.getIsTabMenu()) {
                    playButton.setClickable(false);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                }
                else{
                    playButton.setVisibility(ImageButton.VISIBLE);
                }




            }
            catch (Exception e){
                o.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_stream_link), Toast.LENGTH_LONG).show();

                finish();
            }
        }
        else{
            o.dismiss();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();

            finish();
        }

    }
}
