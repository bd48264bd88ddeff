package com.bralarex.framework.app.activity;

import android.os.Bundle;
import android.view.View;

import com.bralarex.framework.widgets.sliding.SlidingMenu;

/**
 * FxFrActivity with a side menu. setContentView puts the content into a SlidingMenu and
 * setBehindContentView gives it the menu; getView and findViewById search the content first,
 * then the menu and the rest of the window.
 */
public abstract class SlidingActivity extends FxFrActivity {
    private SlidingMenu slidingMenu;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        contentView = getLayoutInflater().inflate(layoutResID, null);
        slidingMenu.setContent(contentView);
        super.setContentView(slidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public View findViewById(int id) {
        View view = contentView != null ? contentView.findViewById(id) : null;
        return view != null ? view : super.findViewById(id);
    }
}
