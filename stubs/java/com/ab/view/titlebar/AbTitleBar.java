/*
 * Stand-in for the outside title-bar library's AbTitleBar, which no registry serves. A bar with a
 * logo (back arrow), a left text, the title and an area for right views. A click on the logo
 * finishes the activity unless a listener was set.
 */
package com.ab.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built entirely in code, with 8dp padding and a minimum height of six paddings. The logo and left
 * text start hidden until they are set, and the title's weight of 1 gives it all the width that
 * the logo, left text and right views leave.
 */
public class AbTitleBar extends LinearLayout {

    private final ImageView logoView;
    private final TextView leftTextView;
    private final TextView titleTextView;
    private final LinearLayout rightLayout;
    private View.OnClickListener logoListener;

    public AbTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setMinimumHeight(padding * 6);
        logoView = new ImageView(context) {
            private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // the back arrow's placeholder image has no word of its own
                label.setTextSize(getHeight() / 3f);
                label.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Back", getWidth() / 2f, getHeight() * 0.6f, label);
            }
        };
        logoView.setVisibility(GONE);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logoListener != null) {
                    logoListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        leftTextView = new TextView(context);
        leftTextView.setVisibility(GONE);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(20);
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(logoView);
        addView(leftTextView);
        addView(titleTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightLayout);
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
        titleTextView.setVisibility(VISIBLE);
    }

    public void setTitleText(int resId) {
        setTitleText(getResources().getString(resId));
    }

    public void setTitleTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    public TextView getTitleTextButton() {
        return titleTextView;
    }

    public void setTitleVisibility(boolean visible) {
        titleTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleTextOnClickListener(View.OnClickListener listener) {
        titleTextView.setOnClickListener(listener);
        titleTextView.setClickable(listener != null);
    }

    /** Gravity of the title text and of the right views. */
    public void setTitleBarGravity(int titleGravity, int rightGravity) {
        titleTextView.setGravity(titleGravity);
        rightLayout.setGravity(rightGravity);
    }

    public void setTitleBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
        logoView.setVisibility(VISIBLE);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public void setLogoOnClickListener(View.OnClickListener listener) {
        logoListener = listener;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public void setLeftTextViewVisibility(boolean visible) {
        leftTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftTextViewTextColor(int color) {
        leftTextView.setTextColor(color);
    }

    public void setLeftTextViewTextSize(float size) {
        leftTextView.setTextSize(size);
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
    }

    public void clearRightView() {
        rightLayout.removeAllViews();
    }

    /** This bar opens no pop-up window, so there is none to hide. */
    public void hideWindow() {
    }
}
