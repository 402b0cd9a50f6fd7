package com.jalvotec.trailcamera.CustomView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform NumberPicker with listeners that take this class, as the setting screens'
 * listeners do. Layouts name it by its full class name.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    /** scrollState: 0 idle, 1 touch scroll, 2 fling. */
    public interface OnScrollListener {
        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the platform picker's value changes on to the listener. */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
