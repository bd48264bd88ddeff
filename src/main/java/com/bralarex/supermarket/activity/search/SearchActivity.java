/*
 * Searches the current supermarket's goods by name and shows a shopping-cart bar below the
 * results. The list has two modes that share one goods list. While the user types, each text
 * change sends a request and fills the suggestion adapter. The search button, or a tap on a
 * suggestion, turns isSearchType on and shows the goods adapter, whose rows carry cart quantities.
 * Replies are tagged with searchSeq so that only the latest request changes the list, and pageNum
 * drives paging through pull-down and pull-up. A receiver registered in onCreate and removed in
 * onDestroy redraws the cart bar and row quantities on each cart broadcast.
 */
package com.bralarex.supermarket.activity.search;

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

import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.text.TextFromUtil;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.supermarket.activity.main.view.DaShopCart;
import com.bralarex.supermarket.activity.search.adapter.SearchAp;
import com.bralarex.supermarket.activity.search.adapter.SearchTvAp;
import com.bralarex.supermarket.bean.BeGoods;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.supermarket.constant.ShopCartInfo;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends FxActivity implements XListView.IXListViewListener {

    private EditText titleView;
    private ImageView imDelete;
    private TextView tvinfo;
    private XListView listview;
    /**
     * False shows the suggestion adapter and true the goods adapter; each place that swaps the
     * adapter sets this to match, because paging and quantity refresh read it.
     */
    boolean isSearchType;
    private SearchTvAp searchTvAp;
    private SearchAp searchAp;
    private ShopCartInfo shopinfo;
    /**
     * The first %s is the number of goods loaded so far and the second is the query, which
     * getHtmlText shows in orange. Example: after two full pages of 20, the text reports 40 for
     * the typed query.
     */
    private String resultFormat = "找到%s个和“<font color='#ff7404'>%s</font>”相关的商品";
    private TextFromUtil textfrom;
    private DaShopCart pCartPopWindow;
    private TextView tvShopSum;
    private TextView tvShopCount;
    private TextView btnContinue;//继续
    /**
     * One list backs both adapters, so whichever adapter is set shows the same goods after a
     * notify.
     */
    private List<BeGoods> list = new ArrayList<BeGoods>();
    /**
     * Page to request next; it is set to 1 before a fresh search and raised after each applied
     * reply.
     */
    private int pageNum = 1;
    private int size = 20;
    /**
     * Raised by each request and by clearing the query; only the reply to the latest request is
     * applied.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // textfrom and shopinfo are set before initView, because initCartView calls
        // setShopCartView, which reads the cart.
        super.onCreate(savedInstanceState);
        textfrom = new TextFromUtil();
        setContentView(R.layout.activity_search);
        shopinfo = ShopCartInfo.getInstance(context);
        initView();
        initReceiver();
    }

    private void initReceiver() {
        IntentFilter fIntent = new IntentFilter();
        fIntent.addAction(Constants.ACTION_BROAD_SHOPCART);
        registerReceiver(shopCartBroadcast, fIntent);
    }

    //购物车变化
    private BroadcastReceiver shopCartBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtil.sameStr(intent.getAction(), Constants.ACTION_BROAD_SHOPCART)) {
                setShopCartView();
            }
        }
    };

    /**
     * 购物车变化
     */
    private void setShopCartView() {
        // Runs at start-up and on each cart broadcast, redrawing the sum, the count, any open cart
        // popup and the continue button.
        tvShopSum.setText(shopinfo.getStrSumPrice());
        tvShopCount.setText(shopinfo.getStrSumCount());
        if (pCartPopWindow != null && pCartPopWindow.isShowing()) {
            pCartPopWindow.refreshCart();
        }
        // Three button states are checked in order. When isDifference holds, the button shows
        // text_continue filled with getDifference and cannot be clicked. An empty cart also
        // disables it, with the go-to-cart text. Otherwise the button is enabled with the red
        // background.
        if (shopinfo.isDifference()) {//不可点购物车按钮
            btnContinue.setBackgroundResource(R.drawable.btn_app);
            btnContinue.setText(getResources().getString(R.string.text_continue, shopinfo.getDifference()));
            btnContinue.setClickable(false);
        } else if (shopinfo.getSumCount() == 0) {
            btnContinue.setClickable(false);
            btnContinue.setBackgroundResource(R.drawable.btn_app);
            btnContinue.setText(R.string.go_cart);
        } else {
            btnContinue.setClickable(true);
            btnContinue.setText(R.string.go_cart);
            btnContinue.setBackgroundResource(R.drawable.select_btn_red_bg);
        }
        // In goods mode each row's quantity is reread from the cart, so the rows match the cart
        // after any change.
        if (isSearchType) {
            for (BeGoods goods : list)
                goods.setNumber(shopinfo.getGoodsNumber(goods));
            searchAp.notifyDataSetChanged();
        }
    }

    private void initView() {
        // Both adapters are built over the shared list before the cart view is set up, since
        // setShopCartView may notify searchAp.
        searchAp = new SearchAp(context, list);
        searchTvAp = new SearchTvAp(context, list);
        tvinfo = getView(R.id.tv_info);
        listview = getView(R.id.listview);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setFooterView(false);
        listview.setAdapter(searchTvAp);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only a tap in suggestion mode acts: it keeps just the tapped goods, switches to
                // the goods adapter and hides the result count. position - 1 skips the list's
                // header row.
                if (!isSearchType) {
                    isSearchType = true;
                    BeGoods goods = (BeGoods) searchTvAp.getItem(position - 1);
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
        // tvShopSum, tvShopCount and btnContinue must be found before setShopCartView writes to
        // them.
        tvShopSum.setText(ShopCartInfo.getInstance(context).getStrSumPrice());
        tvShopCount.setText(ShopCartInfo.getInstance(context).getStrSumCount());
        setShopCartView();
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_search, null);
        titleView = (EditText) mCustomView.findViewById(R.id.actionbar_title);
        titleView.setHint(R.string.hint_inputgoods);
        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit leaves goods mode and returns to the suggestion adapter.
                if (isSearchType) {
                    isSearchType = false;
                    listview.setAdapter(searchTvAp);
                }
                // A blank or all-space query clears the list at once and raises searchSeq, so a
                // reply still in flight is dropped. Any other text restarts at page 1 and sends a
                // new request on every change.
                if (StringUtil.sameStr(s.toString().trim(), "")) {
                    imDelete.setVisibility(View.GONE);
                    searchSeq++;
                    list.clear();
                    tvinfo.setVisibility(View.GONE);
                    if (isSearchType)
                        searchAp.notifyDataSetChanged();
                    else searchTvAp.notifyDataSetChanged();
                } else {
                    imDelete.setVisibility(View.VISIBLE);
                    pageNum = 1;
                    httpSearchList();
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
                // The search button shows full goods results for the current text, starting at
                // page 1 with a progress dialog.
                isSearchType = true;
                listview.setAdapter(searchAp);
                pageNum = 1;
                showProgressDialog();
                httpSearchList();
                break;
            case R.id.im_delete:
                titleView.setText("");
                break;
            case R.id.shopCartImg:
                // A popup is built only when none is open and the cart holds items; dismissing it
                // clears the field, so the next tap builds a fresh one from the current cart.
                if (pCartPopWindow == null) {
                    ShopCartInfo instance = ShopCartInfo.getInstance(context);
                    if (instance.getShopCart().size() > 0) {
                        pCartPopWindow = new DaShopCart(this, getWindow().getDecorView(), instance.getShopCart());
                        pCartPopWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                pCartPopWindow = null;
                            }
                        });
                        pCartPopWindow.show();
                    }
                }
                break;
            case R.id.shopCartContinue:
                // Going to the cart needs a logged-in user; anyone else is sent to login.
                if (UserInfo.getInstance(context).isUser()) {
                    jumpUtil.startShopCart(context);
                } else {
                    jumpUtil.startLogin(context);
                }
                break;
        }
    }

    /**
     * 搜索列表请求
     */
    private void httpSearchList() {
        RequestParams params = new RequestParams();
        // The query goes to the supermarket held in the cart info, with the trimmed text, the page
        // and a page size of 20.
        params.put("companyId", shopinfo.getSupermarket().getId());
        params.put("goodsName", titleView.getText().toString().trim());
        params.put("currentPage", pageNum);
        params.put("size", size);
        // Each request takes a new number; a later request or a cleared query moves searchSeq past
        // it.
        final int seq = ++searchSeq;
        taboltRequst.post(context, actionUtil.getSearchGoods(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                // Failures are not checked against searchSeq, so any failed request closes the
                // dialog and shows its error.
                closeProgressDialog();
                stopXListView(listview);
                ToastUtil.showToast(context, ErrorCode.getError(errorNo));
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                stopXListView(listview);
                // A reply to a request that a later one replaced is dropped.
                if (seq != searchSeq) return;
                HeadJson headJson = new HeadJson(result);
                // A flag other than 1 leaves the list and the count text as they were.
                if (headJson.getFlag() == 1) {
                    // Page 1 replaces the list and later pages append. Example: once the page-1
                    // reply is applied, pageNum is 2, so pull-up loads page 2 and appends it, then
                    // pageNum becomes 3.
                    if (pageNum == 1) list.clear();
                    list.addAll(new GsonUtil<BeGoods>().getJsonList(headJson.parsingListArray("goodsList"), new TypeToken<List<BeGoods>>() {
                    }.getType()));
                    tvinfo.setVisibility(View.VISIBLE);
                    // The count uses list.size(), the number of goods loaded so far, not a server
                    // total.
                    tvinfo.setText(textfrom.getHtmlText(resultFormat, list.size(), titleView.getText().toString()));
                    pageNum++;
                    // In goods mode the quantities are filled from the cart before notifying, as
                    // setShopCartView does on cart changes.
                    if (isSearchType) {
                        for (BeGoods goods : list) {
                            goods.setNumber(shopinfo.getGoodsNumber(goods));
                        }
                        searchAp.notifyDataSetChanged();
                    } else searchTvAp.notifyDataSetChanged();

                    // The last page ends loading and disables pull-to-load; any other page
                    // enables it again, so a new query can load past its first page.
                    if (headJson.getIsLastPage() == 1) {
                        listview.setLoadFinish();
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setLoadReset();
                        listview.setPullLoadEnable(true);
                    }
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Pull-down reloads page 1 only in goods mode, turning pull-to-load back on and hiding the
        // footer; in suggestion mode it just stops the refresh animation.
        if (isSearchType) {
            pageNum = 1;
            listview.setPullLoadEnable(true);
            listview.setLoadReset();
            listview.setFooterView(false);
            httpSearchList();
        } else {
            stopXListView(listview);
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-up fetches pageNum, already advanced by the last applied reply, and only in goods
        // mode.
        if (isSearchType) {
            listview.setFooterView(true);
            httpSearchList();
        }
    }


    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate, so the destroyed activity gets no more cart
        // broadcasts.
        unregisterReceiver(shopCartBroadcast);
        super.onDestroy();
    }
}
