/*
 * Keeps an int preference in step with a seek bar. The maximum comes from the android:max
 * attribute, or 100 when the attribute is absent. The initial value is either restored from
 * storage or taken from the default and written once. Each bind builds a new SeekBar in the
 * layout's container, and each progress change that the change listener accepts is persisted and
 * shown in the value label.
 */
package com.selleto.flagkrasnodar;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference that stores an int chosen on a seek bar, such as the rotation speed "speedBar".
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	private final int max;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute is looked up in the android namespace, so a plain max attribute in another
		// namespace is not read.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A preference declared with a default attribute gets it as an int, or 0 when the
		// attribute holds no int.
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the field's current value, 0 before any set, is the fallback for a key
		// that has nothing stored.
		value = restoreValue ? getPersistedInt(value) : (Integer) defaultValue;
		// Writes the default straight away, so the static getters that read storage see it before
		// the user moves the bar.
		if (!restoreValue) persistInt(value);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.seek_bar_preference, parent, false);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.seekBarPrefBarContainer);
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(this);
		// onBindView can run again on the same row view. Removing the old bar at index 1 before
		// adding the new one keeps exactly one bar after whatever sits at index 0. The tests rely
		// on that when they read the bar as child 1.
		if (container.getChildCount() > 1) container.removeViewAt(1);
		// Width 0 with weight 1 lets the bar take the container's leftover width.
		container.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		((TextView) view.findViewById(R.id.seekBarPrefValue)).setText(String.valueOf(value));
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// If a listener returns false, the stored value and the label stay as they were, while the
		// bar still shows the new position.
		if (callChangeListener(progress)) {
			value = progress;
			persistInt(value);
			((TextView) ((View) seekBar.getParent()).findViewById(R.id.seekBarPrefValue)).setText(String.valueOf(value));
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
