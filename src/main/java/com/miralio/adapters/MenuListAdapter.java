/*
 * Serves PagedDragDropGrid pages out of one JSON item array, rows times columns per page. view
 * builds each cell on request: it refreshes the page indicator at a page's first cell, styles the
 * cell, fetches a missing icon when online and attaches a MenuItemClickListener. The screen
 * arrays, helpers and progress dialog stay on the adapter, which that listener carries into
 * ScreenLaunchTask.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import greendroid.widget.PageIndicator;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The grid menu's pages: rows x columns cells, each with its item's icon and title; a tap opens
 * the item's screen (ScreenLaunchTask). The page indicator follows the page shown.
 */
public class MenuListAdapter implements PagedDragDropGridAdapter {

	final Context context;
	final JSONArray items;
	final int rows;
	final int columns;
	final int[] screenIds;
	final String[] screenTypes;
	final Boolean[] loginRequired;
	final int textColor;
	final PageIndicator pageIndicator;
	final Drawable cellBackground;
	final JsonHelper jsonHelper = new JsonHelper();
	final FileDownloader downloader = new FileDownloader();
	final NetworkHelper connectionDetector;
	final MiraLioApplication application;
	final ProgressDialog progressDialog;
	/** The index of the shown page's first item. */
	int startIndex = 0;

	public MenuListAdapter(Activity activity, PagedDragDropGrid grid, JSONArray items, int rows, int columns, int[] screenIds, String[] screenTypes, Boolean[] loginRequired, int columnParam, int textColor, PageIndicator pageIndicator, Drawable cellBackground) {
		this.context = activity;
		this.items = items;
		this.rows = rows;
		this.columns = columns;
		this.screenIds = screenIds;
		this.screenTypes = screenTypes;
		this.loginRequired = loginRequired;
		this.textColor = textColor;
		this.pageIndicator = pageIndicator;
		this.cellBackground = cellBackground;
		connectionDetector = new NetworkHelper(activity);
		application = (MiraLioApplication) activity.getApplication();
		progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage(activity.getString(R.string.please_wait));
	}

	@Override
	public int pageCount() {
		// Ceiling division with at least one page: 10 items on a 3x3 grid give (10+8)/9 = 2 pages,
		// and 0 items still give 1.
		return Math.max(1, (items.length() + rows * columns - 1) / (rows * columns));
	}

	@Override
	public int itemCountInPage(int page) {
		// The last page gets the remainder: with 10 items on 3x3, page 0 holds 9 and page 1 holds
		// min(9, 10-9) = 1.
		return Math.min(rows * columns, items.length() - page * rows * columns);
	}

	@Override
	public View view(int page, int index) {
		startIndex = page * rows * columns;
		// The indicator is updated once per page, when that page's first cell is built.
		if (index == 0) {
			pageIndicator.setDotCount(pageCount());
			pageIndicator.setActiveDot(page);
		}
		// startIndex + index is the item's place in the whole array; on a 3x3 grid, page 1, cell 2
		// is item 11.
		JSONObject item = items.optJSONObject(startIndex + index);
		View cell = View.inflate(context, R.layout.grid_item, null);
		if (cellBackground != null) {
			// Each cell gets its own Drawable built from the shared constant state, so no two
			// cells share one instance.
			cell.setBackground(cellBackground.getConstantState().newDrawable());
		}
		TextView title = (TextView) cell.findViewById(R.id.grid_title);
		title.setText(((AveActivity) context).getLocalizedTitle(context, item.optString("title")));
		title.setTextColor(textColor);
		JSONObject icon = item.optJSONObject("iconImage");
		if (icon != null) {
			// Icons are looked up as the icon's name plus .png in the image directory; a missing
			// file is requested from imageURL only when online, and the cell then reads from the
			// path either way.
			String path = MiraLioApplication.imageDirectoryPath + "/" + icon.optString("name") + ".png";
			if (!new File(path).exists() && connectionDetector.isConnected()) {
				downloader.downloadImageFromUrl(icon.optString("imageURL"));
			}
			((ImageView) cell.findViewById(R.id.grid_icon)).setImageDrawable(downloader.ImageFromPath(path));
		}
		// The listener gets the index within the page, not startIndex + index.
		cell.setOnClickListener(new MenuItemClickListener(this, index));
		return cell;
	}

	@Override
	public int rowCount() {
		return rows;
	}

	@Override
	public int columnCount() {
		return columns;
	}
}
