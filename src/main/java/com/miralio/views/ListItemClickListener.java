/*
 * Holds the row's type, data, context and screen id for ListItemActionThread, which receives this
 * listener. Every tap, whatever position it hits, starts a new thread running the same action.
 */
package com.miralio.views;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a phone, mail or map row runs its action on a thread.
 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ListFieldView listField;
	final String type;
	final String data;
	final Context context;
	final int screenId;

	ListItemClickListener(ListFieldView listField, String type, String data, Context context, int screenId) {
		this.listField = listField;
		this.type = type;
		this.data = data;
		this.context = context;
		this.screenId = screenId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		new ListItemActionThread(this).start();
	}
}
