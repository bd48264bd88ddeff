/*
 * Shows the user's messages in a pull-to-refresh list, fetched fifteen at a time from the
 * message-list endpoint. onCreate builds the screen, and initView wires the list listeners and
 * fires the first fetch. Refresh and load-more both go through httpMessageList, which shares the
 * page counter and the listDate rows with the MessageAp adapter. Tapping a row marks it as seen in
 * listDate, redraws the list and opens the detail screen for that message id.
 */
package com.bralarex.zsdp.supermarket.activity.msg;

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
import com.bralarex.zsdp.supermarket.activity.msg.adapter.MessageAp;
import com.bralarex.zsdp.supermarket.bean.BeMessage;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/***
 * 类说明：消息列表
 */
public class MessageActivity extends FxActivity {
    private XListView xListView;
    private TextView tvNull;
    private MessageAp adapter;
    /**
     * Backing rows shared by reference with MessageAp, so changes made here show after
     * notifyDataSetChanged.
     */
    private List<BeMessage> listDate = new ArrayList<BeMessage>();
    /**
     * Next page to request; it starts at 1, is reset to 1 by refresh and goes up by one after each
     * successful response.
     */
    private int page = 1;//分頁
    /**
     * Index in listDate of the last row the user tapped.
     */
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
        xListView.setPullRefreshEnable(true);
        // Load-more stays off until a response says more pages exist.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next successful response clear listDate instead of
                // appending to it.
                page = 1;
                httpMessageList();
            }

            @Override
            public void onLoadMore() {
                // Requests whatever page the last successful response left behind, e.g. 3 after
                // pages 1 and 2 have loaded.
                httpMessageList();
            }
        });
        adapter = new MessageAp(context, listDate);
        xListView.setAdapter(adapter);
        xListView.setEmptyView(tvNull);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and the other positions are shifted down by one to index
                // listDate, so position 3 maps to row 2.
                if (position > 0) {
                    tempIndex = position - 1;
                    // Setting isShow makes MessageAp hide this row's dot on the redraw below.
                    listDate.get(tempIndex).setIsShow(true);
                    jumpUtil.startMsgDetailtActivity(context, listDate.get(tempIndex).getMsgId(), 0);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        httpMessageList();
    }

    private void httpMessageList() {
        new OkHttpRequest.Builder()
                .tag(this)
                .addParams("userid", UserInfo.getInstance(context).getUserId())
                .addParams("page", page + "")
                .addParams("size", "15")
                .url(actionUtil.getHttpPath(HttpAction.key_msg_list)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                setStopXList(xListView);
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // Page 1 replaces the rows and later pages append to them.
                    if (page == 1) {
                        listDate.clear();
                    }
                    // The counter advances only on success, so a failed load-more asks for the
                    // same page again.
                    page++;
                    listDate.addAll(new GsonUtil().getJsonList(json.parsingListArray(), new TypeToken<List<BeMessage>>() {
                    }.getType()));
                    adapter.notifyDataSetChanged();
                    // On the last page the footer is hidden and load-more is turned off; otherwise
                    // load-more is turned on for the next page.
                    if (json.getIsLastPage() == 1) {
                        xListView.setFooterView(false);
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
                // Ends the list's refresh or load-more state whether or not the flag reported
                // success.
                setStopXList(xListView);
            }
        });
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // The empty view gets its text only once a request finishes, so it stays blank while the
        // first load runs.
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
    public void onClick(View v) {
        finishActivity();
    }
}
