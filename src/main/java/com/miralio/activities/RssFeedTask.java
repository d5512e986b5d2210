/*
 * Downloads an RSS feed in the background, parses it with a pull parser into RssItem objects, and
 * merges the new ones into the aveRSSView lists on the UI thread. doInBackground fetches the first
 * URL, fills rssView.entries and rssView.entryMaps while tracking in currentTag which child
 * element is open, and returns entries. onPostExecute then adds items not already known to
 * feedItems, titles and links. It notifies the adapter and ends the list's refresh or load-more
 * state, depending on rssView.refreshing. The task writes straight into the view's fields, so it
 * shares that state with the activity.
 */
package com.miralio.activities;

import android.os.AsyncTask;

import com.miralio.views.RssItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class RssFeedTask extends AsyncTask<String, Integer, ArrayList<RssItem>> {

    RssFeedTask(aveRSSView view) {
        rssView = view;
    }

    final aveRSSView rssView;
    /**
     * Says which field the next TEXT events belong to; it is set by a recognized start tag and
     * reset to IGNORETAG by any end tag except item.
     */
    private aveRSSView.RSSXMLTag currentTag;

    @Override
    protected final ArrayList<RssItem> doInBackground(String[] urls) {

        // Only the first URL is used; any further arguments are ignored.
        String urlString = urls[0];
        // entries is replaced on each run, but entryMaps is only appended to, so maps from earlier
        // runs remain in it.
        rssView.entries = new ArrayList<RssItem>();
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connect and read waits are each capped at 10 seconds; a timeout is an IOException
            // and is caught below.
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(10000 /* milliseconds */);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Starts the query
            connection.connect();
            // The status is read but not checked; for an error status getInputStream throws, which
            // ends in the IOException handler.
            connection.getResponseCode();
            InputStream stream = connection.getInputStream();

            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return the local name, so a prefixed element such
            // as one written as atom:link still matches "link" below.
            parserFactory.setNamespaceAware( true );
            XmlPullParser parser = parserFactory.newPullParser();
            // auto-detect the encoding from the stream
            parser.setInput(stream, null);
            int eventType = parser.getEventType();
            // currentItem stays null until the first item starts, so channel-level title, link and
            // description text before it is ignored.
            RssItem currentItem = null;
            HashMap<String, String> map = new HashMap<String, String>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // Each item gets a fresh RssItem and a fresh map; IGNORETAG keeps text
                        // lying directly inside item from being stored.
                        if (name.equals("item")) {
                            currentItem = new RssItem();
                            map = new HashMap<String, String>();
                            currentTag = aveRSSView.RSSXMLTag.IGNORETAG;
                        } else if (name.equals("title")) {
                            currentTag = aveRSSView.RSSXMLTag.TITLE;
                        } else if (name
                                .equals("link")) {
                            currentTag = aveRSSView.RSSXMLTag.LINK;
                        } else if (name.equals("pubDate")) {
                            currentTag = aveRSSView.RSSXMLTag.DATE;
                        } else if (name.equals("description")) {
                            currentTag = aveRSSView.RSSXMLTag.CONTENT;
                        }
                        else if (name.equals("url"))  {
                            currentTag = aveRSSView.RSSXMLTag.GUID;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // Closing an item appends both the item and its map; closing any other
                        // element stops collection until the next recognized start tag.
                        if (name.equals("item")) {
                            rssView.entryMaps.add(map);
                            rssView.entries.add(currentItem);
                        } else {
                            currentTag = aveRSSView.RSSXMLTag.IGNORETAG;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text is trimmed, so whitespace-only text between elements becomes empty
                        // and the length checks skip it.
                        String value = parser.getText().trim();
                        if(currentItem != null) {
                            switch (currentTag) {
                                case TITLE:
                                    // A second title element inside the same item is appended with
                                    // no separator, so "Part" then "Two" gives "PartTwo"; the map
                                    // always holds the latest full value, and the other fields
                                    // below work the same way.
                                    if (value.length() != 0) {
                                        if (currentItem.title != null) {
                                            currentItem.title += value;
                                            map.put("title", currentItem.title);
                                        } else {
                                            currentItem.title = value;
                                            map.put("title", currentItem.title);
                                        }
                                    }
                                    break;
                                case LINK:
                                    if (value.length() != 0) {
                                        if (currentItem.link != null) {
                                            currentItem.link += value;
                                            map.put("link", currentItem.link);
                                        } else {
                                            currentItem.link = value;
                                            map.put("link", currentItem.link);
                                        }
                                    }
                                    break;
                                case DATE:
                                    if (value.length() != 0) {
                                        if (currentItem.pubDate != null) {
                                            currentItem.pubDate += value;
                                            map.put("pubDate", currentItem.pubDate);
                                        } else {
                                            currentItem.pubDate = value;
                                            map.put("pubDate", currentItem.pubDate);
                                        }
                                    }
                                    break;
                                case CONTENT:
                                    if (value.length() != 0) {
                                        if (currentItem.description != null) {
                                            currentItem.description += value;
                                            map.put("description", currentItem.description);
                                        } else {
                                            currentItem.description = value;
                                            map.put("description", currentItem.description);
                                        }
                                    }
                                    break;
                                case GUID:
                                    if (value.length() != 0) {
                                        if (currentItem.guid != null) {
                                            currentItem.guid += value;
                                        } else {
                                            currentItem.guid = value;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (MalformedURLException e) {
            // On any of these failures the task still returns entries, holding the items completed
            // before the error.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return rssView.entries;
    }

    @Override
    protected final void onPostExecute(ArrayList<RssItem> rssItems) {
        boolean isUpdated = false;
        int added = 0;
        // An item is skipped only when both lists are longer than i, its title is in titles and
        // its description is in links; links is filled with description text, so that check
        // compares descriptions.
        for (int i = 0; i < rssItems.size(); i++) {
            if (rssView.titles.size() > i && rssView.titles.contains(rssItems.get(i).title) && rssView.links.size() > i && rssView.links.contains(rssItems.get(i).description)) {
                continue;
            }
            isUpdated = true;
            rssView.links.add(rssItems.get(i).description);
            rssView.titles.add(rssItems.get(i).title);
            // While refreshing, new items go to the top in feed order: with new items A then B, A
            // lands at index 0 and B at index 1, ahead of older items; otherwise they are appended
            // for load-more.
            if (rssView.refreshing) {
                rssView.feedItems.add(added, rssItems.get(i));
                added++;
            } else {
                rssView.feedItems.add(rssItems.get(i));
                added++;
            }
        }
        // The adapter is told only when at least one item was added.
        if (isUpdated) {
            rssView.adapter.notifyDataSetChanged();
        }
        rssView.hideLoadingIndicator();

        // refreshing decides which of the list's two completion calls ends its loading state.
        if (rssView.refreshing) {
            rssView.listView.onRefreshComplete();
        } else if (!rssView.refreshing) {
            rssView.listView.onLoadingMoreComplete();
        }
        super.onPostExecute(rssItems);
    }
}
