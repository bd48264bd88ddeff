/*
 * A centred dialog that sizes itself to its content and cannot be cancelled. It shows an animated
 * progress image above one line of text. The constructor sizes the window, inflates the layout and
 * looks up both views, so every other method relies on those views being set. show() starts the
 * frame animation before each display, and losing window focus dismisses the dialog.
 */
package com.bralarex.framework.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralarex.framework.text.StringUtil;
import com.bralarex.zsdp.supermarket.R;

public class ProgressDialog extends Dialog {

	private View contextView;
	private TextView content;
	private View progressImage;

	public ProgressDialog(Context context) {
		this(context, R.style.NobackDialog);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		initWindow();
		contextView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		setContentView(contextView);
		progressImage = findViewById(R.id.dialog_iv_progress);
		content = (TextView) findViewById(R.id.dialog_tv_content);
		content.setText("加载中...");
		setCancelable(false);

	}

	public void setTextMsg(String msg) {
		content.setText(msg);
	}

	public void setTextMsg(int resid) {
		content.setText(resid);
	}

	public void initWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	@Override
	public void show() {
		// The cast requires the progress image's background to be an AnimationDrawable; any other
		// background type makes show() throw ClassCastException.
		AnimationDrawable animation = (AnimationDrawable) progressImage.getBackground();
		animation.start();
		super.show();
	}


	public void setContent(String content) {
		// Null or empty text hides the line with GONE, leaving only the image; a later non-empty
		// call makes it visible again.
		if (StringUtil.isEmpty(content)) {
			this.content.setVisibility(View.GONE);
		} else {
			this.content.setVisibility(View.VISIBLE);
			this.content.setText(content);
		}

	}

	@Override
	public void setTitle(CharSequence title) {
		content.setText(title);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any loss of focus, such as another window coming to the front, dismisses the dialog.
		if (!hasFocus)
			dismiss();
	}
}
