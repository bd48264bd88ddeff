/*
 * Shows one order's details and lets the user act on it according to its status. onCreate reads
 * the order id from the intent, and httpDetail posts it to the order-info endpoint. A successful
 * reply is parsed into detail, which initData turns into info rows, a status header, the item
 * list, totals and, for completed orders, the stored evaluation. The bottom button's listener
 * reads the status from detail. It either asks OrderStatus to cancel or complete the order, or
 * opens the evaluation dialog, whose submit goes through httpEval. A successful change ends the
 * screen with RESULT_OK and the new status under Constants.key_type.
 */
package com.bralarex.zsdp.supermarket.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxActivity;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.ifs.OnRequstListener;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.text.TimeUtil;
import com.bralarex.framework.utils.BaseUtil;
import com.bralarex.framework.utils.OnFxClick;
import com.bralarex.framework.widgets.BasicListView;
import com.bralarex.framework.widgets.TextItemView;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.order.adapter.OrderDetailAp;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeOrderDetail;
import com.bralarex.zsdp.supermarket.bean.BeOrderInfo;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.http.OrderStatus;
import com.bralarex.zsdp.supermarket.util.PriceUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetaileActivity extends FxActivity {
    private TextView next;
    private TextView tvType, tvSupName;
    private BasicListView listview;
    /**
     * Shared with OrderDetailAp in initView. initData appends the loaded goods to this same list
     * and then notifies the adapter, so replacing the list object would detach it from the
     * adapter.
     */
    private List<BeGoods> goods = new ArrayList<>();
    private OrderDetailAp adapter;
    private TextView tvMoney, tvFreght, tvsumMoney;
    private Button btnPj;
    private String id;
    /**
     * Order status copied from detail in initData and set to 5 after a successful evaluation. The
     * codes follow the switch comments, e.g. 0 awaiting confirmation, 4 cancelled, 6 awaiting
     * payment.
     */
    private Integer status;
    private LinearLayout layout;
    /**
     * Created on first use and reused afterwards, so later calls only change the title before
     * showing it.
     */
    private FxDialog dialogCall;
    /**
     * Built once in evalContext, so reopening it shows the rating and text left from the previous
     * opening.
     */
    private FxDialog dialogEval;
    /**
     * Bound only when evalContext builds the evaluation dialog, so httpEval relies on that dialog
     * having been opened first.
     */
    private RatingBar rating;
    private EditText evalEt;
    private OrderStatus orderStatus;
    private BeOrderDetail detail;
    /**
     * Handles the bottom button. It reads the status from detail at click time, so it needs the
     * detail request to have succeeded. Statuses 0, 1 and 6 request status 4 (cancel), status 2
     * requests 3 (complete), status 3 opens the evaluation dialog, and any other status does
     * nothing.
     */
    OnFxClick clicke = new OnFxClick() {
        @Override
        public void onFxClick(View v) {
            int status = detail.getOrderInfo().getOrderStatus();
            switch (status) {
                case 0: // 待确认
                case 6:
                    showProgressDialog(R.string.spd_deal);
                    // Flag 0 matches the check in the OrderStatus listener set up in onCreate,
                    // which closes the screen only for that flag.
                    orderStatus.httpOrderStatus(0, id, 4);//4已取消
                    break;
                case 1: // 已确认
                    showProgressDialog(R.string.spd_deal);
                    orderStatus.httpOrderStatus(0, id, 4);//取消订单
                    break;
                case 2: // 配送中
                    showProgressDialog(R.string.spd_deal);
                    orderStatus.httpOrderStatus(0, id, 3);//完成
                    break;
                case 3: // 待评价
                    evalContext();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetaile);
        // Order id from the caller, sent with the detail, status-change and evaluation requests.
        id = getIntent().getStringExtra(Constants.key_id);
        initView();
        httpDetail();
        orderStatus = new OrderStatus(this, new OnRequstListener<Integer>() {
            @Override
            public void onRequstFailure(int flag, String msg) {
                closeProgressDialog();
                ToastUtil.showToast(context, msg);
            }

            @Override
            public void onRequstSuccess(int flag, Integer newStatus) {
                closeProgressDialog();
                // Only flag-0 results close the screen. The new status goes back to the caller,
                // and OrderFrActivity.onActivityResult uses it to pick the tab to show and
                // refresh.
                if (flag == 0) {
                    Intent intent = new Intent();
                    intent.putExtra(Constants.key_type, newStatus);
                    setResult(RESULT_OK, intent);
                    finishActivity();
                }
            }
        });
    }

    /**
     * 初始化 View
     */
    private void initView() {
        tvType = getView(R.id.tv_type);
        tvSupName = getView(R.id.tv_superName);
        // 商品列表
        adapter = new OrderDetailAp(context, goods);
        listview = getView(R.id.goodsListview);
        // The goods adapter is built on the shared goods list, which stays empty until initData
        // fills it.
        listview.addFooterView(new View(context));
        listview.setAdapter(adapter);
        listview.setHaveScrollbar(false);
        tvMoney = getView(R.id.tv_money);
        tvFreght = getView(R.id.tv_freight);
        tvsumMoney = getView(R.id.tv_SumMoney);
        btnPj = getView(R.id.btn_detaile);
        // The same status-driven listener serves every state; initData sets this button's
        // visibility and text per status.
        btnPj.setOnClickListener(clicke);
        layout = getView(R.id.detaile_ll);
    }

    private void httpDetail() {
        // Both callbacks close this progress dialog; the request is tagged with this activity.
        showProgressDialog(R.string.spd_select);
        new OkHttpRequest.Builder().tag(this)
                .addParams("orderId", id)
                .url(actionUtil.getHttpPath(HttpAction.key_order_info))
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeProgressDialog();
                        ToastUtil.showToast(context, ErrorCode.error(e));
                    }

                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        HeadJson head = new HeadJson(response);
                        // Flag 1 marks success. Any other flag only shows the server message and
                        // leaves the screen unfilled.
                        if (head.getFlag() == 1) {
                            // The detail object is read from the "result" field of the response
                            // before initData fills the views.
                            detail = new GsonUtil<BeOrderDetail>()
                                    .getJsonObject(head.parsingListObject("result"), BeOrderDetail.class);
                            initData();
                        } else {
                            ToastUtil.showToast(context, head.getMsg());
                        }
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (detail != null) {
            // The switch below picks the header icon, label, button and extra timestamp rows from
            // this status.
            status = detail.getOrderInfo().getOrderStatus();
            getView(R.id.tv_call, true);
            goods.addAll(detail.getGoods());
            BeOrderInfo info = detail.getOrderInfo();
            // Rows are appended in this order after whatever the layout already holds. The message
            // row is added only when the buyer left a non-empty note.
            layout.addView(new TextItemView(context, "订单号", info.getOrderSn()));
            layout.addView(new TextItemView(context, "联系人", info.getConsignee()));
            layout.addView(new TextItemView(context, "手机号", info.getMobile()));
            layout.addView(new TextItemView(context, "收货地址", info.getAddress()));
            layout.addView(new TextItemView(context, "支付方式", info.getPayName()));
            layout.addView(new TextItemView(context, "创建时间", TimeUtil.timeFormat(info.getAddTime())));
            if (!StringUtil.isEmpty(info.getToBuyer())) {
                layout.addView(new TextItemView(context, "留言", info.getToBuyer()));
            }
            switch (status) {
                case 0: // 待确认
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_dd_wqr, 0, 0, 0);
                    tvType.setText(R.string.text_notorder);
                    btnPj.setVisibility(View.VISIBLE);
                    btnPj.setText(R.string.btn_canceorderl);
                    break;
                case 1: // 已确认
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_dd_yqr, 0, 0, 0);
                    tvType.setText(R.string.text_okorder);
                    btnPj.setVisibility(View.VISIBLE);
                    btnPj.setText(R.string.btn_canceorderl);
                    layout.addView(new TextItemView(context, "确认时间", TimeUtil.timeFormat(info.getConfirmTime())));
                    break;
                case 2: // 正在配送
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_dd_ps, 0, 0, 0);
                    tvType.setText(R.string.text_psing);
                    btnPj.setVisibility(View.VISIBLE);
                    btnPj.setText(R.string.btn_complete);
                    layout.addView(new TextItemView(context, "确认时间", TimeUtil.timeFormat(info.getConfirmTime())));
                    layout.addView(new TextItemView(context, "配送时间", TimeUtil.timeFormat(info.getShippingTime())));
                    break;
                // There is no break here: status 3 shows the button and then shares the completed
                // header and the three time rows with status 5.
                case 3:// 待评价
                    btnPj.setVisibility(View.VISIBLE);
                case 5: //已完成
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_ok, 0, 0, 0);
                    tvType.setText(R.string.text_complete);
                    layout.addView(new TextItemView(context, "确认时间", TimeUtil.timeFormat(info.getConfirmTime())));
                    layout.addView(new TextItemView(context, "配送时间", TimeUtil.timeFormat(info.getShippingTime())));
                    layout.addView(new TextItemView(context, "完成时间", TimeUtil.timeFormat(info.getFinishTime())));
                    break;
                case 4://已取消
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_not, 0, 0, 0);
                    tvType.setText(R.string.text_cancel);
                    layout.addView(new TextItemView(context, "取消时间", TimeUtil.timeFormat(info.getCancelTime())));
                    // A cancelled order gets a confirmation-time row only when a confirmation time
                    // is present.
                    if (!StringUtil.isEmpty(info.getConfirmTime())) {
                        layout.addView(new TextItemView(context, "确认时间", TimeUtil.timeFormat(info.getConfirmTime())));
                    }
                    break;
                case 6:// 待支付
                    tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_dd_wqr, 0, 0, 0);
                    tvType.setText("待支付");
                    btnPj.setVisibility(View.VISIBLE);
                    btnPj.setText(R.string.btn_canceorderl);
                    // next is the toolbar text view bound in initToolbar. It becomes a pay button
                    // only for status 6, and onClick handles it in its bar_next case.
                    next.setText("付款");
                    next.setOnClickListener(this);
                    break;
            }
            // The goods were appended to the adapter's list above, so the list only redraws with
            // them after this notify.
            adapter.notifyDataSetChanged();
            tvSupName.setText(detail.getCompany().getName());
            // Goods amount, delivery fee and amount to pay, each built by PriceUtil from a label,
            // the value and a yuan suffix.
            tvMoney.setText(PriceUtil.getAnewString("商品金额:", info.getGoodsAmount(), "元"));
            tvFreght.setText(PriceUtil.getAnewString("配送费:", info.getShippingFee(), "元"));
            tvsumMoney.setText(PriceUtil.getAnewString("需支付", info.getOrderAmount(), "元"));
            // The stored evaluation block is shown only for completed orders that have an
            // evaluation.
            if (status == 5 && detail.getEvaluation() != null) {
                getView(R.id.view_pj).setVisibility(View.VISIBLE);
                RatingBar bar = getView(R.id.view_rating);
                bar.setRating(detail.getEvaluation().getStarLv());
                TextView pjinfo = getView(R.id.tv_pjinfo);
                pjinfo.setText(detail.getEvaluation().getContent());
            }
        }
    }

    /**
     * Builds the custom toolbar with a fixed title and a back icon routed to onClick. The
     * right-hand text view is kept in next for the pay action set up in initData.
     */
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_text, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title)).setText("订单详情");
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        next = (TextView) mCustomView.findViewById(R.id.bar_next);
        return mCustomView;
    }

    /**
     * 拨打电话
     *
     * @param moble 电话号码
     */
    private void call(String moble) {
        if (dialogCall == null) {
            dialogCall = new FxDialog(context) {
                @Override
                public void onRightBtn(int floag) {
                    // The number to dial is read back from the dialog title set in call, so the
                    // title must hold the raw phone number.
                    new BaseUtil().callPhone(OrderDetaileActivity.this.context, getTitle().getText().toString());
                    dismiss();
                }

                @Override
                public void onLeftBtn(int floag) {
                }
            };
            // Only the right-hand call button is shown, so the dialog is closed through it or by
            // dismissing the dialog.
            dialogCall.setLeftBtnHide(View.GONE);
            dialogCall.setRightBtnText(R.string.btn_call);
        }
        dialogCall.setTitle(moble);
        dialogCall.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.bar_next:
                // Starts settlement for this order, passing 1, the order info and the company's
                // pay status. This is reachable only after initData has wired next for status 6.
                jumpUtil.startSettlement(context, 1, detail.getOrderInfo(), detail.getCompany().getPayStatus());
                break;
            case R.id.tv_call:
                // Uses the company phone from the loaded detail, so it depends on the detail
                // request having succeeded.
                call(detail.getCompany().getPhone());
                break;
        }
    }
    /**
     * 评价内容
     */
    private void evalContext() {
        if (dialogEval == null) {
            dialogEval = new FxDialog(context, R.layout.dialog_centen) {
                @Override
                public void onRightBtn(int floag) {
                    // Submit sends the evaluation and closes the dialog at once, so any error
                    // shows as a toast after the dialog is gone.
                    httpEval();
                    dismiss();
                }

                @Override
                public void onLeftBtn(int floag) {
                    dismiss();
                }

                @Override
                public void initWindow() {
                }
            };
            dialogEval.setTitle("赶紧点评下商品与商家的服务吧~~");
            // Inflating with the panel as root places the rating bar and text field inside the
            // dialog. Both are captured in fields for httpEval to read.
            View view = getLayoutInflater().inflate(R.layout.dialog_eval, dialogEval.getPanelView());
            rating = (RatingBar) view.findViewById(R.id.eval_rating);
            evalEt = (EditText) view.findViewById(R.id.eval_et);
        }
        dialogEval.show();
    }

    /**
     * 评价
     */
    private void httpEval() {
        showProgressDialog(R.string.spd_deal);
        new OkHttpRequest.Builder().tag(this)
                .addParams("addUserId", UserInfo.getInstance(context).getUserId())
                .addParams("companyId", detail.getCompany().getId())
                .addParams("orderId", id)
                .addParams("content", evalEt.getText().toString().trim())
                .addParams("starLv", "" + ((int) rating.getRating()))
                .url(actionUtil.getHttpPath(HttpAction.key_cmp_evalua))
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        closeProgressDialog();
                        ToastUtil.showToast(context, ErrorCode.error(e));
                    }

                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        HeadJson head = new HeadJson(response);
                        if (head.getFlag() == 1) {
                            ToastUtil.showToast(context, "评价成功");
                            // A successful evaluation marks the order as status 5, which is
                            // returned to the caller the same way as the OrderStatus results.
                            status = 5;
                            Intent intent = new Intent();
                            intent.putExtra(Constants.key_type, status);
                            setResult(RESULT_OK, intent);
                            finishActivity();
                        } else {
                            ToastUtil.showToast(context, head.getMsg());
                        }
                    }
                });
    }
}
