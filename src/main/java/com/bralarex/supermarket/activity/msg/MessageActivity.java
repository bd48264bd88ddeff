/*
 * Shows the user's messages in a pull-to-refresh list that is loaded page by page from the
 * message-list endpoint. initView sets up the list, adapter and listeners, shows the progress
 * dialog and requests the first page. httpMessageList posts the user id, the current page and a
 * page size of 15. When the reply's flag is 1, a page-1 reply replaces listDate, later pages
 * append to it, and load-more is turned on only while the server says more pages remain. Tapping a
 * row sets its isShow flag and opens that message's detail screen.
 */
package com.bralarex.supermarket.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.supermarket.activity.msg.adapter.MessageAp;
import com.bralarex.supermarket.bean.BeMessage;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends FxActivity {

    private XListView xListView;
    private MessageAp adapter;
    /**
     * Handed to the adapter in initView; this class only changes it in place (clear, addAll,
     * setIsShow), never replaces it.
     */
    private List<BeMessage> listDate = new ArrayList<BeMessage>();
    private TextView tvNull;
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull-to-refresh and grows by one
     * after each successful reply, so after pages 1 and 2 have loaded it holds 3.
     */
    private int page = 1;
    private int tempIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_xlistview);
        initView();
    }

    private void initView() {
        xListView = getView(R.id.xlistview);
        tvNull = getView(R.id.tv_null);
        // Load-more starts off; httpMessageList turns it on only after a reply that is not the
        // last page.
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 makes the success handler clear the old rows rather than
                // append duplicates.
                page = 1;
                httpMessageList();
            }

            @Override
            public void onLoadMore() {
                // Reuses page as it stands, already advanced by the previous successful reply.
                httpMessageList();
            }
        });

        adapter = new MessageAp(context, listDate);
        xListView.setAdapter(adapter);
        xListView.setEmptyView(tvNull);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Position 0 is not a data row, so data starts at 1 and position - 1 indexes
                    // listDate.
                    if (position > 0) {
                        tempIndex = position - 1;
                        // With isShow set, MessageAp hides the row's dot when notifyDataSetChanged
                        // redraws the list.
                        listDate.get(tempIndex).setIsShow(true);
                        jumpUtil.startMsgDetailtActivity(context, listDate.get(tempIndex).getMsgId(), 0);
                        adapter.notifyDataSetChanged();
                    }

            }
        });
        // Either callback of httpMessageList closes this dialog.
        showProgressDialog();
        httpMessageList();
    }

    private void httpMessageList() {
        RequestParams params = new RequestParams();

        params.put("userid", UserInfo.getInstance(context).getUserId());
        params.put("page", page);
        params.put("size", 15);
        taboltRequst.post(context, actionUtil.getHttpPath(HttpAction.key_msg_list), params, new TaboltCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                setStopXList(xListView);
                ToastUtil.showToast(context, ErrorCode.getError(errorNo));
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();

                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // Only a first-page reply replaces the rows; every later page is appended.
                    if (page == 1) {
                        listDate.clear();
                    }
                    // Advanced only on a successful reply, so a failed load-more asks for the same
                    // page again.
                    page++;
                    listDate.addAll(new GsonUtil().getJsonList(json.parsingListArray(), new TypeToken<List<BeMessage>>() {

                    }.getType()));
                    adapter.notifyDataSetChanged();
                    // An isLastPage of 1 hides the footer and stops further load-more calls until
                    // a refresh turns it back on.
                    if (json.getIsLastPage() == 1) {
                        xListView.setFooterView(false);
                        xListView.setPullLoadEnable(false);

                    } else {
                        xListView.setPullLoadEnable(true);
                    }

                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
                // Stops the pull animation for both flag outcomes; onFailure does the same.
                setStopXList(xListView);
            }
        });
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // Sets the empty-view text only once a request has finished, since both callbacks call
        // this method.
        tvNull.setText("没有消息信息");
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        TextView titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        titleView.setText(R.string.text_mesage);
        return mCustomView;
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back icon is given this listener in this class, so any click here
        // finishes the screen.
        finishActivity();
    }
}
