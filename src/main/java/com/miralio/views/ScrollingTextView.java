/*
 * Only the inflation constructor exists, so the view is built from layout XML; always reporting
 * focus is what keeps the marquee going.
 */
package com.miralio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose marquee keeps running: it counts as focused, so the text scrolls
 * even while another view holds the focus.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
