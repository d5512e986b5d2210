/*
 * Defers a CoverAdapterView's selection callback: run reposts itself while owner.dataChanged is
 * set and calls fireOnSelected once that flag is clear.
 */
package com.miralio.adapters;

import android.os.Handler;

/**
 * Posted as a Runnable to report a selection change once pending data changes are processed.
 */
final class SelectionNotifier extends Handler implements
		Runnable {

	final CoverAdapterView owner;

	/**
	 * The no-argument Handler binds to the constructing thread's looper, so run executes there.
	 */
	private SelectionNotifier(CoverAdapterView view) {
		super();
		owner = view;
	}

	/**
	 * The byte parameter is unused. It only gives the package access to the private constructor.
	 */
	SelectionNotifier(CoverAdapterView view, byte unused) {
		this(view);
	}

	public final void run() {
		// Retry until the pending data change has been laid out.
		if (owner.dataChanged)
			post(this);
		else
			owner.fireOnSelected();
	}
}
