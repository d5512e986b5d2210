/*
 * Callback for a long click on a CoverFlow item, given its view, position and id, returning a
 * boolean.
 */
package com.miralio.adapters;

import android.view.View;

import com.miralio.layouts.CoverFlow;

public interface OnCoverItemLongClickListener
{
	 boolean onItemLongClick(CoverFlow coverFlow, View view, int position, long id);
}
