/*
 * Builds a centred, white, rounded prompt dialog entirely in code: a bold title, a panel holding a
 * hidden message and any inflated custom layout, a divider, and a row of two equal buttons split
 * by a thin line. Subclasses implement onLeftBtn and onRightBtn, and onClick routes each button to
 * its callback with the stored flag. The setters change texts and visibility after construction.
 */
package com.bralarex.framework.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarex.zsdp.supermarket.R;

/**
 * Prompt dialog with a title, an optional message and a left and a right button. The buttons call
 * onLeftBtn and onRightBtn with the value last given to setFloag; they do not dismiss the dialog.
 * The views are built in code and carry the platform ids title, message, button2 (left) and
 * button1 (right).
 */
public abstract class FxDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnLeft;
    private TextView btnRight;
    private View btnLine;
    private LinearLayout panel;
    /**
     * Passed unchanged to both button callbacks; it is 0 until setFloag is called.
     */
    private int floag;

    public FxDialog(Context context) {
        this(context, 0);
    }

    /**
     * layoutResId is inflated into the panel under the message; getPanelView returns that panel.
     */
    public FxDialog(Context context, int layoutResId) {
        super(context);
        // Must come before setContentView below, because the platform rejects window features
        // requested after content is set; without the default title, the title shows only through
        // tvTitle.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        // The rounded corners show only because the window background is made transparent after
        // setContentView.
        root.setBackground(bg);

        tvTitle = new TextView(context);
        tvTitle.setId(android.R.id.title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setPadding(dp(16), dp(18), dp(16), dp(14));
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(16), 0, dp(16), dp(14));
        tvMessage = new TextView(context);
        tvMessage.setId(android.R.id.message);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextSize(15);
        tvMessage.setTextColor(0xFF666666);
        // The message stays gone until setMessage, so a dialog without a message leaves no empty
        // gap.
        tvMessage.setVisibility(View.GONE);
        panel.addView(tvMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (layoutResId != 0) {
            // Attaching to panel places the custom layout below the message, inside the panel's
            // side and bottom padding.
            LayoutInflater.from(context).inflate(layoutResId, panel);
        }
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        // The divider is 1 pixel tall, not 1dp, at any density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnLeft = newButton(android.R.id.button2, R.string.cancle, 0xFF666666);
        btnRight = newButton(android.R.id.button1, R.string.make_sure, 0xFFFF7404);
        btnLine = new View(context);
        btnLine.setBackgroundColor(0xFFDDDDDD);
        // Zero width with weight 1 splits the row evenly between the two buttons.
        buttons.addView(btnLeft, new LinearLayout.LayoutParams(0, dp(46), 1));
        buttons.addView(btnLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btnRight, new LinearLayout.LayoutParams(0, dp(46), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // A transparent window background lets only the rounded root background show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWindow();
    }

    private TextView newButton(int id, int textRes, int color) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setText(textRes);
        button.setOnClickListener(this);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 5dp at density 1.5 is 7.5, plus 0.5 gives 8.0, cast to 8.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Runs from the constructor: centres the window at 85% of the screen width.
     */
    public void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width is 85% of the current screen width, for example 918px of 1080px; height wraps the
        // content.
        wl.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the two button views, so any other view using this listener
        // does nothing.
        if (v == btnLeft) {
            onLeftBtn(floag);
        } else if (v == btnRight) {
            onRightBtn(floag);
        }
    }

    public abstract void onLeftBtn(int floag);

    public abstract void onRightBtn(int floag);

    @Override
    public void setTitle(CharSequence title) {
        // Replaces Dialog's title handling since the window title was removed; the text goes to
        // the in-content title view.
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
    }

    public TextView getTitle() {
        return tvTitle;
    }

    /**
     * Sets the message and shows it again if setMessageHide had hidden it.
     */
    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        // getText keeps any styling in the string resource, which setMessage then shows.
        setMessage(getContext().getText(messageId));
    }

    /**
     * Takes a View visibility constant: GONE frees the message's space, INVISIBLE keeps it.
     */
    public void setMessageHide(int visibility) {
        tvMessage.setVisibility(visibility);
    }

    public void setLeftBtnText(int textId) {
        btnLeft.setText(textId);
    }

    public void setRightBtnText(int textId) {
        btnRight.setText(textId);
    }

    /**
     * Hides or shows the left button; the right one then fills the row.
     */
    public void setLeftBtnHide(int visibility) {
        // The divider follows the left button so no stray line remains; with INVISIBLE the left
        // half stays as empty space.
        btnLeft.setVisibility(visibility);
        btnLine.setVisibility(visibility);
    }

    /**
     * The value passed to the button callbacks.
     */
    public void setFloag(int floag) {
        this.floag = floag;
    }

    public ViewGroup getPanelView() {
        // Holds the message first and then any layout inflated from the constructor's layoutResId,
        // so callers can find those views or add more here.
        return panel;
    }
}
