/*
 * Plays the stream named by "tvBroadcastLink" in the "jObj" intent extra in a full-screen
 * VideoView and forces landscape orientation once setup succeeds. Error, completion, touch and
 * prepared listeners each receive this activity. With no network connection, or if setting up the
 * stream throws, a toast is shown and the activity finishes.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

public class aveFullScreenVideo extends AveActivity{
	private MiraLioApplication app;
	public Uri streamUri;
	private String[] formats = {"m3u8", "mp4", "3gp", "mkv"};
	ProgressBar spinner;
	ImageButton playButton;
	 VideoView videoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.video_broadcast_view);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		app = (MiraLioApplication) this.getApplication();
		videoView = (VideoView) findViewById(R.id.video_broadcast_view);
		spinner=(ProgressBar)findViewById(R.id.my_spinner);
		playButton = (ImageButton) findViewById(R.id.play_tv);
		// The play button starts unclickable and GONE, so it takes no space in the layout.
		playButton.setClickable(false);	
		playButton.setVisibility(View.GONE);
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));
		
		if(networkHelper.isConnected()){
			try {
				screenJson = new JSONObject(getIntent().getStringExtra("jObj"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String link = null;
			try {
				// If the extra failed to parse, screenJson keeps its previous value, and only a
				// JSONException from this lookup is caught.
				link = screenJson.getString("tvBroadcastLink");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        Boolean error = false;
	      
	        	try{
	        	streamUri = Uri.parse(link);
	        	// A null link throws here or in Uri.parse above, and ends in the catch below.
	        	String[] query = link.split("\\.");
	        	videoView.setVideoURI(streamUri);
		        videoView.requestFocus();
		        videoView.setOnPreparedListener(new VideoPreparedListener(this));
		        // Landscape is requested only after the URI and the prepared listener are in
		        // place.
		        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        }catch(Exception e){
	        	// Any failure in setup dismisses the dialog, shows the stream-link message and
	        	// closes the activity.
	        	progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_stream_link), Toast.LENGTH_LONG).show();
					finish();
	        }
		}
						else{
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
				finish();
			}
		
	}
}
