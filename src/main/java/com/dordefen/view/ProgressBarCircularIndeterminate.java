package com.dordefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning circle shown while a page loads (the framework's indeterminate progress bar).
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super, so the bar spins even when the layout asks for a determinate one.
		setIndeterminate(true);
	}
}
