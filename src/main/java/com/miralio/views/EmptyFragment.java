/*
 * Fragment that shows only the empty_fragment layout. It inflates with attachToRoot false so the
 * system attaches the view, and it keeps the view's context in a field.
 */
package com.miralio.views;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miralio.mobi72817677156.R;

public class EmptyFragment extends Fragment {

	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.empty_fragment, container, false);
		context = rootView.getContext();

		return rootView;
	}
}
