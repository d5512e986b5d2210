/*
 * Callback for a click on a cover-flow item, given its parent, view, position and id.
 */
package com.miralio.adapters;

import android.view.View;

public interface OnCoverItemClickListener
{
    void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
}
