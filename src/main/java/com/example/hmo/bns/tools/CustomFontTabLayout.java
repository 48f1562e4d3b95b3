/*
 * A TabLayout that gives each tab's labels the app font at the moment the tab is added.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TabLayout whose tab labels use Tools.getFont.
 */
public class CustomFontTabLayout extends TabLayout {

    public CustomFontTabLayout(Context context) {
        super(context);
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // Child 0 is the strip that holds the tab views in position order. The new tab's view is
        // read after super.addTab has inserted it, at the position the tab reports.
        ViewGroup tabView = (ViewGroup) ((ViewGroup) getChildAt(0)).getChildAt(tab.getPosition());
        // Only direct TextView children are changed; labels nested deeper keep their typeface.
        for (int i = 0; i < tabView.getChildCount(); i++) {
            View child = tabView.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(Tools.getFont(getContext()));
            }
        }
    }
}
