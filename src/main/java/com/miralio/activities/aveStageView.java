/*
 * Lets the user type an app code and submit it. onCreate first lifts StrictMode's thread checks,
 * goes fullscreen without a title, and wires the Facebook, Twitter and web page buttons. It fills
 * the code field from MiraLioApplication, opens an intro dialog when the field is touched, and
 * passes the login button to StageConnectListener. An intent carrying "localObj" starts that login
 * at once with a programmatic click. onCreateDialog builds the download progress dialog for id 0.
 */
package com.miralio.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

public class aveStageView extends AveActivity {

    MiraLioApplication app;

    EditText appCodeField;
    Button loginButton;


    ProgressDialog downloadDialog;
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back always ends the screen with finish().
        finish();
    }

    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton webpageButton;

    private RelativeLayout loginLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any listener is wired, so code started from this screen may do network or
        // disk work on the main thread without StrictMode flagging it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stage);


        facebookButton = (ImageButton)findViewById(R.id.login_facebook);
        twitterButton = (ImageButton)findViewById(R.id.login_twitter);
        webpageButton = (ImageButton)findViewById(R.id.login_webpage);

        facebookButton.setOnClickListener(new FacebookClickListener(this));
        twitterButton.setOnClickListener(new TwitterClickListener(this));
        webpageButton.setOnClickListener(new WebpageClickListener(this));




        app=(MiraLioApplication) this.getApplication();
        loginLayout=(RelativeLayout)findViewById(R.id.stage_login_layout);
        appCodeField=(EditText)findViewById(R.id.app_code);
        downloadDialog = new ProgressDialog(this);

        // A single space counts as no stored code; any other value is copied into the field.
        if (!MiraLioApplication.getAppCode().equals(" ")){
            appCodeField.setText(MiraLioApplication.getAppCode());
        }
        loginButton=(Button)findViewById(R.id.login_button);

        // Built once and handed to the touch listener, so each touch reuses the same dialog.
        final StageIntroDialog introDialog=new StageIntroDialog(this,aveStageView.this);

        appCodeField.setOnTouchListener(new StageIntroTouchListener(this,introDialog));





        loginButton.setOnClickListener(new StageConnectListener(this));

        Bundle bundle=this.getIntent().getExtras();

        // The bundle is null when the activity starts without extras. Only the presence of
        // "localObj" is checked, not its value, and performClick runs the same listener a user tap
        // would.
        if (bundle!=null && bundle.containsKey("localObj")){
            loginButton.performClick();

        }



    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 0 is the only dialog: a horizontal bar out of 100 that cannot be cancelled, shown
        // here and then returned. Any other id returns null.
        switch (id) {
            case 0:
                downloadDialog.setMessage(context.getResources().getString(R.string.app_download));
                downloadDialog.setIndeterminate(false);
                downloadDialog.setMax(100);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                dialog = downloadDialog;
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }


}
