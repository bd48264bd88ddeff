/*
 * Popup listing supermarkets for the user to switch to. The list and location go to SupermarketAp.
 * A row tap calls the abstract onItemClickSupermarket with the position and the matching list
 * entry, and the switch label uses the listener passed in. Subclasses supply the tap handling,
 * while callers use showPopup to display it and notifyPw after changing the shared list.
 */
package com.bralarex.zsdp.supermarket.activity.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.main.adapter.SupermarketAp;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;

import java.util.List;

/**
 * 切换超市
 */
public abstract class PwSupermarket extends PopupWindow {

    private Context context;

    private ListView listview;

    private View anchor;

    private View.OnClickListener onclick;

    private SupermarketAp adapter;

    /**
     * Kept by reference; onItemClick indexes it by position, so it must stay in step with what the
     * adapter shows.
     */
    private List<BeSupermarket> lists;

    private BeLocation location;

    public PwSupermarket(Context context, View anchor, View.OnClickListener onclick, List<BeSupermarket> lists,
            BeLocation location) {
        this.anchor = anchor;
        this.context = context;
        this.onclick = onclick;
        this.lists = lists;
        this.location = location;
        initView();
    }

    private void initView() {

        // Focusable and outside-touchable with a non-null background let a tap outside or the back
        // key dismiss the popup.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = LayoutInflater.from(context).inflate(R.layout.pw_supermarket, null);
        listview = (ListView) rootView.findViewById(R.id.lv_pw);
        adapter = new SupermarketAp(context, lists, location);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickSupermarket(position, lists.get(position));
            }

        });
        rootView.findViewById(R.id.tv_switch).setOnClickListener(onclick);
        setContentView(rootView);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showPopup() {
        int[] location = new int[2];

        anchor.getLocationOnScreen(location);
        int width = 0;
        // Example: width 200 stays 200 (200 % 320 is 200 itself), 640 stays 640, and 700 becomes
        // 640.
        if (anchor.getWidth() % 320 == 0 || anchor.getWidth() % 320 == anchor.getWidth()) {
            width = anchor.getWidth();
        } else {
            width = anchor.getWidth() - (anchor.getWidth() % 320);
        }
        location[0] -= width;
        location[1] += anchor.getHeight();
        // Drawn at x = 70, directly below the anchor's bottom edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 70, location[1]);
    }

    public void notifyPw() {
        // Call after changing the list passed to the constructor.
        adapter.notifyDataSetChanged();
    }

    public abstract void onItemClickSupermarket(int position, BeSupermarket supermarket);
}
