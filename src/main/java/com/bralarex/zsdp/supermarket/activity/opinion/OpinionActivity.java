/*
 * Lets the user write up to 115 characters, with a live "typed/max" counter, in one of two modes
 * chosen by the key_type extra (default 1). In mode 1 the toolbar button sends the text to the
 * server as feedback and closes the screen on success. In any other mode it returns the trimmed
 * text to the caller under key_MESSAGE. initToolbar reads the mode and sets the title and button
 * text, and initView uses the same mode to pick the hint.
 */
package com.bralarex.zsdp.supermarket.activity.opinion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.utils.OnFxClick;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.squareup.okhttp.Request;

/**
 * 意见反馈页面
 */
public class OpinionActivity extends FxActivity {

	private EditText text;

	/**
	 * Counter pattern of typed length then maxLenght, for example "12/115".
	 */
	private String format = "%s/%s";

	private int maxLenght = 115;

	private TextView tvNum;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initView();
	}

	private void initView() {
		text = getView(R.id.et_opinion);
		tvNum = getView(R.id.tv_opinion_num);
		// The length filter stops input at maxLenght characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLenght) };
		text.setFilters(filters);
		tvNum.setText(String.format(format, 0, maxLenght));
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					// Warns whenever the selection end sits at maxLenght.
					if (text.getSelectionEnd() == maxLenght) {
						ToastUtil.showToast(context, "输入已达最大限制。");
					}
					tvNum.setText(String.format(format, s.length(), maxLenght));
					// The caret is put right after the changed text, so edits in the middle keep
					// their place.
					text.setSelection(start + count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Prefilled text from key_MESSAGE goes through the watcher above, so the counter starts at
		// its length; the caret is then moved to the end.
		text.setText(getIntent().getStringExtra(Constants.key_MESSAGE));
		text.setSelection(text.getText().length());
		// type is only set in initToolbar; mode 2 gets hind_opinion1, and any value other than 1
		// or 2 keeps the layout's hint.
		if(type==1){
			text.setHint(R.string.hind_opinion);
		}else if(type==2){
			text.setHint(R.string.hind_opinion1);
		}
	}

	@Override
	protected View initToolbar() {
		type = getIntent().getIntExtra(Constants.key_type, 1);
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_text,
				null);
		TextView titleView = (TextView) mCustomView
				.findViewById(R.id.actionbar_title);
		ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
		home.setImageResource(R.drawable.ico_fanhui);
		home.setOnClickListener(this);
		TextView next = (TextView) mCustomView.findViewById(R.id.bar_next);
		next.setOnClickListener(click);
		next.setVisibility(View.VISIBLE);
		// Mode 1 is titled as feedback with a submit button; every other mode gets the second
		// title and a confirm button.
		if(type==1){
			titleView.setText(R.string.setting_opinion);
			next.setText(R.string.btn_submit);
		}else{
			titleView.setText(R.string.title_opinion);
			next.setText(R.string.make_sure);
		}
		return mCustomView;
	}
	
	/**
	 * Only the back icon uses this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finishActivity();
	}

	OnFxClick click = new OnFxClick() {
		@Override
		public void onFxClick(View view) {
			if(type==1){
				// Empty or whitespace-only feedback is refused with a toast before any request is
				// made.
				String content = text.getText().toString().trim();
				if(StringUtil.isEmpty(content)){
					ToastUtil.showToast(context, "请输入意见内容");
				}else{
					httpOpinion(content);
				}
			}else{
				// Other modes return the text without checking it, so an empty string can be
				// handed back.
				httpOpinionShop();
			}
		}
	};
	
	private void httpOpinion(String text) {
		// The dialog is closed in both callbacks; the screen finishes only on flag 1, otherwise
		// the server message is shown and the text stays for another try.
		showProgressDialog(R.string.spd_deal);
		new OkHttpRequest.Builder().tag(this)
				.addParams("addUserId", UserInfo.getInstance(context).getUserId())
				.addParams("content", text)
				.addParams("source", "ANDROID")
				.url(actionUtil.getHttpPath(HttpAction.key_suggest))
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						closeProgressDialog();
						ToastUtil.showToast(context, ErrorCode.error(e));
					}

					@Override
					public void onResponse(String response) {
						closeProgressDialog();
						HeadJson json = new HeadJson(response);
						if (json.getFlag() == 1) {
							ToastUtil.showToast(context, "意见反馈成功");
							finishActivity();
						} else {
							ToastUtil.showToast(context, json.getMsg());
						}
					}
				});
	}
	
	private void httpOpinionShop() {
		Intent intent = new Intent();
		intent.putExtra(Constants.key_MESSAGE, text.getText().toString().trim());
		setResult(RESULT_OK,intent);
		finishActivity();
	}
}
