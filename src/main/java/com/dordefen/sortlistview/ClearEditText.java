/*
 * Registers itself as its own TextWatcher, so every edit runs afterTextChanged, which puts the
 * clear drawable in the right-hand compound slot only while there is text. onTouchEvent treats a
 * finger lifted inside the right padding, where that drawable sits, as a tap on the icon.
 */
package com.dordefen.sortlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.cynetia.scalendar.R;

/**
 * An EditText that shows a clear icon at its right end while it holds text; tapping the icon
 * empties it.
 */
public class ClearEditText extends EditText implements TextWatcher {

	private final Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(R.drawable.clearedit_clear);
		// setCompoundDrawables draws with the drawable's current bounds, so without this the icon
		// would have zero size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		addTextChangedListener(this);
		// Run once here so text already set from XML attributes shows the icon at once.
		afterTextChanged(getText());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slot 2 is the right drawable; the total right padding includes its width, so any x past
		// that edge is on the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void afterTextChanged(Editable s) {
		setCompoundDrawables(null, null, s.length() > 0 ? clear : null, null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
