/*
 * Opens the detail screen for a tapped RSS row. It loads the activity class by name, passes the
 * row's title, description, date and link plus the fragment's screenId as extras, updates app
 * state, and then starts the activity.
 */
package com.miralio.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.miralio.views.RssItem;

/**
 * 
 * Custom {@link android.widget.AdapterView.OnItemClickListener} implementation
 * that is used for {@link aveRSSViewFragment}.
 * 
 */
final class RssItemClickListener implements OnItemClickListener
{

	final private aveRSSViewFragment rssFragment;
	
	RssItemClickListener(aveRSSViewFragment rssFragment)
	{
		super();
		this.rssFragment = rssFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			final int position, long id) {


		// A screenId of -1 makes taps do nothing.
		if (rssFragment.screenId != -1) {
			Class classFile = null;
			RssItem message = new RssItem();
			// List positions run one ahead of items, so position 1 maps to items.get(0), and the
			// same shifted index goes out as the position extra.
			message = rssFragment.items.get(position - 1);
			try {
				// The class is looked up by name at runtime; a failed lookup is only logged.
				classFile = Class
						.forName("com.miralio.activities.aveRSSContentView");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent aveRSSContentViewIntent = new Intent(rssFragment.getActivity(),
					classFile);
			aveRSSContentViewIntent.putExtra("position", position - 1);
			aveRSSContentViewIntent.putExtra("title", message.title);
			aveRSSContentViewIntent.putExtra("desc", message.description);
			aveRSSContentViewIntent.putExtra("pubdate", message.pubDate);
			aveRSSContentViewIntent.putExtra("link", message.link);
			aveRSSContentViewIntent.putExtra("screenId",
					rssFragment.screenId);

			// App state is updated before startActivity, so it is in place when the new screen
			// starts.
			rssFragment.app.setTabActive(rssFragment.getActivity(), false);
			rssFragment.app.addInnerStep(1);

			rssFragment.startActivity(aveRSSContentViewIntent);
		}
	}

}
