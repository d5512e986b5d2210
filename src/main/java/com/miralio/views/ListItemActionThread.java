/*
 * Performs the action for a tapped list row on its own thread, choosing by the listener's type.
 * Phone opens the dialer filled in with the data, mail opens an email chooser addressed to it, and
 * map starts the map activity for the listener's screen. All inputs are read from the owning
 * listener's fields.
 */
package com.miralio.views;

import android.content.Intent;
import android.net.Uri;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.layouts.Forms;

final class ListItemActionThread extends Thread
{
	final ListItemClickListener owner;

	ListItemActionThread(ListItemClickListener listener)
	{
		super();
		this.owner = listener;
	}

	@SuppressWarnings("rawtypes")
	public final void run()
	{
		Class mapViewClass = null;
		if (this.owner.type.equals(Forms.TYPE_PHONE))
		{
			Intent callIntent;
	        // ACTION_DIAL only fills in the number; the user still has to place the call.
	        callIntent = new Intent(Intent.ACTION_DIAL);
	        callIntent.setData(Uri.parse("tel:"+this.owner.data));
	        this.owner.context.startActivity(callIntent);
		}
		else if (this.owner.type.equals(Forms.TYPE_MAIL))
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", this.owner.data, null));
			this.owner.context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
		}
		else if (this.owner.type.equals(Forms.TYPE_MAP))
		{
			
				try 
				{
					// The activity class is looked up by name at run time, inside the package the
					// application names.
					mapViewClass = Class.forName(MiraLioApplication.activitiesPackage+".aveMapView");
				} 
				catch (ClassNotFoundException e) 
				{
					e.printStackTrace();
				}
				Intent nextScreen = new Intent(this.owner.context, mapViewClass);
				nextScreen.putExtra("screenId", this.owner.screenId);
				// The screen's JSON is fetched from local storage by screen id and passed as a
				// string, with the current connectivity flag handed to the helper.
				nextScreen.putExtra("jObj", String.valueOf(new JsonHelper().getJSONFromLocalByID(owner.context,
						String.valueOf(owner.screenId), true, new NetworkHelper(owner.context).isConnected())));
				// Both application updates happen before the activity starts, so the new screen
				// sees the tab marked inactive and one more inner step.
				this.owner.listField.app.setTabActive(owner.context, false);
				owner.listField.app.addInnerStep(1);
				this.owner.context.startActivity(nextScreen);
		}
	}
}
