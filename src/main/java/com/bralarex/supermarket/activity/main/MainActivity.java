/*
 * Home screen of the supermarket app. It picks the current store from the application's list, or
 * else from up to three stores kept in the local database, and loads that store's categories from
 * the server. Each category gets one MainFr page in the ViewPager, kept in step with the scrolling
 * title bar and a drop-down grid. The bottom bar shows cart totals. Shared state is the store list
 * `lists` (index 0 is always the current store), `categories` and `fragmentList`. Cart and login
 * broadcasts refresh the bar and menu.
 */
package com.bralarex.supermarket.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralarex.framework.adapter.FgPagerAdapter;
import com.bralarex.framework.anim.AnimUtil;
import com.bralarex.framework.app.activity.SlidingActivity;
import com.bralarex.framework.db.DbException;
import com.bralarex.framework.db.DbUtils;
import com.bralarex.framework.db.sqlite.Selector;
import com.bralarex.framework.dialog.FxDialog;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.TaboltCallBack;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.widgets.scrolltitle.ScrollTitleBar;
import com.bralarex.framework.widgets.scrolltitle.its.OnScrollTitleListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnTitleClickListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnViewPagerChangeListener;
import com.bralarex.framework.widgets.sliding.SlidingMenu;
import com.bralarex.supermarket.activity.FxtxApplication;
import com.bralarex.supermarket.activity.main.adapter.GridviewAp;
import com.bralarex.supermarket.activity.main.fr.MainFr;
import com.bralarex.supermarket.activity.main.view.DaShopCart;
import com.bralarex.supermarket.activity.main.view.DaZxing;
import com.bralarex.supermarket.activity.main.view.PwSupermarket;
import com.bralarex.supermarket.bean.BeCategorParent;
import com.bralarex.supermarket.bean.BeLocation;
import com.bralarex.supermarket.bean.BeSupermarket;
import com.bralarex.supermarket.constant.AppInfo;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.supermarket.constant.ShopCartInfo;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.supermarket.util.FxDbUtil;
import com.bralarex.zsdp.supermarket.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * app 首页
 */
public class MainActivity extends SlidingActivity {
    /**
     * Row of category titles; tapping one moves the pager, and initFragment builds one page per
     * title it holds.
     */
    private ScrollTitleBar titleBar;// 标头工具
    private ViewPager viewpager;
    private ImageView im_under;
    private TextView tv_null;// 无分类信息提示tv
    private RelativeLayout rlGrid;// 点击分类栏下滑分类布局
    private GridView gridView;// 分类栏下滑gridview
    private GridviewAp gridAdapter;// 分类gridview适配
    private FgPagerAdapter adapter;
    /**
     * Pages in pager order, so a pager position indexes this list directly. This same list
     * instance is handed to FgPagerAdapter on first setup, so it is cleared and refilled in place,
     * never replaced.
     */
    private ArrayList<MainFr> fragmentList = new ArrayList<MainFr>();
    /**
     * Shared with gridAdapter, which receives this instance at construction, so it is refilled in
     * place and the grid sees new data after notifyDataSetChanged.
     */
    List<BeCategorParent> categories = new ArrayList<BeCategorParent>();
    private UserInfo userifo; // 用户信息
    private SlidingMenu mSlidingMenu; // 左侧菜单布局
    private TextView titleView;// 修改标题文字
    private PwSupermarket pwSupermarker; // 商家选择pw
    public DbUtils dbutil;
    /**
     * Known stores, current one at index 0; setSuperInfo and the store popup swap entries to keep
     * that order.
     */
    private List<BeSupermarket> lists;
    private ImageView imType;
    private BeLocation location;
    private DaShopCart pCartPopWindow;// 购物车pw
    private TextView tvShopSum, tvShopCount;
    private Button btnContinue;
    private ShopCartInfo shopinfo;
    private View menuUser;
    private TextView menuUserTv;
    /**
     * True while the drop-down category grid is hidden; setUnder flips it on every call.
     */
    private boolean isUndler = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbutil = FxDbUtil.getDbUtils(this);
        // With an application-held list, the stored BeSupermarket rows are deleted; otherwise at
        // most three stored rows are loaded. A database error is only printed, which leaves the
        // list empty.
        lists = ((FxtxApplication) getApplication()).getSupermarkets();
        if (lists == null) {
            lists = new ArrayList<BeSupermarket>();
            try {
                List<BeSupermarket> findAll = dbutil.findAll(Selector.from(BeSupermarket.class).limit(3));
                if (findAll != null) {
                    lists.addAll(findAll);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            try {
                dbutil.deleteAll(BeSupermarket.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        // Both layouts must be in place before initView looks up the content and menu views.
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.activity_main_sliding);

        userifo = UserInfo.getInstance(context);
        location = userifo.getLocation();
        shopinfo = ShopCartInfo.getInstance(context);

        // Order matters: initView creates the bottom-bar views used by setShopCartView and sets
        // the current store that httpCategories reads from shopinfo.
        initView();

        initSlidingMenu(); // 初始化 左侧菜单

        // Registered here and unregistered in onDestroy, so the pair lives exactly as long as the
        // activity.
        initReceiver();

        setShopCartView();

        httpCategories();
    }

    private void initReceiver() {
        IntentFilter fIntent = new IntentFilter();
        fIntent.addAction(Constants.ACTION_BROAD_SHOPCART);
        fIntent.addAction(Constants.ACTION_BROAD_LOGIN);
        registerReceiver(shopCartBroadcast, fIntent);
    }

    private BroadcastReceiver shopCartBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // A cart change updates the bottom bar and tells only the visible page to reload its
            // goods; a login change updates the phone line in the side menu.
            if (StringUtil.sameStr(intent.getAction(), Constants.ACTION_BROAD_SHOPCART)) {
                setShopCartView();
                if (fragmentList.size() > 0) {
                    // getCurrentItem is used as an index into fragmentList, guarded by the size
                    // check above.
                    MainFr fr = fragmentList.get(viewpager.getCurrentItem());
                    fr.refreshGoods(false);
                }
            } else if (StringUtil.sameStr(intent.getAction(), Constants.ACTION_BROAD_LOGIN)) {
                if (userifo.isUser()) {
                    menuUserTv.setText(userifo.getUserPhone());
                } else {
                    menuUserTv.setText(R.string.text_notlogin);
                }
            }
        };
    };

    /**
     * 初始化购物车数量
     */
    private void setShopCartView() {
        // Three states: a nonzero difference shows it in the text_continue message and blocks
        // taps. An empty cart shows go_cart and blocks taps. Otherwise the red button is
        // clickable. An open cart dialog is also refreshed.
        tvShopSum.setText(shopinfo.getStrSumPrice());
        tvShopCount.setText(shopinfo.getStrSumCount());
        // pCartPopWindow is reset to null when the dialog closes, so only a live dialog is
        // refreshed.
        if (pCartPopWindow != null && pCartPopWindow.isShowing()) {
            pCartPopWindow.refreshCart();
        }
        if (shopinfo.isDifference()) {
            btnContinue.setBackgroundResource(R.drawable.btn_app);
            btnContinue.setText(getResources().getString(R.string.text_continue, shopinfo.getDifference()));
            btnContinue.setClickable(false);
        } else {
            if (shopinfo.getSumCount() == 0) {
                btnContinue.setClickable(false);
                btnContinue.setBackgroundResource(R.drawable.btn_app);
                btnContinue.setText(R.string.go_cart);
            } else {
                btnContinue.setClickable(true);
                btnContinue.setText(R.string.go_cart);
                btnContinue.setBackgroundResource(R.drawable.select_btn_red_bg);
            }
        }
    }

    private void httpCategories() {
        // Posts the current store's id. A failure toasts the error and shows tv_null, which
        // retries on tap. A response with flag 1 rebuilds categories, titles, grid and pages; any
        // other flag only toasts the server message.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("companyId", shopinfo.getSupermarket().getId());
        taboltRequst.post(context, actionUtil.getCategory(), params, new TaboltCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.getError(errorNo));
                tv_null.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                HeadJson head = new HeadJson(response);
                if (head.getFlag() == 1) {
                    // Cleared before addAll so repeated loads replace the list instead of
                    // appending to it.
                    categories.clear();
                    GsonUtil<List<BeCategorParent>> gsonUtil = new GsonUtil<List<BeCategorParent>>();
                    List<BeCategorParent> datas =
                            gsonUtil.getJsonList(head.parsingListArray(categoryList),
                                    new TypeToken<List<BeCategorParent>>() {}.getType());
                    categories.addAll(datas);
                    GsonUtil<BeSupermarket> gsonUtil1 = new GsonUtil<BeSupermarket>();
                    // The "company" object from the response replaces the current store in
                    // shopinfo, and the bottom bar is recomputed against it right after.
                    BeSupermarket supermarket =
                            gsonUtil1.getJsonObject(head.parsingListObject("company"), BeSupermarket.class);
                    shopinfo.setSupermarket(supermarket);
                    setShopCartView();
                    // An empty list still goes on: initFragment then sees zero titles and hides
                    // the title bar and arrow.
                    if (categories.size() < 1) {
                        tv_null.setVisibility(View.VISIBLE);
                    }
                    // Old title views are removed first, so a store switch does not stack new
                    // titles after the previous ones.
                    titleBar.removeAllItemView();
                    gridAdapter.notifyDataSetChanged();
                    titleBar.setTitleView(categories, new OnScrollTitleListener() {

                        @Override
                        public void lastViewSelect(View view) {
                            // Selecting another title while the grid is open (isUndler false)
                            // closes it; the old title turns gray and the new one takes the app
                            // title colour.
                            if (!isUndler) {
                                setUnder();
                            }
                            TextView title = (TextView) view;
                            title.setTextColor(getResources().getColor(R.color.gray));
                        }

                        @Override
                        public void currentViewSelect(View view) {
                            TextView title = (TextView) view;
                            title.setTextColor(getResources().getColor(R.color.app_title));
                        }
                    });
                    // Must follow setTitleView, because the pages are built from the titles now
                    // held by titleBar.
                    initFragment();
                } else {
                    ToastUtil.showToast(context, head.getMsg());
                }
            }
        });

    }

    /**
     * Key for the category array passed to parsingListArray.
     */
    private String categoryList = "categoryList";

    /**
     * 初始化标题栏
     */
    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img1, null);
        // titleView is assigned only here, and initView uses it, so the toolbar must already be
        // built when initView runs.
        titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_main);
        home.setOnClickListener(this);

        ImageView next = (ImageView) mCustomView.findViewById(R.id.bar_next);
        next.setImageResource(R.drawable.ico_search);
        next.setOnClickListener(this);

        imType = (ImageView) mCustomView.findViewById(R.id.bar_next1);
        imType.setOnClickListener(this);
        // The icon shows the layout a tap would switch to: one column shows the grid icon, two
        // columns the list icon.
        if (AppInfo.getGoodsNumColumns(this) == 1) {
            imType.setImageResource(R.drawable.ico_grid);
        } else {
            imType.setImageResource(R.drawable.ico_list);
        }
        return mCustomView;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // With a known store, it becomes current, names the title, and its saved cart goods are
        // loaded from the database. With none, shopinfo keeps whatever store it already held.
        if (lists.size() > 0) {
            titleView.setText(lists.get(0).getName());
            shopinfo.setSupermarket(lists.get(0));
            shopinfo.setShops(shopinfo.getDbGoods());
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_title, 0);
        titleView.setOnClickListener(this);
        titleBar = getView(R.id.main_stb);
        viewpager = getView(R.id.main_pager);
        // Views fetched with true are the ones handled in onClick; rlGrid gets its listener
        // explicitly below.
        im_under = getView(R.id.im_under, true);
        tv_null = getView(R.id.tv_null, true);
        tv_null.setVisibility(View.GONE);
        tv_null.setText(R.string.text_notdate);
        titleBar.setTitleClickListener(new OnTitleClickListener() {

            @Override
            public void titleOnClickListener(int position) {
                // A title tap moves the pager and marks the same grid cell as selected.
                viewpager.setCurrentItem(position);
                gridAdapter.setSelectId(position);
            }
        });
        rlGrid = getView(R.id.view_grid);
        rlGrid.setVisibility(View.GONE);
        rlGrid.setOnClickListener(this);
        gridView = getView(R.id.gv_main);
        gridAdapter = new GridviewAp(context, categories);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the pager; the grid highlight follows through focusedFragment.
                viewpager.setCurrentItem(position);
            }
        });
        getView(R.id.shopCartImg, true);
        btnContinue = getView(R.id.shopCartContinue, true);
        tvShopCount = getView(R.id.shopCartCount);
        tvShopSum = getView(R.id.shopCartSumMoney);

        tvShopSum.setText(ShopCartInfo.getInstance(context).getStrSumPrice());
        tvShopCount.setText(ShopCartInfo.getInstance(context).getStrSumCount());

        // 获取左侧菜单 id
        menuUser = getView(R.id.menu_ll_user, true);
        menuUserTv = getView(R.id.tv_phone);
        getView(R.id.menu_sup, true);
        getView(R.id.menu_setting, true);
        getView(R.id.menu_mysup, true);
        getView(R.id.menu_order, true);
        getView(R.id.menu_adress, true);
    }

    private void initFragment() {
        // One MainFr per title, each given its title object under key_OBJECT as a Serializable
        // argument.
        int length = titleBar.getTitleCounts();
        if (length < 1) {
            titleBar.setVisibility(View.GONE);
            im_under.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            im_under.setVisibility(View.VISIBLE);
        }
        List<MainFr> lists = new ArrayList<MainFr>();
        for (int i = 0; i < length; i++) {
            MainFr fr = new MainFr();
            Bundle bundle = new Bundle();
            bundle.putSerializable(Constants.key_OBJECT, titleBar.getTitle(i));
            fr.setArguments(bundle);
            lists.add(fr);
        }
        initContentPager(lists);
    }

    private void initContentPager(List<MainFr> lists) {
        // The first call wraps fragmentList in a new adapter and installs the page listener. Later
        // calls give the adapter the new pages and refill fragmentList, so the listener's lookups
        // see them too.
        if (adapter == null) {
            fragmentList.addAll(lists);
            adapter = new FgPagerAdapter<MainFr>(getSupportFragmentManager(), fragmentList);
            viewpager.setAdapter(adapter);
            viewpager.setOnPageChangeListener(new OnViewPagerChangeListener(viewpager, titleBar.getItemWidth(),
                    titleBar, titleBar.getTitleBar()) {

                @Override
                public void focusedFragment(int selectPosition, int lastPosition) {
                    // Bounds check keeps a stale position from indexing past a shorter, rebuilt
                    // page list.
                    if (selectPosition >= 0 && selectPosition < MainActivity.this.fragmentList.size()) {
                        MainFr mainFr = MainActivity.this.fragmentList.get(selectPosition);
                        mainFr.currentFragmentFocus(selectPosition, lastPosition);
                    }
                    gridAdapter.setSelectId(selectPosition);
                }
            });

        } else {
            adapter.setFragments(lists);
            fragmentList.clear();
            fragmentList.addAll(lists);
        }
        // Every rebuild returns to the first category.
        viewpager.setCurrentItem(0);
    }

    @Override
    protected boolean setOnBackAnim() {
        return false;
    }

    private void initSlidingMenu() {
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        // Opens from the left only, dragged from the screen edge margin.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setSlidingEnabled(true);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setShadowDrawable(R.drawable.ico_shadow_left);
        mSlidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scales the menu from 0.75 when closed to 1.0 when fully open, about the canvas
                // centre; at percentOpen 0.5 the scale is 0.5 × 0.25 + 0.75 = 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        });
    }

    public void slidingtoggle() {
        // Guard for calls made before initSlidingMenu has stored the menu.
        if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_null:// 重新连接分类
                // Retry after a failed or empty load; the retry text is hidden until the next
                // outcome.
                httpCategories();
                tv_null.setVisibility(View.GONE);
                break;
            case R.id.actionbar_title:
                showPwSupermarker();
                break;
            case R.id.bar_home:// left
                // The phone text is refreshed before the menu opens, so it matches the current
                // login even without a broadcast.
                if (userifo.isUser()) {
                    menuUserTv.setText(userifo.getUserPhone());
                } else {
                    menuUserTv.setText(R.string.text_notlogin);
                }
                slidingtoggle();
                break;
            case R.id.bar_next: // 搜索
                jumpUtil.startSearch(context);
                break;
            case R.id.bar_next1:// 切换
                // Toggles the saved column count between 1 and 2 and swaps the icon; only the
                // visible page is told to relayout here.
                if (AppInfo.getGoodsNumColumns(this) == 1) {
                    AppInfo.setGoodsNumColumns(this, 2);
                    imType.setImageResource(R.drawable.ico_list);
                } else {
                    imType.setImageResource(R.drawable.ico_grid);
                    AppInfo.setGoodsNumColumns(this, 1);
                }

                if (fragmentList.size() > 0) {
                    MainFr fr = fragmentList.get(viewpager.getCurrentItem());
                    fr.updateLayout();
                }
                break;
            // The arrow and the grid's background both toggle the drop-down.
            case R.id.im_under:
                setUnder();
                break;
            case R.id.view_grid:
                setUnder();
                break;
            // ---------------------------framgentdrawer------------------
            case R.id.menu_ll_user:
                // A logged-in user sees a dialog with their phone and QR code; anyone else is sent
                // to login. The order, address and my-store items below follow the same login
                // check.
                if (userifo.isUser()) {
                    DaZxing zxdialog = new DaZxing(context);
                    zxdialog.setViewData(userifo.getUserPhone(), userifo.createQRCode());
                    zxdialog.show();
                } else {
                    jumpUtil.startLogin(context);
                }
                break;
            case R.id.menu_sup:
                slidingtoggle();
                break;
            case R.id.menu_order:
                if (userifo.isUser()) {
                    jumpUtil.startMyOrder(context);
                } else {
                    jumpUtil.startLogin(context);
                }
                break;
            case R.id.menu_adress:
                if (userifo.isUser()) {
                    jumpUtil.startAdds(this, true);
                } else {
                    jumpUtil.startLogin(context);
                }
                break;

            case R.id.menu_mysup:
                if (userifo.isUser()) {
                    // The result comes back through onActivityResult under REQUEST_MYSUPER.
                    jumpUtil.startForResultMySupList(this, REQUEST_MYSUPER);
                } else {
                    jumpUtil.startLogin(context);
                }
                break;
            case R.id.menu_setting:
                jumpUtil.startSetting(context);
                break;
            // -------------------sueprmarket----------------
            case R.id.tv_switch:
                // Tap from inside the store popup: it closes, and the add-store screen opens for a
                // REQUEST_ADDSUPER result.
                pwSupermarker.dismiss();
                jumpUtil.startAddSuper(this, REQUEST_ADDSUPER);
                break;
            case R.id.shopCartImg:
                ShopCartInfo instance = ShopCartInfo.getInstance(context);
                // The cart dialog opens only when the cart holds items.
                if (instance.getShopCart().size() > 0) {
                    pCartPopWindow = new DaShopCart(this, getWindow().getDecorView(), instance.getShopCart());
                    pCartPopWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Cleared on dismiss so setShopCartView stops refreshing a closed
                            // dialog.
                            pCartPopWindow = null;
                        }
                    });
                    pCartPopWindow.show();
                }
                break;
            case R.id.shopCartContinue:
                if (userifo.isUser()) {
                    jumpUtil.startShopCart(context);
                } else {
                    jumpUtil.startLogin(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request codes matched in onActivityResult to tell which screen returned a store.
     */
    private final int REQUEST_MYSUPER = 1001;

    private final int REQUEST_ADDSUPER = 1002;

    private void setUnder() {
        // Hidden grid: refresh it, then show it; shown grid: hide it. The arrow animates with the
        // state before the flip.
        if (isUndler) {
            gridAdapter.notifyDataSetChanged();
            rlGrid.setVisibility(View.VISIBLE);
        } else {
            rlGrid.setVisibility(View.GONE);
        }

        im_under.startAnimation(AnimUtil.startAnimation(isUndler));
        isUndler = !isUndler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-null store is applied. REQUEST_MYSUPER also closes the side
        // menu; any other request code returns before setSuperInfo.
        if (resultCode == RESULT_OK) {
            BeSupermarket bean = (BeSupermarket) data.getSerializableExtra(Constants.key_OBJECT);
            if (bean != null) {
                switch (requestCode) {
                    case REQUEST_MYSUPER:
                        slidingtoggle();
                        break;
                    case REQUEST_ADDSUPER:
                        break;
                    default:
                        return;
                }
                setSuperInfo(bean);
            }
        }
    }

    private void setSuperInfo(BeSupermarket bean) {
        // The list keeps its length and puts the chosen store first. With [A,B,C], picking C finds
        // index 2 and swaps to [C,B,A]. Picking a new D gives [D,A,B,C], then the last entry goes,
        // giving [D,A,B]. Picking the current store changes nothing.
        if (lists.size() == 0) {
            lists.add(bean);
            if (pwSupermarker != null && pwSupermarker.isShowing()) {
                pwSupermarker.notifyPw();
            }
            switchSuper(bean);
        } else {
            BeSupermarket su = lists.get(0);
            if (!StringUtil.sameStr(su.getId(), bean.getId())) {
                int index = -1;
                for (int i = 0; i < lists.size(); i++) {
                    BeSupermarket temp = lists.get(i);
                    if (StringUtil.sameStr(bean.getId(), temp.getId())) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    lists.set(0, bean);
                    lists.set(index, su);
                } else {
                    lists.add(0, bean);
                    lists.remove(lists.size() - 1);
                }
                if (pwSupermarker != null && pwSupermarker.isShowing()) {
                    pwSupermarker.notifyPw();
                }
                switchSuper(bean);
            }
        }
    }

    private void switchSuper(BeSupermarket su) {
        titleView.setText(su.getName());
        // saveShopGart runs while the old store is still current, before setSupermarket switches
        // to the new one.
        shopinfo.saveShopGart(false);
        shopinfo.setSupermarket(su);
        try {
            dbutil.saveOrUpdate(su);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The in-memory cart is emptied before the new store's saved goods are loaded below. The
        // category request is asynchronous, so setShops runs before its response arrives.
        shopinfo.cleanShopCart();
        httpCategories();
        shopinfo.setShops(shopinfo.getDbGoods());
        tv_null.setVisibility(View.GONE);
    }

    private void showPwSupermarker() {
        // Built once and reused; it shares the same lists instance, so in-place swaps show after
        // notifyPw.
        if (pwSupermarker == null) {
            pwSupermarker = new PwSupermarket(context, titleView, MainActivity.this, lists, location) {

                @Override
                public void onItemClickSupermarket(int position, BeSupermarket supermarket) {
                    // Tapping the current store (position 0) just closes the popup; any other
                    // swaps with index 0 and switches store.
                    if (position != 0) {
                        BeSupermarket su = lists.get(0);
                        lists.set(0, supermarket);
                        lists.set(position, su);
                        pwSupermarker.notifyPw();
                        switchSuper(supermarket);
                    }
                    pwSupermarker.dismiss();
                };

            };
        }
        pwSupermarker.showPopup();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(shopCartBroadcast);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of leaving. Confirming saves the cart, closes
        // the user and cart holders and the database, then exits the whole app. The left button
        // only dismisses.
        FxDialog dialog = new FxDialog(context) {

            @Override
            public void onRightBtn(int floag) {
                shopinfo.saveShopGart(true);
                shopinfo.close();
                userifo.close();
                FxDbUtil.closeDb();
                dismiss();
                finishActivity();
                ActivityUtil.getInstance().AppExit();
            }

            @Override
            public void onLeftBtn(int floag) {
                dismiss();
            }
        };
        dialog.setTitle(R.string.title_prompt);
        dialog.setMessage(R.string.exitapp_msg);
        dialog.show();
    }
}
