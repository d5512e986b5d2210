/*
 * Shows a live TV stream screen. onCreateView reads the screen JSON from the "jObj" argument into
 * the static broadcastJson, attaches the play, error, touch and prepared listeners, each given
 * this fragment, and, when the device is online, parses the "tvBroadcastLink" value into
 * streamUri. When offline, or when the link can't be read or parsed, it shows a toast and finishes
 * the host activity, so the screen is not kept open without a stream address.
 */
package com.miralio.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

public class aveTVBroadcastViewFragment extends Fragment {
	/** The main view */
    private View rootView;
    /**MiraLio Application holds basic miralio data*/
    private MiraLioApplication app;
    /**Holds JSON data of selected broadcast data*/
    public static JSONObject broadcastJson = null;
    /** Stream URI of the broadcast */
    public Uri streamUri;
    
    private NetworkHelper networkHelper;
    
    VideoView videoView;
    ProgressBar spinner;
    ImageButton playButton;
    /** Progress dialog of the screen */
    ProgressDialog progressDialog;
    
    /** Supported file extensions */
    private String[] supportedExtensions = { "m3u8", "mp4", "3gp", "mkv"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.video_broadcast_view, container, false);
        Bundle extras = getArguments();
    	networkHelper=new NetworkHelper(getActivity());
        try {
        	// broadcastJson is static, so a malformed "jObj" leaves whatever value it already
        	// held, null on first use; the NullPointerException catch below covers that case.
        	broadcastJson= new JSONObject(extras.getString("jObj"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        progressDialog=  new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_DARK);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
		
		app=(MiraLioApplication)getActivity().getApplication();
        progressDialog.dismiss();
        
        // Outside live mode, the host activity's ScreenDisplayStats runs once each time the view
        // is created.
        if(!MiraLioApplication.isLiveMode){
	    	((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
	    }
        videoView = (VideoView) rootView.findViewById(R.id.video_broadcast_view);
        spinner = (ProgressBar) rootView.findViewById(R.id.my_spinner);
        playButton = (ImageButton) rootView.findViewById(R.id.play_tv);
        playButton.setOnClickListener(new TVPlayClickListener(this));
        videoView.setOnErrorListener(new TVVideoErrorListener(this));
        videoView.setOnTouchListener(new TVVideoTouchListener(this));
        
        if(networkHelper.isConnected()){
        	String videoUrlTxt = null ;
			try {
				// A missing key or a null broadcastJson leaves videoUrlTxt null; that null is not
				// handled here but fails in the next try block.
				videoUrlTxt = broadcastJson.getString("tvBroadcastLink");
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
			}
        	try {
        		// With videoUrlTxt null, Uri.parse and split throw NullPointerException, which the
        		// catch below turns into the stream-link toast before finishing the activity.
        		streamUri = Uri.parse(videoUrlTxt);
        		videoUrlTxt.split("\\.");
        		videoView.requestFocus(); 
        		videoView.setOnPreparedListener(new TVVideoPreparedListener(this));
        		if(!MiraLioApplication.getIsTabMenu()){
        			playButton.setClickable(false);
        		} else {
        			playButton.setVisibility(View.VISIBLE);
        		}
    		} catch (Exception e) {
    			progressDialog.dismiss();
    			Toast.makeText(getActivity().getApplicationContext(),
    	    			    getResources().getString(R.string.please_check_your_stream_link),
    	    			    Toast.LENGTH_LONG).show();
    	    	getActivity().finish();
    		}

        }else{
    		// Offline, the screen closes straight away with a connection toast, while the
    		// listeners set above stay attached to the view that is still returned.
    		progressDialog.dismiss();
     	   Toast.makeText(getActivity().getApplicationContext(),
    			    getResources().getString(R.string.please_check_your_internet_connection),
    			    Toast.LENGTH_LONG).show();
     	    getActivity().finish();
        }
        
        return rootView;
    }
}
