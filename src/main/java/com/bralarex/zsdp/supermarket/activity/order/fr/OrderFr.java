/*
 * Shows a paged list of the user's orders for the one status category in the fragment arguments.
 * getOrderList posts the user id, page, category id and size 15. Its response clears the list on
 * page 1, appends the new orders, moves page on when any arrived, and switches load-more by the
 * last-page flag. Pull-to-refresh resets page to 1, and load-more reuses the current page. For
 * category 4, rows use OrderSwipeAp, whose trash view leads through onClick and a confirm dialog
 * to httpDeleteOrder. Tapping a row opens the order detail.
 */
package com.bralarex.zsdp.supermarket.activity.order.fr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.fr.FxFragment;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.framework.widgets.xlist.XListView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.order.OrderFrActivity;
import com.bralarex.zsdp.supermarket.activity.order.adapter.OrderAp;
import com.bralarex.zsdp.supermarket.activity.order.adapter.OrderSwipeAp;
import com.bralarex.zsdp.supermarket.bean.BeOrder;
import com.bralarex.zsdp.supermarket.bean.BeStatus;
import com.bralarex.zsdp.supermarket.bean.BeTitle;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.util.JumpUtil;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class OrderFr extends FxFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private XListView orderListView;
    private BaseAdapter adapter;
    /**
     * The adapter is built over this same list, so loading and deleting change rows by changing
     * this list.
     */
    private List<BeOrder> lists = new ArrayList<BeOrder>();
    private TextView tvNull;
    /**
     * The next page to request. At 1, the next successful response replaces the list instead of
     * adding to it.
     */
    private int page = 1;
    private boolean loadMore = true;
    private BeTitle category;
    private FxDialog dialog;
    /**
     * The position of the row whose trash view was last clicked. It is read again when the delete
     * request succeeds.
     */
    private int deletePosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so a later call returns it with its
        // list and adapter. onDestroyView removes it from its old parent so it can be attached
        // again.
        if (mContextView != null) {
            return mContextView;
        } else {
            this.mContextView = inflater.inflate(R.layout.activity_myorder, null);
            orderListView = getView(R.id.xlistview);
            orderListView.setPullRefreshEnable(true);
            orderListView.setXListViewListener(this);
            orderListView.setFooterView(false);
            // bundle comes from the base fragment. The category has to be read before the adapter
            // is chosen, and its id is sent as orderStatus on every list request.
            category = (BeTitle) bundle.getSerializable(Constants.key_OBJECT);
            if (loadMore) {
                orderListView.setPullLoadEnable(true);
            } else {
                orderListView.setLoadFinish();
                orderListView.setPullLoadEnable(false);
            }
            // Only category id 4 gets the swipe adapter, and its trash views call this fragment's
            // onClick. Single mode lets only one row be swiped open at a time.
            if (category.getId().equals("4")) {
                if (adapter == null) {
                    adapter = new OrderSwipeAp(getActivity(), lists, this);
                    ((OrderSwipeAp) adapter).setMode(Attributes.Mode.Single);
                }
            } else {
                if (adapter == null) {
                    adapter = new OrderAp(getActivity(), lists);
                }
            }
            orderListView.setAdapter(adapter);
            orderListView.setOnItemClickListener(this);
            tvNull = getView(R.id.tv_null);
            orderListView.setEmptyView(tvNull);
            // Only a category with an empty id loads while its view is created. Other categories
            // wait for currentFragmentFocus, and both paths clear the same isFirstCreat flag, so
            // only one of them makes the first load.
            if (StringUtil.isEmpty(category.getId())) {
                if (isFirstCreat) {
                    isFirstCreat = false;
                    onRefresh();
                }
            }
            return mContextView;
        }
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next response clear the list. Load-more stays off until
        // that response says whether more pages exist.
        page = 1;
        if (orderListView != null) {
            orderListView.setLoadReset();
            orderListView.setPullLoadEnable(false);
            orderListView.setFooterView(false);
            getOrderList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstCreat && orderListView!=null) {
            orderListView.setLoadReset();
            orderListView.setPullLoadEnable(false);
            orderListView.setFooterView(false);
            // page is still 1 only until a page with orders has been received. After that, coming
            // back to the fragment leaves the loaded rows in place.
            if (page==1)
            getOrderList();
        }
    }

    @Override
    public void onLoadMore() {
        getOrderList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mContextView != null) {
            ((ViewGroup) mContextView.getParent()).removeView(mContextView);
        }
    }

    @Override
    public void currentFragmentFocus(int selectPosition, int lastPosition) {
        if (isFirstCreat) {
            isFirstCreat = false;
            if (page==1)
                getOrderList();
        }
    }

    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        // After a request ends, the empty view's text changes to hint_goods.
        tvNull.setText(R.string.hint_goods);
    }

    private void getOrderList() {
        // isHttp stops a second list request from starting while it is set. Refresh, resume, focus
        // and load-more all lead here.
        if (!isHttp) {
            isHttp = true;
            new OkHttpRequest.Builder()
                    .tag(this)
                    .addParams("userId", UserInfo.getInstance(getActivity()).getUserId())
                    .addParams("pageNum", page + "")
                    .addParams("orderStatus", category.getId())
                    .addParams("size", "15")
                    .url(actionUtil.getHttpPath(HttpAction.key_order_list)).post(new ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    closeProgressDialog();
                    setStopXList(orderListView);
                    if (getActivity() != null) {
                        ToastUtil.showToast(getActivity(), ErrorCode.error(e));
                    }
                }

                @Override
                public void onResponse(String response) {
                    closeProgressDialog();
                    HeadJson json = new HeadJson(response);
                    if (json.getFlag() == 1) {
                        GsonUtil<BeStatus> gsonUtil = new GsonUtil<>();
                        BeStatus status = gsonUtil.getJsonObject(json.parsingListObject("status"), BeStatus.class);
                        // The response may arrive after the fragment has lost its activity. The
                        // status counts go to the host, which is cast to OrderFrActivity.
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        ((OrderFrActivity) getActivity()).setNumberText(status);
                        if (page == 1) {
                            lists.clear();
                        }
                        List<BeOrder> pageOrders = new GsonUtil<List<BeOrder>>().getJsonList(json.parsingListArray(), new TypeToken<List<BeOrder>>() {
                        }.getType());
                        // An empty page leaves page as it is, so the next load-more asks for that
                        // page again. For example, if page 2 returns 15 orders, page becomes 3.
                        if (pageOrders.size() > 0)
                            page++;
                        lists.addAll(pageOrders);
                        adapter.notifyDataSetChanged();
                        // An isLastPage value of 1 hides the footer and turns load-more off. Any
                        // other value leaves load-more on.
                        if (json.getIsLastPage() == 1) {
                            orderListView.setFooterView(false);
                            orderListView.setPullLoadEnable(false);
                        } else {
                            orderListView.setPullLoadEnable(true);
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), json.getMsg());
                    }
                    setStopXList(orderListView);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is taken by the list header, so data rows start at 1. A tap on the header
        // gives -1 and is ignored. The detail screen gets the order id and 103.
        int index = position - 1;
        if (index >= 0)
            JumpUtil.getInstance().startOrderDetaileA(getActivity(), ((BeOrder) adapter.getItem(index)).getId(), 103);
    }

    @Override
    public void onClick(View view) {
        deletePosition = (Integer) view.getTag();
        // The dialog is built once and reused. Each click only sets its flag to the new position
        // before showing it.
        if (dialog == null) {
            dialog = new FxDialog(getActivity()) {
                // floag is the value given to setFloag, so the order deleted is the one at the
                // clicked position.
                @Override
                public void onRightBtn(int floag) {
                    // 执行删除订单操作
                    httpDeleteOrder(((BeOrder) adapter.getItem(floag)).getId());
                    dismiss();
                }

                @Override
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

    private void httpDeleteOrder(String orderId) {
        showProgressDialog(R.string.spd_deal);
        new OkHttpRequest.Builder()
                .tag(this)
                .addParams("id", orderId)
                .url(actionUtil.getHttpPath(HttpAction.key_order_del)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                if (!getActivity().isFinishing()) {
                    ToastUtil.showToast(getActivity(), ErrorCode.error(e));
                }
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // On success, the row is removed from the local list and the list is not
                    // fetched again.
                    if (lists != null) {
                        // deletePosition is an int, so this removes by index. closeItem then closes the
                        // swiped row at that same position.
                        lists.remove(deletePosition);
                        ((OrderSwipeAp) adapter).closeItem(deletePosition);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), json.getMsg());
                }
            }
        });
    }
}
