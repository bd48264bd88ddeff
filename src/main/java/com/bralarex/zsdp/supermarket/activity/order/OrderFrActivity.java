/*
 * Shows orders in eight tabs, one per status filter, with a swipeable pager under a scrolling
 * title bar. onCreate must keep its order: initViews binds the title bar and pager, getStatus
 * fills the title bar from initCategory, initFragment creates one OrderFr per title, and
 * initContentPager attaches those fragments. Title clicks move the pager, and page changes tell
 * the newly selected fragment it has focus. When a screen returns a changed order status with
 * request code 103, the matching tab is shown and refreshed.
 */
package com.bralarex.zsdp.supermarket.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralarex.framework.adapter.FgPagerAdapter;
import com.bralarex.framework.app.activity.FxFrActivity;
import com.bralarex.framework.widgets.scrolltitle.ScrollTitleBar;
import com.bralarex.framework.widgets.scrolltitle.its.OnScrollTitleListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnTitleClickListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnTitleView;
import com.bralarex.framework.widgets.scrolltitle.its.OnViewPagerChangeListener;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.order.fr.OrderFr;
import com.bralarex.zsdp.supermarket.bean.BeStatus;
import com.bralarex.zsdp.supermarket.bean.BeTitle;
import com.bralarex.zsdp.supermarket.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderFrActivity extends FxFrActivity {

    private ScrollTitleBar mTitleBar;
    /**
     * Indexed like the titles from initCategory, so position i holds the fragment for title i.
     */
    private ArrayList<OrderFr> fragmentList = new ArrayList<OrderFr>();
    /**
     * Indicator image handed to OnViewPagerChangeListener together with the title item width.
     */
    private ImageView bar;
    private ViewPager contentPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_fr);
        initViews();
        getStatus();
        initFragment();
        initContentPager();
    }

    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title)).setText(R.string.sliding_order);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        return mCustomView;
    }

    /**
     * 初始化分类选项
     */
    private List<BeTitle> initCategory() {
        // Titles in tab order, each with the status code its fragment lists and an empty code for
        // the all-orders tab. Positions: 0 all, 1 awaiting payment, 2 awaiting confirmation, 3
        // confirmed, 4 delivering, 5 awaiting evaluation, 6 completed, 7 cancelled.
        List<BeTitle> categories = new ArrayList<BeTitle>();
        categories.add(new BeTitle("", "全部"));
        categories.add(new BeTitle("6", "待支付"));
        categories.add(new BeTitle("0", "待确认"));
        categories.add(new BeTitle("1", "已确认"));
        categories.add(new BeTitle("2", "配送中"));
        categories.add(new BeTitle("3", "待评价"));
        categories.add(new BeTitle("5", "已完成"));
        categories.add(new BeTitle("4", "已取消"));
        return categories;
    }

    /**
     * 设置头数量
     *
     * @param beStatus 数量
     */
    public void setNumberText(BeStatus beStatus) {
        // A null count object is replaced by a default BeStatus, so the badges are still updated.
        if (beStatus == null) {
            beStatus = new BeStatus();
        }
        // Badges go on tabs 2 to 5 only: awaiting confirmation, confirmed, delivering and awaiting
        // evaluation. The payment, completed and cancelled tabs get none.
        setNumberText((TextView) mTitleBar.getTitleBar(2).findViewById(R.id.tv_number), beStatus.getBeConfirm());
        setNumberText((TextView) mTitleBar.getTitleBar(3).findViewById(R.id.tv_number), beStatus.getConfirm());
        setNumberText((TextView) mTitleBar.getTitleBar(4).findViewById(R.id.tv_number), beStatus.getBeSend());
        setNumberText((TextView) mTitleBar.getTitleBar(5).findViewById(R.id.tv_number), beStatus.getBeEvaluation());
    }

    /**
     * 头数字显示
     *
     * @param view
     * @param numberText
     */
    private void setNumberText(TextView view, int numberText) {
        // A count of 0 or less hides the badge, e.g. 3 shows "3" and 0 hides it. The text is
        // written either way.
        if (numberText <= 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        view.setText(numberText + "");
    }

    /**
     * 头部分类
     */
    private void getStatus() {
        mTitleBar.setTitleView(initCategory(), new OnScrollTitleListener() {
            @Override
            public void lastViewSelect(View view) {
                ((TextView) view.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.gray));
            }

            @Override
            public void currentViewSelect(View view) {
                ((TextView) view.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.app_title));
            }
        }, new OnTitleView<BeTitle>() {

            @Override
            public View initTitleView(BeTitle title, int currentPosi) {
                // Each title view is sized to the bar's item width, tagged with its position, and
                // sends its clicks to the title bar itself. Its badge starts hidden until
                // setNumberText shows it.
                View view = getLayoutInflater().inflate(R.layout.layout_title_number, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(mTitleBar.getItemWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                view.setTag(currentPosi);
                view.setOnClickListener(mTitleBar);
                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
                textView.setText(title.getTitle());
                tvNumber.setVisibility(View.GONE);
                return view;
            }
        });
    }

    /**
     * 初始化ViewPager
     */
    private void initContentPager() {
        FgPagerAdapter adapter = new FgPagerAdapter<OrderFr>(getSupportFragmentManager(), fragmentList);
        contentPager.setAdapter(adapter);
        contentPager.addOnPageChangeListener(new OnViewPagerChangeListener(contentPager, mTitleBar.getItemWidth(), mTitleBar, bar) {
            @Override
            public void focusedFragment(int selectPosition, int lastPosition) {
                // Skips positions outside the fragment list before telling the selected fragment
                // it has focus.
                if (selectPosition >= 0 && selectPosition < fragmentList.size()) {
                    fragmentList.get(selectPosition).currentFragmentFocus(selectPosition, lastPosition);
                }
            }
        });
        contentPager.setCurrentItem(0);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Needs getStatus to have filled the title bar first; with no titles, no fragments are
        // created.
        int length = mTitleBar.getTitleCounts();
        for (int i = 0; i < length; i++) {
            OrderFr statusFragment = new OrderFr();
            Bundle bundle = new Bundle();
            // Each fragment receives its BeTitle, carrying the status code from initCategory.
            bundle.putSerializable(Constants.key_OBJECT, mTitleBar.getTitle(i));
            statusFragment.setArguments(bundle);
            fragmentList.add(statusFragment);
        }
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        mTitleBar = (ScrollTitleBar) findViewById(R.id.scrollTitleBar);
        bar = (ImageView) findViewById(R.id.titleBar);
        contentPager = (ViewPager) findViewById(R.id.content_pager);
        mTitleBar.setTitleClickListener(new OnTitleClickListener() {
            @Override
            public void titleOnClickListener(int position) {
                contentPager.setCurrentItem(position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and request code 103 are handled. The status returned under
        // key_type chooses the tab.
        if (resultCode == RESULT_OK && requestCode == 103) {
            // 根据返回的订单状态切换到对应分类页并刷新
            int tabIndex = 5;
            int orderStatus = data.getIntExtra(Constants.key_type, -1);
            if (orderStatus == 3) { //5 待评价
                tabIndex = 5;
            } else if (orderStatus == 4) {//7 已取消
                tabIndex = 7;
            } else if (orderStatus == 5) {
                tabIndex = 6;
            }
            contentPager.setCurrentItem(tabIndex);
            // Checks the tab index against the created fragments before asking that tab to reload.
            if (fragmentList.size() > tabIndex) {
                OrderFr f = fragmentList.get(tabIndex);
                if (f != null) {
                    f.onRefresh();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener in this class, so any click
        // here closes the screen.
        finishActivity();
    }
}
