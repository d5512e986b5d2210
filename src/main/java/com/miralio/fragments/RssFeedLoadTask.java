/*
 * Downloads an RSS feed on a background thread and pull-parses each item element into an RssItem
 * plus a row map. On the UI thread it then merges the items into the RSS fragment's lists and ends
 * the list's refresh or load-more state. doInBackground fills the fragment's rssItems and rowData
 * directly, while onPostExecute writes titles, links and items and notifies the adapter. The
 * fragment's freshLoad flag, read at completion, decides whether new items go to the top or the
 * end.
 */
package com.miralio.fragments;

import android.os.AsyncTask;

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

import com.miralio.activities.aveRSSView.RSSXMLTag;
import com.miralio.views.RssItem;

/**
 * 
 * Custom {@link android.os.AsyncTask} implementation that is used for
 * loading and parsing the RSS feed of {@link aveRSSViewFragment}.
 * 
 */
final class RssFeedLoadTask extends
		AsyncTask<String, Integer, ArrayList<RssItem>> {

	/**
	 * The fragment whose lists are filled by both phases of the task.
	 */
	final private aveRSSViewFragment rssFragment;

	/**
	 * Tag of the data that is currently loaded.
	 */
	private RSSXMLTag currentTag;

	RssFeedLoadTask(aveRSSViewFragment rssFragment) {
		super();

		this.rssFragment = rssFragment;
	}

	@Override
	protected final ArrayList<RssItem> doInBackground(
			String... urls) {
		// Only the first URL is used.
		String url = urls[0];
		// rssItems is replaced on each run, so it holds only this feed's items and is the value
		// returned.
		rssFragment.rssItems = new ArrayList<RssItem>();

		try {
			URL rssUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) rssUrl
					.openConnection();
			// Both the connect step and the read step give up after ten seconds, which ends as an
			// IOException.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(10000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Connect to the web server.
			conn.connect();
			// The status is not inspected; for a status of 400 or above, getInputStream throws an
			// IOException, which is caught below.
			conn.getResponseCode();
			InputStream inputStream = conn.getInputStream();

			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			// A null encoding lets the parser detect it from the document.
			parser.setInput(inputStream, null);

			// Stays null until the first item element, so text of channel-level tags before it,
			// such as the feed's own title, is skipped.
			RssItem currentItem = null;
			HashMap<String, String> map = new HashMap<String, String>();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// With namespace awareness on, getName gives the local name. Tags not listed
					// leave currentTag unchanged, and the url tag feeds the guid field.
					if (parser.getName().equals("item")) {
						currentItem = new RssItem();
						map = new HashMap<String, String>();
						// IGNORETAG, so text inside an item before its first child is not stored.
						currentTag = RSSXMLTag.IGNORETAG;
					} else if (parser.getName().equals("title")) {
						currentTag = RSSXMLTag.TITLE;
					} else if (parser.getName().equals("link")) {
						currentTag = RSSXMLTag.LINK;
					} else if (parser.getName().equals("pubDate")) {
						currentTag = RSSXMLTag.DATE;
					} else if (parser.getName().equals("description")) {
						currentTag = RSSXMLTag.CONTENT;
					} else if (parser.getName().equals("url")) {
						currentTag = RSSXMLTag.GUID;
					}

					break;
				case XmlPullParser.END_TAG:
					// Only a closing item tag commits the item. Its map and the item are added
					// together, so rowData and rssItems grow in step; rowData is only appended to
					// in this task.
					if (parser.getName().equals("item")) {

						rssFragment.rowData.add(map);
						rssFragment.rssItems.add(currentItem);
					} else {
						// Resetting on every other close keeps text between child tags from being
						// appended to the last field.
						currentTag = RSSXMLTag.IGNORETAG;
					}
					break;
				case XmlPullParser.TEXT:
					// Trimmed, so whitespace-only text becomes empty and is skipped by the length
					// checks below.
					String tagVal = parser.getText().trim();

					if (currentItem != null) {
						switch (currentTag) {
						case TITLE:
							if (tagVal.length() != 0) {
								// Text for a field already set in the same item is appended, and
								// the map gets the whole value. For example, chunks "Breaking" and
								// "News" give "BreakingNews", because trimming drops the space.
								if (currentItem.title != null) {
									currentItem.title += tagVal;
									map.put("title", currentItem.title);
								} else {
									currentItem.title = tagVal;
									map.put("title", currentItem.title);
								}
							}
							break;
						case LINK:
							if (tagVal.length() != 0) {
								if (currentItem.link != null) {
									currentItem.link += tagVal;
									map.put("link", currentItem.link);
								} else {
									currentItem.link = tagVal;
									map.put("link", currentItem.link);
								}
							}
							break;

						case DATE:
							if (tagVal.length() != 0) {
								if (currentItem.pubDate != null) {
									currentItem.pubDate += tagVal;
									map.put("pubDate", currentItem.pubDate);
								} else {
									currentItem.pubDate = tagVal;
									map.put("pubDate", currentItem.pubDate);
								}
							}
							break;
						case CONTENT:
							if (tagVal.length() != 0) {
								if (currentItem.description != null) {
									currentItem.description += tagVal;
									map.put("description",
											currentItem.description);
								} else {
									currentItem.description = tagVal;
									map.put("description",
											currentItem.description);
								}
							}
							break;
						// The guid is kept on the item only and is never put into the row map.
						case GUID:
							if (tagVal.length() != 0) {
								if (currentItem.guid != null) {
									currentItem.guid += tagVal;
								} else {
									currentItem.guid = tagVal;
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

		} catch (MalformedURLException exception) {
			exception.printStackTrace();
		}

		catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException pullParseException) {
			pullParseException.printStackTrace();
		}
		// After any failure this holds only the items completed before it. A failed connection
		// gives an empty list, never null.
		return rssFragment.rssItems;
	}

	@Override
	protected final void onPostExecute(ArrayList<RssItem> result) {
		// Set once any item is added, so the adapter is refreshed only when the list changed.
		boolean notified = false;
		int insertPosition = 0;

		// Add data to the list.

		for (int i = 0; i < result.size(); i++) {
			// If data not in the list, add to list; else drop it.
			if (rssFragment.titles.size() <= i
					|| !rssFragment.titles.contains(result.get(i).title)
					|| rssFragment.links.size() <= i
					|| !rssFragment.links.contains(result.get(i).description)) {
				// An item is dropped only when both lists have more than i entries and already
				// contain its title and its description; the links list is checked and filled with
				// descriptions. On a first load the lists are empty and 0 <= 0, so every item is
				// added. Reloading the same three items finds sizes of 3 > i and both values, so
				// all are dropped. A fourth item at i=3 is added because 3 <= 3.
				notified = true;
				rssFragment.links.add(result.get(i).description);
				rssFragment.titles.add(result.get(i).title);
				// On a fresh load, new items are inserted at 0, 1, 2 and so on, so they sit above
				// existing rows in feed order: A and B into [X,Y] give [A,B,X,Y]. Otherwise they
				// are appended.
				if (rssFragment.freshLoad) {
					rssFragment.items.add(insertPosition, result.get(i));
					insertPosition++;
				} else {
					rssFragment.items.add(result.get(i));
					insertPosition++;
				}
			}
		}

		if (notified) {
			rssFragment.adapter.notifyDataSetChanged();
		}

		rssFragment.hideLoadingIndicator();

		// Ends whichever listView state started this load: pull-to-refresh for a fresh load,
		// load-more otherwise.
		if (rssFragment.freshLoad)
			rssFragment.listView.onRefreshComplete();
		else
			rssFragment.listView.onLoadingMoreComplete();
		super.onPostExecute(result);
	}

}
