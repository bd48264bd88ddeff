/*
 * Shows the user's orders for one order status, page by page, and lets the user delete orders when
 * that status id is "4". The status comes from the serialized BeTitle in the fragment's arguments.
 * onCreateView builds the pull-to-refresh list and picks the adapter. onResume and pull-down call
 * onRefresh, which restarts at page 1, and pull-up calls onLoadMore for the next page; both go
 * through getOrderList. The shared lists field backs the adapter and is cleared, extended and
 * trimmed by the request callbacks, while deletePosition carries the tapped row from onClick
 * through the confirm dialog to the delete reply.
 */
package com.bralarex.supermarket.activity.order.fr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralarex.framework.app.fr.FxFragment;
import com.bralarex.framework.dialog.FxDialog;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.supermarket.activity.order.OrderFrActivity;
import com.bralarex.supermarket.activity.order.adapter.OrderAp;
import com.bralarex.supermarket.activity.order.adapter.OrderSwipeAp;
import com.bralarex.supermarket.bean.BeOrder;
import com.bralarex.supermarket.bean.BeStatus;
import com.bralarex.supermarket.bean.BeTitle;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.supermarket.util.JumpUtil;
import com.bralarex.zsdp.supermarket.R;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class OrderFr extends FxFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView orderListView;
    private TextView tvNull;
    private FxDialog dialog;
    private BaseAdapter adapter;
    private BeTitle category;
    /**
     * Backing list owned by this fragment and handed to whichever adapter is built, so changes
     * here appear after notifyDataSetChanged.
     */
    private List<BeOrder> lists = new ArrayList<BeOrder>();
    /**
     * Next page to request; a reply to page 1 replaces the list instead of extending it.
     */
    private int page = 1;
    private boolean loadMore = true;
    /**
     * Row index of the order being deleted, written in onClick and read in the delete reply.
     */
    private int deletePosition;

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onRefresh needs a list view and adapter, so when a resume comes without them they are
        // built here; every resume reloads page 1.
        if (adapter == null || orderListView == null) {
            adapter = new OrderAp(getActivity(), lists);
            View mContextView = View.inflate(getActivity(), R.layout.activity_myorder, null);
            orderListView = (XListView) mContextView.findViewById(R.id.myList);
        }
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.activity_myorder, null);
        orderListView = getView(R.id.xlistview);
        orderListView.setPullRefreshEnable(true);
        orderListView.setXListViewListener(this);
        // The arguments must hold the status under Constants.key_OBJECT; its id is sent as
        // orderStatus and chooses the adapter below.
        category = (BeTitle) bundle.getSerializable(Constants.key_OBJECT);
        if (loadMore) {
            orderListView.setPullLoadEnable(true);
        } else {
            orderListView.setLoadFinish();
            orderListView.setPullLoadEnable(false);
        }
        // Status "4" gets the swipe adapter, which is given this fragment as its click handler so
        // that its buttons reach onClick; Single mode keeps at most one row swiped open.
        if (category.getId().equals("4")) {
            adapter = new OrderSwipeAp(getActivity(), lists, this);
            ((OrderSwipeAp) adapter).setMode(Attributes.Mode.Single);
        } else adapter = new OrderAp(getActivity(), lists);
        orderListView.setAdapter(adapter);
        orderListView.setOnItemClickListener(this);
        tvNull = getView(R.id.tv_null);
        // tvNull shows only while the list has no rows.
        orderListView.setEmptyView(tvNull);
        return mContextView;
    }


    @Override
    public void onRefresh() {
        page = 1;
        orderListView.setLoadReset();
        // Pull-to-load stays off until the page-1 reply tells whether more pages exist.
        orderListView.setPullLoadEnable(false);
        getOrderList();
    }

    @Override
    public void onLoadMore() {
        getOrderList();
    }

    @Override
    public void currentFragmentFocus(int selectPosition, int lastPosition) {
        if (isFirstCreat) {
            isFirstCreat = false;
        }
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // The empty-view hint text is placed only once a request ends, so it does not show before
        // the first reply.
        tvNull.setText(R.string.hint_goods);
    }

    /**
     * 我的订单请求
     */
    private void getOrderList() {
        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.getInstance(getActivity()).getUserId());
        // Example: after onRefresh page is 1; a successful reply clears the list, appends that
        // page's orders and sets page to 2, so the next pull-up asks for page 2 with 15 per page.
        params.put("pageNum", page);
        params.put("orderStatus", category.getId());
        params.put("size", 15);
        taboltRequst.post(getActivity(), actionUtil.getOrdersList(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                closeProgressDialog();
                setStopXList(orderListView);
                ToastUtil.showToast(getActivity(), ErrorCode.getError(errorNo));
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                HeadJson json = new HeadJson(result);
                if (json.getFlag() == 1) {
                    // The reply also carries per-status counts, which are passed to the host
                    // activity; this fragment must sit in an OrderFrActivity or the cast fails.
                    BeStatus status = new GsonUtil<BeStatus>().getJsonObject(json.parsingListObject("status"), BeStatus.class);
                    ((OrderFrActivity) getActivity()).setNumberText(status);
                    if (page == 1) lists.clear();
                    page++;
                    lists.addAll(new GsonUtil<BeOrder>().getJsonList(json.parsingListArray(),
                            new TypeToken<List<BeOrder>>() {
                            }.getType()));
                    adapter.notifyDataSetChanged();
                    // On the last page the footer is hidden and pull-to-load is turned off;
                    // otherwise pull-to-load is turned back on after onRefresh turned it off.
                    if (json.getIsLastPage() == 1) {
                        orderListView.setFooterView(false);
                        orderListView.setPullLoadEnable(false);
                    } else {
                        orderListView.setPullLoadEnable(true);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), json.getMsg());
                }
                // The refresh and load animations stop on success as well as on failure; a flag
                // other than 1 only shows the server message and leaves the list unchanged.
                setStopXList(orderListView);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's first row is its refresh header, so tap position 1 maps to order 0; a
        // tap on the header gives -1 and is ignored. Details open with request code 103.
        position -= 1;
        if (position >= 0)
            JumpUtil.getInstance().startOrderDetaileA(getActivity(), ((BeOrder) adapter.getItem(position)).getId(), 103);
    }


    @Override
    public void onClick(View v) {
        // The tapped button carries its row index as the view tag.
        deletePosition = (int) v.getTag();
        // The dialog is built once and reused; each tap only stores the new row with setFloag
        // before showing it.
        if (dialog == null) {
            dialog = new FxDialog(getActivity()) {
                public void onRightBtn(int floag) {
                    httpDeleteOrder(((BeOrder) adapter.getItem(floag)).getId());
                    dismiss();
                }

                public void onLeftBtn(int floag) {
                    dismiss();
                }
            };
            dialog.setTitle(R.string.delete);
            dialog.setMessage("是否要删除订单？");
            dialog.setLeftBtnText(R.string.cancle);
            dialog.setRightBtnText(R.string.delete);
        }
        dialog.setFloag(deletePosition);
        dialog.show();
    }

    /**
     * 删除 订单
     */
    private void httpDeleteOrder(String orderId) {
        RequestParams params = new RequestParams();
        params.put("id", orderId);
        showProgressDialog();
        taboltRequst.post(getActivity(), actionUtil.getDeleteOrder(), params, new TaboltCallBack<String>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                closeProgressDialog();
                if (!getActivity().isFinishing()) {
                    ToastUtil.showToast(getActivity(), ErrorCode.getError(errorNo));
                }
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                HeadJson json = new HeadJson(result);
                if (json.getFlag() == 1) {
                    // Only the status-4 swipe adapter is given this fragment as its click handler,
                    // which is what the OrderSwipeAp cast below relies on.
                    if (lists != null) {
                        // deletePosition is an int, so this removes by index, not by object.
                        lists.remove(deletePosition);
                        ((OrderSwipeAp) adapter).closeItem(deletePosition);
                    }
                } else
                    ToastUtil.showToast(getActivity(), json.getMsg());
            }
        });
    }
}
