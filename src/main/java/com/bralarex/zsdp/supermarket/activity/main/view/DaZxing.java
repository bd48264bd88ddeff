/*
 * Bottom-anchored dialog showing a phone number above a QR code bitmap; the caller supplies both
 * through setViewData after construction.
 */
package com.bralarex.zsdp.supermarket.activity.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;

/**
 * zxing二维码界面
 */
public class DaZxing extends Dialog {

    private View rootView;

    private TextView text;

    /**
     * 二维码
     */
    private ImageView zxing;

    public DaZxing(Context c) {
        super(c, R.style.BottomViewTheme_Defalut);
        // initView must run before initPop, which sets the inflated rootView as the content.
        initView();
        initPop();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_zxing, null);
        text = (TextView) rootView.findViewById(R.id.user_phone);
        zxing = (ImageView) rootView.findViewById(R.id.user_zxing);
    }

    /**
     * Can be called any time after the constructor, since the views already exist; the bitmap is
     * shown as given.
     */
    public void setViewData(String phone, Bitmap bitmap) {
        text.setText(phone);
        zxing.setImageBitmap(bitmap);
    }

    private void initPop() {
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width, wrapped height, pinned to the bottom of the screen.
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.pop_anim_style);
        window.setAttributes(wl);
    }
}
