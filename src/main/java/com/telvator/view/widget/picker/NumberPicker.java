/*
 * A vertical column picker for an int: an up text, the value text and a down text, built in that
 * order by the constructor. Taps on the two arrows go through onClick to changeValueBy, which
 * moves the value by one, wraps or stops at the ends, redraws it and then tells the listener. The
 * range setters and setValue all clamp the stored value, redraw it and never call the listener.
 * updateText is the only place the value text is written, so the formatter applies to every later
 * redraw.
 */
package com.telvator.view.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Column picker for an int in [minValue, maxValue]: an up arrow, the formatted value and a down
 * arrow. Up adds one and down subtracts one; past either end the value wraps when
 * setWrapSelectorWheel(true), otherwise it stops. Only taps fire the OnValueChangeListener,
 * setValue does not.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    /**
     * Created on the first getTwoDigitFormatter call and then handed to every caller, so all
     * pickers that use it share one instance.
     */
    private static Formatter sTwoDigitFormatter;

    private TextView mUpText;
    private TextView mValueText;
    private TextView mDownText;

    /**
     * All three start at 0, so a new picker shows "0" from the constructor's updateText until a
     * range or value is set.
     */
    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mValue = 0;
    private boolean mWrapSelectorWheel;
    private Formatter mFormatter;
    private OnValueChangeListener mOnValueChangeListener;

    /**
     * updateText at the end needs mValueText to be assigned already, so the three addText calls
     * must come first.
     */
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mUpText = addText(context, "\u25B2", 18);
        mValueText = addText(context, "", 26);
        mDownText = addText(context, "\u25BC", 18);
        // The value text gets no listener, so onClick only ever receives the two arrows.
        mUpText.setOnClickListener(this);
        mDownText.setOnClickListener(this);
        updateText();
    }

    private TextView addText(Context context, String text, int sizeSp) {
        TextView textView = new TextView(context);
        // 8 dp converted to pixels and truncated, e.g. density 2.0 gives 16 px on every side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setText(text);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Two-digit, zero-padded formatter shared by all pickers, e.g. 7 shows as "07".
     */
    public static Formatter getTwoDigitFormatter() {
        if (sTwoDigitFormatter == null) {
            sTwoDigitFormatter = new Formatter() {
                @Override
                public String format(int value) {
                    // "%02d" pads to at least two characters: 7 gives "07", 123 stays "123", and
                    // -5 gives "-5".
                    return String.format(Locale.getDefault(), "%02d", value);
                }
            };
        }
        return sTwoDigitFormatter;
    }

    /**
     * Keeps min <= max by raising max when needed, then re-clamps the value; e.g. range 0..5 with
     * value 3 and setMinValue(8) gives range 8..8 and value 8, with no listener call.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        if (mMaxValue < minValue) {
            mMaxValue = minValue;
        }
        setValue(mValue);
    }

    /**
     * Mirrors setMinValue: a max below the current min pulls min down to it before the value is
     * re-clamped.
     */
    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        if (mMinValue > maxValue) {
            mMinValue = maxValue;
        }
        setValue(mValue);
    }

    /**
     * Sets the shown value, clamped to [minValue, maxValue], without calling the listener.
     */
    public void setValue(int value) {
        // Clamps from both sides; with range 0..9, 12 becomes 9 and -3 becomes 0.
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        updateText();
    }

    public int getValue() {
        return mValue;
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        updateText();
    }

    /**
     * Only affects taps in changeValueBy; setValue still clamps rather than wraps.
     */
    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        mWrapSelectorWheel = wrapSelectorWheel;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        mOnValueChangeListener = onValueChangedListener;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two arrow views.
        if (v == mUpText) {
            changeValueBy(1);
        } else if (v == mDownText) {
            changeValueBy(-1);
        }
    }

    /**
     * Example with range 0..59 and value 59: up gives 60, which becomes 0 when wrapping or stays
     * 59 otherwise.
     */
    private void changeValueBy(int increment) {
        int newValue = mValue + increment;
        if (newValue > mMaxValue) {
            newValue = mWrapSelectorWheel ? mMinValue : mMaxValue;
        } else if (newValue < mMinValue) {
            newValue = mWrapSelectorWheel ? mMaxValue : mMinValue;
        }
        // When the value stays put (no wrap at an end, or min equal to max), nothing is redrawn
        // and the listener is not called.
        if (newValue == mValue) {
            return;
        }
        int oldValue = mValue;
        mValue = newValue;
        // The text is redrawn before the listener runs, so the listener sees the screen and
        // getValue already showing the new value.
        updateText();
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    private void updateText() {
        // Without a formatter the value is shown as a plain decimal.
        mValueText.setText(mFormatter != null ? mFormatter.format(mValue) : String.valueOf(mValue));
    }
}
