/*
 * Runs a goods search screen with two modes that share one list of goods. Typing in the toolbar
 * field fetches suggestions shown through searchTvAp. Tapping a suggestion or the search button
 * switches to searchAp for full results. httpSearchList is the only network path, and pageNum
 * tracks paging across refresh and load-more. A broadcast keeps the cart bar and the per-row
 * quantities in step with ShopCartInfo.
 */
package com.bralarex.zsdp.supermarket.activity.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.text.TextFromUtil;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.login.LoginActivity;
import com.bralarex.zsdp.supermarket.activity.main.view.DaShopCart;
import com.bralarex.zsdp.supermarket.activity.search.adapter.SearchAp;
import com.bralarex.zsdp.supermarket.activity.search.adapter.SearchTvAp;
import com.bralarex.zsdp.supermarket.activity.shopcart.ShopCartActivity;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 搜索
 */
public class SearchActivity extends FxActivity implements XListView.IXListViewListener {
	/**
	 * The first %s gets list.size() and the second gets the raw text of the field, which is shown
	 * in orange through getHtmlText.
	 */
	private String resultFormat = "找到%s个和“<font color='#ff7404'>%s</font>”相关的商品";
	private XListView listview;// 选择列表
	private TextView tvinfo;// 显示文本
	private SearchAp searchAp;
	private SearchTvAp searchTvAp;
	private TextFromUtil textfrom;
	/**
	 * Decides which adapter sits on listview, whether rows get cart quantities, and whether
	 * refresh and load-more send requests.
	 */
	private boolean isSearchType;// true表示搜索商品列表 false表示搜索提示信息
	private ImageView imDelete;// 删除
	private EditText titleView;
	// 显示购物车
	private TextView tvShopSum, tvShopCount;// 总价格
	private TextView btnContinue;
	private DaShopCart pCartPopWindow;
	// 购物车数据
	private ShopCartInfo shopinfo;
	/**
	 * Both adapters wrap this same object, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<BeGoods> list = new ArrayList<BeGoods>();
	/**
	 * The next page to request: reset to 1 for each new search and set to page + 1 after each
	 * successful response.
	 */
	private int pageNum = 1;
	private int size = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textfrom = new TextFromUtil();
		setContentView(R.layout.activity_search);
		// Must be set before initView, because initCartView calls setShopCartView, which reads it.
		shopinfo = ShopCartInfo.getInstance(context);
		initView();
		initReceiver();
	}

	private void initReceiver() {
		IntentFilter fIntent = new IntentFilter();
		fIntent.addAction(Constants.ACTION_BROAD_SHOPCART);
		// Paired with unregisterReceiver in onDestroy; registering it anywhere else would break
		// that pairing.
		registerReceiver(shopCartBroadcast, fIntent);
	}

	private BroadcastReceiver shopCartBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtil.sameStr(intent.getAction(), Constants.ACTION_BROAD_SHOPCART)) {
				setShopCartView();
			}
		}
	};

	/**
	 * Called at setup and on every cart broadcast, after the cart views are bound in initCartView.
	 */
	private void setShopCartView() {
		tvShopSum.setText(shopinfo.getStrSumPrice());
		tvShopCount.setText(shopinfo.getStrSumCount());
		// 刷新购物车列表
		if ((pCartPopWindow != null) && pCartPopWindow.isShowing()) {
			pCartPopWindow.refreshCart();
		}
		// The delivery-threshold check comes first, so a cart under the minimum shows the
		// shortfall text even when it also has items.
		if (shopinfo.isDifference()) { // 还未达到送货价格
			btnContinue.setBackgroundResource(R.drawable.btn_app);
			btnContinue.setText(getResources().getString(R.string.text_continue, shopinfo.getDifference()));
			btnContinue.setClickable(false);
		} else if (shopinfo.getSumCount() == 0) {// 购物车数量为0，为 按钮置灰
			btnContinue.setClickable(false);
			btnContinue.setBackgroundResource(R.drawable.btn_app);
			btnContinue.setText(R.string.go_cart);
		} else {// 去购物车结算
			btnContinue.setClickable(true);
			btnContinue.setText(R.string.go_cart);
			btnContinue.setBackgroundResource(R.drawable.select_btn_red_bg);
		}
		// Only result rows show cart quantities, so each loaded goods gets its current count from
		// shopinfo before the redraw.
		if (isSearchType) {
			for (BeGoods s : list) {
				s.setNumber(shopinfo.getGoodsNumber(s));
			}
			searchAp.notifyDataSetChanged();
		}
	}

	private void initView() {
		// Both adapters are built over the same list, so swapping the adapter changes only how
		// rows look, not the data.
		searchAp = new SearchAp(context, list);
		searchTvAp = new SearchTvAp(context, list);
		tvinfo = getView(R.id.tv_info);
		listview = getView(R.id.listview);
		listview.setXListViewListener(this);
		// Load-more is on, but its footer stays hidden until onLoadMore shows it.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setFooterView(false);
		listview.setAdapter(searchTvAp);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Only a suggestion row reacts. Once in result mode, taps are ignored here.
				if (!isSearchType) {
					isSearchType = true;
					// The row position counts the header row the pull-to-refresh list adds in
					// front of the adapter rows, so position - 1 is the adapter index.
					BeGoods goods = searchTvAp.getItem(position - 1);
					// Narrows the results to the one chosen goods without a request; pageNum goes
					// back to 1 for a later refresh.
					list.clear();
					list.add(goods);
					listview.setAdapter(searchAp);
					pageNum = 1;
					tvinfo.setVisibility(View.GONE);
				}
			}
		});
		imDelete = getView(R.id.im_delete, true);
		initCartView();
		TextView tvnull = getView(R.id.tv_null);
		tvnull.setText(R.string.text_notdate);
		listview.setEmptyView(tvnull);
	}

	private void initCartView() {
		getView(R.id.shopCartImg, true);
		btnContinue = getView(R.id.shopCartContinue, true);
		tvShopCount = getView(R.id.shopCartCount);
		tvShopSum = getView(R.id.shopCartSumMoney);
		tvShopSum.setText(ShopCartInfo.getInstance(context).getStrSumPrice());
		tvShopCount.setText(ShopCartInfo.getInstance(context).getStrSumCount());
		// Runs last so that btnContinue and both totals views are already bound.
		setShopCartView();
	}

	@Override
	protected View initToolbar() {
		View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_search, null);
		titleView = (EditText) mCustomView.findViewById(R.id.actionbar_title);
		titleView.setHint(R.string.hint_inputgoods);
		titleView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Any edit, including setText("") from the delete icon, returns the screen to
				// suggestion mode first.
				if (isSearchType) {
					isSearchType = false;
					listview.setAdapter(searchTvAp);
				}
				// Whitespace-only input counts as empty: the list is cleared and no request is
				// sent.
				if (StringUtil.sameStr(s.toString().trim(), "")) {// 输入为空，清空列表
					imDelete.setVisibility(View.GONE);
					list.clear();
					tvinfo.setVisibility(View.GONE);
					if (isSearchType) {
						searchAp.notifyDataSetChanged();
					} else {
						searchTvAp.notifyDataSetChanged();
					}
				} else {// 显示列表
					imDelete.setVisibility(View.VISIBLE);
					// Each change to nonblank text starts a new page-1 request. Typing "ab" sends
					// one for "a" and one for "ab".
					pageNum = 1;
					listview.setPullLoadEnable(true);
					listview.setLoadReset();
					httpSearchList(s.toString().trim());
				}
			}
		});
		ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
		home.setImageResource(R.drawable.ico_fanhui);
		home.setOnClickListener(this);
		mCustomView.findViewById(R.id.bar_next).setOnClickListener(this);
		return mCustomView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_home:
			finishActivity();
			break;
		case R.id.bar_next:
			// A blank keyword does nothing; otherwise the screen switches to result mode before
			// the request.
			String keyword = titleView.getText().toString().trim();
			if (!StringUtil.isEmpty(keyword)) {
				isSearchType = true;
				listview.setAdapter(searchAp);
				pageNum = 1;
				listview.setPullLoadEnable(true);
				listview.setLoadReset();
				// The only place a progress dialog opens; both callbacks close it.
				showProgressDialog(R.string.spd_select);
				httpSearchList(keyword);
			}
			break;
		case R.id.im_delete:
			titleView.setText("");
			break;
		case R.id.shopCartImg:
			// A popup is only created when none exists and the cart has items; onDismiss clears
			// the field so the next tap builds a new one.
			if (pCartPopWindow == null) {
				ShopCartInfo instance = ShopCartInfo.getInstance(context);
				if (instance.getShopCart().size() > 0) {
					pCartPopWindow = new DaShopCart(this, this.getWindow().getDecorView(), instance.getShopCart());
					pCartPopWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							pCartPopWindow = null;
						}
					});
					pCartPopWindow.show();
				}
			}
			break;
		case R.id.shopCartContinue: // 继续购物或者去购物车结算
			// The cart button leads to the cart for a logged-in user and to login otherwise.
			if (UserInfo.getInstance(context).isUser()) {
				// 用户登录直接进入购物车
				jumpUtil.startBaseActivity(context, ShopCartActivity.class);
			} else {
				// 用户未登录，进入登录界面
				jumpUtil.startBaseActivity(context, LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	private void httpSearchList(final String keyword) {
		// The page this request asks for. Its answer is read against it, not against pageNum,
		// which a later request may already have changed.
		final int page = pageNum;
		// Sends the selected supermarket's id, the keyword, the page and the page size. Tagging
		// with this ties the request to the activity.
		new OkHttpRequest.Builder().tag(this).addParams("companyId", shopinfo.getSupermarket().getId()).addParams("goodsName", keyword)
				.addParams("currentPage", pageNum + "").addParams("size", size + "").url(actionUtil.getHttpPath(HttpAction.key_search_goods))
				.post(new ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// On failure the list and pageNum stay as they were, so a later load-more
						// asks for the same page again.
						stopXListView(listview);
						closeProgressDialog();
						ToastUtil.showToast(context, ErrorCode.error(e));
					}

					@Override
					public void onResponse(String response) {
						closeProgressDialog();
						HeadJson headJson = new HeadJson(response);
						// Any flag other than 1 leaves the list and pageNum untouched; only the
						// dialog and the list animations are stopped.
						if (headJson.getFlag() == 1) {
							// Page 1 replaces the list and later pages append. With a size of 20,
							// page 1 gives 20 rows and pageNum 2; page 2 appends 20 more, so the
							// header reads 40.
							if (page == 1) {
								list.clear();
							}
							list.addAll(new GsonUtil().getJsonList(headJson.parsingListArray("goodsList"), new TypeToken<List<BeGoods>>() {
							}.getType()));
							tvinfo.setVisibility(View.VISIBLE);
							// The count shown is the number of rows loaded so far, not a server
							// total.
							tvinfo.setText(textfrom.getHtmlText(resultFormat, list.size(), titleView.getText().toString()));
							pageNum = page + 1;
							if (isSearchType) {
								for (BeGoods s : list) {
									s.setNumber(shopinfo.getGoodsNumber(s));
								}
								searchAp.notifyDataSetChanged();
							} else {
								searchTvAp.notifyDataSetChanged();
							}
							// On the last page, pulling to load more is turned off. onRefresh and a
							// new search turn it back on with setLoadReset.
							if (headJson.getIsLastPage() == 1) {
								listview.setLoadFinish();
								listview.setPullLoadEnable(false);
							}
						}
						// Runs whether or not the flag was 1, so the pull animation always ends
						// after a response.
						stopXListView(listview);
					}
				});
	}

	@Override
	public void onRefresh() {
		// In suggestion mode a pull only stops the animation; no request is sent.
		if (isSearchType) {
			String keyword = titleView.getText().toString().trim();
			if (!StringUtil.isEmpty(keyword)) {
				pageNum = 1;
				listview.setPullLoadEnable(true);
				listview.setLoadReset();
				listview.setFooterView(false);
				httpSearchList(keyword);
			}
		} else {
			stopXListView(listview);
		}
	}

	@Override
	public void onLoadMore() {
		// Continues from the current pageNum without resetting it, so it depends on the last
		// successful response having advanced it.
		if (isSearchType) {
			String keyword = titleView.getText().toString().trim();
			if (!StringUtil.isEmpty(keyword)) {
				listview.setFooterView(true);
				httpSearchList(keyword);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown, matching the registration in onCreate.
		unregisterReceiver(shopCartBroadcast);
		super.onDestroy();
	}

}
