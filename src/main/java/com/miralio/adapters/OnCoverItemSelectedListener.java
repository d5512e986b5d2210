package com.miralio.adapters;

import android.view.View;

/**
 * Selection callbacks for a CoverAdapterView, including the case where no item is selected.
 */
public interface OnCoverItemSelectedListener
{

    void onItemSelected(CoverAdapterView<?> coveradapterview, View view, int i, long l);

    void onNothingSelected(CoverAdapterView<?> coveradapterview);
}
