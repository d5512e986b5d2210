/*
 * A plain holder with public, mutable fields and no parsing or checks of its own.
 */
package com.miralio.views;

/**
 * One item of an RSS feed, as the feed tasks parse it: guid holds the text of the item's url
 * element, the thumbnail the list shows.
 */
public class RssItem {
	public String title;
	public String link;
	public String pubDate;
	public String description;
	public String guid;
}
