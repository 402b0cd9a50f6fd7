/*
 * Stand-in for the outside title-bar activity library (com.ab.activity.AbActivity), which no
 * registry serves. An Activity that shows an AbTitleBar above the layout given to
 * setAbContentView.
 */
package com.ab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ab.view.titlebar.AbTitleBar;

public class AbActivity extends Activity {

    protected LayoutInflater mInflater;
    private AbTitleBar mAbTitleBar;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mAbTitleBar = new AbTitleBar(this);
        contentLayout = new FrameLayout(this);
        root.addView(mAbTitleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /** Inflates the layout into the area below the title bar. */
    public void setAbContentView(int layoutResID) {
        contentLayout.removeAllViews();
        mInflater.inflate(layoutResID, contentLayout, true);
    }

    public AbTitleBar getTitleBar() {
        return mAbTitleBar;
    }
}
