/*
 * Shows the user's saved supermarkets and lets them pick one, which is handed back to the calling
 * screen as a result. onCreate reads the stored location, builds the list, then loads the list
 * from the server, and pull-to-refresh reloads it. The toolbar's add button or the empty-list
 * prompt opens AddSuperActivity. A supermarket coming back from that screen is put at the top of
 * the list and saved on the server. superList is the adapter's backing list, so every change to it
 * is followed by notifyDataSetChanged.
 */
package com.bralarex.zsdp.supermarket.activity.mysup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.mysup.adapter.SuperAp;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MySupListActivity extends FxActivity implements XListView.IXListViewListener {

	private XListView xlistview;

	private List<BeSupermarket> superList = new ArrayList<BeSupermarket>();

	private SuperAp adapter;

	private TextView tvNull;
	
	private BeLocation location;
	
	/**
	 * Request code that lets onActivityResult recognise the result of the add-supermarket screen.
	 */
	private final int REQUEST_ADDSUPER = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysuplist);
		// Read before initView because the adapter needs this location for its distance labels.
		location = UserInfo.getInstance(context).getLocation();
		initView();
		showProgressDialog(R.string.spd_select);
		httpSupList();
	}
	
	private void initView(){
		tvNull = getView(R.id.tv_null, true);
		adapter = new SuperAp(context, superList,location);
		xlistview = getView(R.id.xlistview);
		// Paging is off and the footer is hidden, so only pull-to-refresh is used and onLoadMore
		// can stay empty.
		xlistview.setPullLoadEnable(false);
		xlistview.setFooterView(false);
		xlistview.setAdapter(adapter);
		xlistview.setXListViewListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if(position>0){
					Intent intent = new Intent();
					// The chosen supermarket is returned to the caller under Constants.key_OBJECT;
					// for example, tapping position 1 returns item 0.
					intent.putExtra(Constants.key_OBJECT, adapter.getItem(position-1));
					setResult(RESULT_OK,intent);
					finishActivity();
				}
			}
		});
		xlistview.setEmptyView(tvNull);
	}
	
	@Override
	protected void closeProgressDialog() {
		super.closeProgressDialog();
		// Fills the empty-list prompt only while tvNull has no text, so the first dialog close
		// sets it and later closes leave it alone.
		if(tvNull.getText().length()<=0){
			tvNull.setText("您没有保存的超市，可点击添加");
		}
	}
	
	@Override
	protected View initToolbar() {
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_text,
				null);
		TextView titleView = (TextView) mCustomView
				.findViewById(R.id.actionbar_title);
		titleView.setText(R.string.sliding_mysup);
		ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
		home.setImageResource(R.drawable.ico_fanhui);
		home.setOnClickListener(this);
		TextView next = (TextView) mCustomView.findViewById(R.id.bar_next);
		next.setOnClickListener(this);
		next.setText("添加");
		next.setVisibility(View.VISIBLE);
		return mCustomView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_next:
		case R.id.tv_null:
			jumpUtil.startBaseActivityForResult(this, AddSuperActivity.class, REQUEST_ADDSUPER);
			break;
		case R.id.bar_home:
			finishActivity();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_ADDSUPER&&resultCode==RESULT_OK){
			BeSupermarket supermark = (BeSupermarket) data.getSerializableExtra(Constants.key_OBJECT);
			// The duplicate check relies on BeSupermarket's equals; a duplicate only gets a toast,
			// but the save request below is still sent.
			if(superList.contains(supermark)){
				ToastUtil.showToast(context, R.string.text_super_yes);
			}else{
				// Index 0 puts the newest addition at the top.
				superList.add(0,supermark);
			}
			adapter.notifyDataSetChanged();
			// A failed request is reported, but the local list is not rolled back.
			httpAddSup(supermark.getId());
		}
	}
	
	private void httpAddSup(String id){
		// Posts the company id with the current user id and userFlag "0"; a success stays silent,
		// and only an error or a flag other than 1 shows a toast.
		new OkHttpRequest.Builder().tag(this).addParams("companyId", id)
				.addParams("userId", UserInfo.getInstance(context).getUserId())
				.addParams("userFlag", "0")
				.url(actionUtil.getHttpPath(HttpAction.key_cmp_save)).post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtil.showToast(context, ErrorCode.error(e));
					}
					@Override
					public void onResponse(String response) {
						HeadJson json = new HeadJson(response);
						if (json.getFlag() != 1) {
							ToastUtil.showToast(context, json.getMsg());
						}
					}
				});;
	}
	
	private void httpSupList() {
		// Loads all of the user's saved supermarkets; both callbacks close the progress dialog and
		// stop the refresh animation, so neither stays up on failure.
		new OkHttpRequest.Builder().tag(this)
				.addParams("userId", UserInfo.getInstance(context).getUserId())
				.url(actionUtil.getHttpPath(HttpAction.key_cmp_mylist)).post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						closeProgressDialog();
						ToastUtil.showToast(context, ErrorCode.error(e));
						stopXListView(xlistview);
					}

					@Override
					public void onResponse(String response) {
						closeProgressDialog();
						stopXListView(xlistview);
						HeadJson json = new HeadJson(response);
						if (json.getFlag() == 1) {
							// Cleared and refilled in place rather than replaced, because the
							// adapter holds this same list object.
							superList.clear();
							superList.addAll(new GsonUtil().getJsonList(json.parsingListArray(), new TypeToken<List<BeSupermarket>>() {}.getType()));
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(context, json.getMsg());
						}
					}
				});
	}
	
	@Override
	public void onRefresh() {
		// A pull refresh repeats the full load without a progress dialog.
		httpSupList();
	}

	@Override
	public void onLoadMore() {
		
	}
}
