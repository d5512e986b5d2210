/*
 * List click handler for the RSS screen that opens aveRSSContentView for the tapped feed item,
 * passing its index, title, description, publication date, link and the screen id as extras.
 */
package com.miralio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.miralio.views.RssItem;

final class RssItemClickListener implements AdapterView.OnItemClickListener {
   final aveRSSView view;

   RssItemClickListener(aveRSSView view) {
      this.view = view;
   }

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
      // A screenId of -1 turns item taps into no-ops.
      if(view.screenId != -1) {
         Class nextClass = null;
         RssItem rssItem = new RssItem();
         // The list has a header row, so item positions are shifted by one
         rssItem = view.feedItems.get(position - 1);

         try {
            nextClass = Class.forName("com.miralio.activities.aveRSSContentView");
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
         }

         Intent myIntent = new Intent(view, nextClass);
         // List position 3 maps to feedItems index 2, which is also what the position extra
         // carries.
         myIntent.putExtra("position", position - 1);
         myIntent.putExtra("title", rssItem.title);
         myIntent.putExtra("desc", rssItem.description);
         myIntent.putExtra("pubdate", rssItem.pubDate);
         myIntent.putExtra("link", rssItem.link);
         myIntent.putExtra("screenId", view.screenId);
         // Before the content screen starts, the tab is marked inactive and one inner navigation
         // step is recorded.
         view.app.setTabActive(view, false);
         view.app.addInnerStep(1);
         view.startActivity(myIntent);
      }
   }
}
