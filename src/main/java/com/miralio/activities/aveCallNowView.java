package com.miralio.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.miralio.mobi72817677156.R;

public class aveCallNowView extends AveActivity
{
    private ImageView image;

    public aveCallNowView()
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.call_now);
        // screenJson is loaded from the "jObj" extra before the click handler, which gets this activity, is
        // attached.
        screenJson = getJSON(this);
        image = (ImageView)findViewById(R.id.call_now_image);
        image.setOnClickListener(new CallNowClickListener(this));
    }

}
