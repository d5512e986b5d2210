/*
 * Callbacks for when a cover-flow item becomes selected and for when nothing is selected.
 */
package com.miralio.adapters;

import android.view.View;

public interface OnCoverItemSelectedListener
{

    void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id);

    void onNothingSelected(CoverAdapterView<?> parent);
}
