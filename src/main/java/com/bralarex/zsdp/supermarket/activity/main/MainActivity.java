/*
 * Main shopping screen: it loads the current supermarket's categories from the server, shows one
 * MainFr page per category in a ViewPager with a scrolling title bar and a grid overlay for
 * jumping between categories, shows the cart totals at the bottom and hosts a left sliding menu.
 * onCreate takes the stored supermarket list from the application, makes its first entry current,
 * then httpCategories fills the shared categories list, the title bar and, through initFragment,
 * the pages. Cart and login broadcasts refresh the totals, the visible page and the menu label.
 * Each way of switching supermarkets (popup, my-supermarkets result, add-supermarket result) moves
 * the chosen one to index 0 and goes through switchSuper, which resets the cart and cached goods
 * and fetches categories again. initView writes to titleView, which initToolbar assigns, so the
 * toolbar has to be built before initView runs.
 */
package com.bralarex.zsdp.supermarket.activity.main;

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

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.adapter.FgPagerAdapter;
import com.bralarex.framework.anim.AnimUtil;
import com.bralarex.framework.app.activity.SlidingActivity;
import com.bralarex.framework.db.DbException;
import com.bralarex.framework.db.x;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.widgets.dialog.FxDialog;
import com.bralarex.framework.widgets.scrolltitle.ScrollTitleBar;
import com.bralarex.framework.widgets.scrolltitle.its.OnScrollTitleListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnTitleClickListener;
import com.bralarex.framework.widgets.scrolltitle.its.OnViewPagerChangeListener;
import com.bralarex.framework.widgets.sliding.SlidingMenu;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.FxtxApplication;
import com.bralarex.zsdp.supermarket.activity.login.LoginActivity;
import com.bralarex.zsdp.supermarket.activity.main.adapter.GridviewAp;
import com.bralarex.zsdp.supermarket.activity.main.fr.MainFr;
import com.bralarex.zsdp.supermarket.activity.main.view.DaShopCart;
import com.bralarex.zsdp.supermarket.activity.main.view.DaZxing;
import com.bralarex.zsdp.supermarket.activity.main.view.PwSupermarket;
import com.bralarex.zsdp.supermarket.activity.mysup.AddSuperActivity;
import com.bralarex.zsdp.supermarket.activity.mysup.MySupListActivity;
import com.bralarex.zsdp.supermarket.activity.order.OrderFrActivity;
import com.bralarex.zsdp.supermarket.activity.search.SearchActivity;
import com.bralarex.zsdp.supermarket.activity.setting.SettingActivity;
import com.bralarex.zsdp.supermarket.activity.shopcart.ShopCartActivity;
import com.bralarex.zsdp.supermarket.bean.BeCategorParent;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeSupermarket;
import com.bralarex.zsdp.supermarket.constant.AppInfo;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.util.FxDbUtil;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends SlidingActivity {

    /**
     * Overlay holding the category grid; setUnder shows or hides it.
     */
    private RelativeLayout rlGrid;
    /**
     * Arrow beside the title bar; it is animated on every setUnder toggle and tapping it toggles
     * the grid.
     */
    private ImageView im_under;
    /**
     * Empty or error message; tapping it retries httpCategories.
     */
    private TextView tv_null;
    private GridView gridView;
    /**
     * Built on the same categories list object, so clearing and refilling that list and then
     * calling notifyDataSetChanged updates the grid.
     */
    private GridviewAp gridAdapter;
    private ViewPager viewpager;
    private TextView tvShopSum, tvShopCount;//总金额、件数
    private Button btnContinue;
    private View menuUser;
    private TextView menuUserTv;
    private TextView titleView;
    private ImageView imType;
    private SlidingMenu mSlidingMenu;
    private ScrollTitleBar titleBar;
    private FgPagerAdapter adapter;
    /**
     * Cart singleton; it also holds the current supermarket, whose id is sent with every category
     * request.
     */
    private ShopCartInfo shopinfo;
    private UserInfo userifo;
    private BeLocation location;
    private DaShopCart pCartPopWindow;
    /**
     * List returned by FxtxApplication.getSupermarkets; index 0 is treated as the current
     * supermarket, and setSuperInfo and the popup keep that order.
     */
    private List<BeSupermarket> lists;
    private PwSupermarket pwSupermarker;
    /**
     * Pages in ViewPager order, so viewpager.getCurrentItem() indexes the visible page here; it
     * stays empty until the first successful category response.
     */
    private ArrayList<MainFr> fragmentList = new ArrayList<MainFr>();
    List<BeCategorParent> categories = new ArrayList<BeCategorParent>();
    /**
     * True while the grid is hidden; setUnder shows the grid when this is true and then flips it.
     */
    private boolean isUndler = true;
    private final int REQUEST_MYSUPER = 1001, REQUEST_ADDSUPER = 1002;
    /**
     * Key of the category array inside the response parsed by HeadJson.
     */
    private String categoryList = "categoryList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database handle is requested before initView, which deletes cached BeGoods through
        // the same call.
        x.getDb(FxDbUtil.getDaoConf());
        lists = ((FxtxApplication) getApplication()).getSupermarkets();
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.activity_main_sliding);
        userifo = UserInfo.getInstance(context);
        location = userifo.getLocation();
        shopinfo = ShopCartInfo.getInstance(context);
        // initView must come first because setShopCartView and the request callback write to the
        // views it looks up.
        initView();
        initSlidingMenu();
        initReceiver();
        setShopCartView();
        httpCategories();
    }

    /**
     * Handles two actions: a cart change refreshes totals, the open cart dialog and the visible
     * page; a login change updates the phone label in the sliding menu.
     */
    private BroadcastReceiver shopCartBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtil.sameStr(intent.getAction(), Constants.ACTION_BROAD_SHOPCART)) {
                // 直接刷新界面
                setShopCartView();
                // No pages exist before categories load, and getCurrentItem would then index an
                // empty list.
                if (fragmentList.size() > 0) {
                    // 刷新当前商品
                    fragmentList.get(viewpager.getCurrentItem()).refreshGoods(false);
                }
            } else if (StringUtil.sameStr(intent.getAction(), Constants.ACTION_BROAD_LOGIN)) {
                if (userifo.isUser()) {
                    menuUserTv.setText(userifo.getUserPhone());
                } else {
                    menuUserTv.setText(R.string.text_notlogin);
                }
            }

        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls have to stay paired.
     */
    private void initReceiver() {
        IntentFilter fIntent = new IntentFilter();
        fIntent.addAction(Constants.ACTION_BROAD_SHOPCART);
        fIntent.addAction(Constants.ACTION_BROAD_LOGIN);
        registerReceiver(shopCartBroadcast, fIntent);
    }

    /**
     * 设置购物车界面.
     */
    private void setShopCartView() {
        /** 更改总金额、件数 */
        tvShopSum.setText(shopinfo.getStrSumPrice());
        tvShopCount.setText(shopinfo.getStrSumCount());
        /** 刷新购物车 */
        if (pCartPopWindow != null && pCartPopWindow.isShowing()) {
            pCartPopWindow.refreshCart();
        }
        /** 设置结算按钮 */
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

    /**
     * 查询分类
     */
    private void httpCategories() {
        // Posts the current supermarket's id as companyId; the progress dialog is closed in both
        // callbacks.
        showProgressDialog(R.string.spd_select);
        new OkHttpRequest.Builder().tag(this).addParams("companyId", shopinfo.getSupermarket().getId()).url(actionUtil.getHttpPath(HttpAction.key_cmp_category)).post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                closeProgressDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                // The message appears only when nothing was loaded before, so a failed refresh
                // leaves the existing pages on screen.
                if (categories.size() < 1) {
                    tv_null.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                HeadJson head = new HeadJson(response);
                // Only flag 1 counts as success; any other flag only shows the server message and
                // keeps the current pages.
                if (head.getFlag() == 1) {
                    // Cleared and refilled in place so the grid adapter, which holds this same
                    // list, sees the new categories.
                    categories.clear();
                    categories.addAll(new GsonUtil().<List<BeCategorParent>>getJsonList(head.parsingListArray(categoryList), new TypeToken<List<BeCategorParent>>() {
                    }.getType()));
                    // The company object in the response replaces the current supermarket in the
                    // cart singleton, and the cart bar is redrawn afterwards.
                    BeSupermarket supermarket = new GsonUtil<BeSupermarket>().getJsonObject(head.parsingListObject("company"), BeSupermarket.class);
                    shopinfo.setSupermarket(supermarket);
                    setShopCartView();
                    if (categories.size() < 1) {
                        tv_null.setVisibility(View.VISIBLE);
                    }
                    // Old titles are removed first so a second response, for example after a
                    // supermarket switch, does not add titles to the previous set.
                    titleBar.removeAllItemView();
                    gridAdapter.notifyDataSetChanged();
                    // lastViewSelect greys the previously selected title and closes the grid when
                    // it is open (isUndler false); currentViewSelect colours the new one.
                    titleBar.setTitleView(categories, new OnScrollTitleListener() {
                        @Override
                        public void lastViewSelect(View view) {
                            if (!isUndler) {
                                setUnder();
                            }
                            TextView title = ((TextView) view);
                            title.setTextColor(getResources().getColor(R.color.gray));
                        }

                        @Override
                        public void currentViewSelect(View view) {
                            TextView title = ((TextView) view);
                            title.setTextColor(getResources().getColor(R.color.app_title));
                        }
                    });
                    // Runs after setTitleView because initFragment reads the title count and
                    // titles from titleBar.
                    initFragment();
                } else {
                    ToastUtil.showToast(context, head.getMsg());
                }
            }
        });
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img1, null);
        titleView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_main);
        home.setOnClickListener(this);
        ImageView next = (ImageView) mCustomView.findViewById(R.id.bar_next);
        next.setImageResource(R.drawable.ico_search);
        next.setOnClickListener(this);
        imType = (ImageView) mCustomView.findViewById(R.id.bar_next1);
        imType.setOnClickListener(this);
        // The icon shows the layout a tap switches to: one column shows the grid icon, two columns
        // show the list icon, matching the toggle in onClick.
        if (AppInfo.getGoodsNumColumns(this) == 1) {// 商品列数，区分单列两列
            imType.setImageResource(R.drawable.ico_grid);
        } else {
            imType.setImageResource(R.drawable.ico_list);
        }
        return mCustomView;
    }

    private void initView() {
        // The first stored supermarket is the current one. Goods cached by the last run are
        // deleted, as switchSuper deletes them, and its saved goods are loaded back into the cart.
        if (lists.size() > 0) {
            titleView.setText(lists.get(0).getName());
            shopinfo.setSupermarket(lists.get(0));
            deleteCachedGoods();
            shopinfo.setShops(shopinfo.getDbGoods());
        }
        // Adds the ico_title drawable to the right of the supermarket name; tapping the title
        // opens the supermarket popup.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_title, 0);
        titleView.setOnClickListener(this);
        titleBar = getView(R.id.main_stb);
        viewpager = getView(R.id.main_pager);
        im_under = getView(R.id.im_under, true);
        tv_null = getView(R.id.tv_null, true);
        tv_null.setVisibility(View.GONE);
        tv_null.setText(R.string.text_notdate);

        // A title tap moves the pager and marks the same position in the grid.
        titleBar.setTitleClickListener(new OnTitleClickListener() {
            @Override
            public void titleOnClickListener(int position) {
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
        // Only moves the pager; the grid's selection then follows through focusedFragment in the
        // page-change listener.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewpager.setCurrentItem(position);
            }
        });

        getView(R.id.shopCartImg, true);
        btnContinue = getView(R.id.shopCartContinue, true);
        tvShopCount = getView(R.id.shopCartCount);
        tvShopSum = getView(R.id.shopCartSumMoney);
        // Shows the stored totals at once; setShopCartView sets them again in onCreate along with
        // the button state.
        tvShopSum.setText(ShopCartInfo.getInstance(context).getStrSumPrice());
        tvShopCount.setText(ShopCartInfo.getInstance(context).getStrSumCount());

        menuUser = getView(R.id.menu_ll_user, true);
        menuUserTv = getView(R.id.tv_phone);
        // The menu header shows the phone number when logged in and the not-logged-in text
        // otherwise.
        if (userifo.isUser()) {
            menuUserTv.setText(userifo.getUserPhone());
        } else {
            menuUserTv.setText(R.string.text_notlogin);
        }
        getView(R.id.menu_sup, true);
        getView(R.id.menu_setting, true);
        getView(R.id.menu_mysup, true);
        getView(R.id.menu_order, true);
        getView(R.id.menu_adress, true);

    }


    private void initFragment() {
        // The page count comes from the title bar rather than from categories. With zero titles
        // the title bar and arrow are hidden and the pager gets an empty page list.
        int length = titleBar.getTitleCounts();
        if (length < 1) {
            titleBar.setVisibility(View.GONE);
            im_under.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            im_under.setVisibility(View.VISIBLE);
        }
        List<MainFr> lists = new ArrayList<MainFr>();
        // Each page gets its title object under key_OBJECT; for example, three titles give three
        // MainFr pages carrying titles 0, 1 and 2.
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
        // The first call creates the adapter over fragmentList and installs the page-change
        // listener. Later calls pass the new pages to the adapter and mirror them in fragmentList,
        // so index lookups still match the pager.
        if (adapter == null) {
            fragmentList.clear();
            fragmentList.addAll(lists);
            adapter = new FgPagerAdapter<MainFr>(getSupportFragmentManager(), fragmentList); // 初始化在Fragment中嵌套Fragment时需要传递getChildFragmentManager()
            viewpager.setAdapter(adapter);
            viewpager.setOnPageChangeListener(new OnViewPagerChangeListener(viewpager, titleBar.getItemWidth(), titleBar, titleBar.getTitleBar()) {
                @Override
                public void focusedFragment(int selectPosition, int lastPosition) {
                    // Bounds check before indexing, because the listener is given a raw position.
                    if (selectPosition >= 0 && selectPosition < fragmentList.size()) {
                        fragmentList.get(selectPosition).currentFragmentFocus(selectPosition, lastPosition);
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

    // ================================================侧滑=====================================
    private void initSlidingMenu() {
        mSlidingMenu = getSlidingMenu();
        //设置滑动模式，即能否滑动主页Fragment
        //LEFT：左侧滑动
        //RIGHT：右侧滑动
        //LEFT_RIGHT：两侧滑动均可
        mSlidingMenu.setMode(mSlidingMenu.LEFT);

        //设置滑动边界，默认主页能通过滑动边界滑动出侧滑框
        //TOUCHMODE_MARGIN：边界滑动，从滑动边界开始滑才能出现侧滑框（大小可调）
        //TOUCHMODE_FULLSCREEN，全屏可滑出
        //TOUCHMODE_NONE：不可通过滑动出侧滑框
        mSlidingMenu.setTouchModeAbove(mSlidingMenu.TOUCHMODE_MARGIN);

        //选择设置是否允许滑动
        mSlidingMenu.setSlidingEnabled(true);

        //设置左侧滑出菜单的宽度
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        //设置缩放
        mSlidingMenu.setBehindScrollScale(0.0f);
        //设置淡入淡出程度
        mSlidingMenu.setFadeDegree(0.35f);
        //设置阴影图片
        mSlidingMenu.setShadowDrawable(R.drawable.ico_shadow_left);
        //设置左侧菜单滑出时伴随的动画效果
        mSlidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Scales the menu canvas about its centre from 0.75 when closed to 1.0 when fully
                // open; for example, percentOpen 0.5 gives 0.875.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        });
    }

    public void slidingtoggle() {
        // mSlidingMenu is null until initSlidingMenu has run in onCreate.
        if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
        }
    }

    // ================================================================单击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_null:
                // Retries the request and hides the message; onError shows it again if the list is
                // still empty.
                httpCategories();
                tv_null.setVisibility(View.GONE);
                break;
            case R.id.actionbar_title:
                showPwSupermarker();
                break;
            case R.id.bar_home:
                // The label is refreshed before the menu opens, because a login that sends no
                // broadcast would otherwise leave it stale.
                if (userifo.isUser()) {
                    menuUserTv.setText(userifo.getUserPhone());
                } else {
                    menuUserTv.setText(R.string.text_notlogin);
                }
                slidingtoggle();
                break;
            case R.id.bar_next:// 搜索
                jumpUtil.startBaseActivity(context, SearchActivity.class);
                break;
            case R.id.bar_next1:// 列表显示切换
                // Switches between one and two columns. Only the visible page is told to update
                // its layout.
                if (AppInfo.getGoodsNumColumns(this) == 1) {
                    AppInfo.setGoodsNumColumns(this, 2);
                    imType.setImageResource(R.drawable.ico_list);
                } else {
                    imType.setImageResource(R.drawable.ico_grid);
                    AppInfo.setGoodsNumColumns(this, 1);
                }
                if (fragmentList.size() > 0) {
                    fragmentList.get(viewpager.getCurrentItem()).updateLayout();
                }
                break;
            // The arrow and the overlay both toggle the grid, so tapping outside the grid closes
            // it.
            case R.id.im_under:
                setUnder();
                break;
            case R.id.view_grid:
                setUnder();
                break;
			/*侧滑*/
            case R.id.menu_ll_user:
                // Logged-in users see a dialog with their phone number and a QR code from
                // createQRCode; others are sent to login.
                if (userifo.isUser()) {
                    DaZxing zxdialog = new DaZxing(context);
                    zxdialog.setViewData(userifo.getUserPhone(), userifo.createQRCode());
                    zxdialog.show();
                } else {
                    jumpUtil.startBaseActivity(context, LoginActivity.class);
                }
                break;
            case R.id.menu_sup:
                // This entry only closes the menu, since the main screen is already showing.
                slidingtoggle();
                break;
            case R.id.menu_order:
                if (userifo.isUser()) {
                    jumpUtil.startBaseActivity(context, OrderFrActivity.class);
                } else {
                    jumpUtil.startBaseActivity(context, LoginActivity.class);
                }
                break;
            case R.id.menu_adress:
                if (userifo.isUser()) {
                    jumpUtil.startAdds(MainActivity.this, true);
                } else {
                    jumpUtil.startBaseActivity(context, LoginActivity.class);
                }
                break;
            case R.id.menu_mysup:
                if (userifo.isUser()) {
                    jumpUtil.startBaseActivityForResult(MainActivity.this, MySupListActivity.class, REQUEST_MYSUPER);
                } else {
                    jumpUtil.startBaseActivity(context, LoginActivity.class);
                }
                break;
            case R.id.menu_setting:
                jumpUtil.startBaseActivity(context, SettingActivity.class);
                break;
            case R.id.tv_switch:
                // pwSupermarker is only non-null after showPwSupermarker has created it, so this
                // case needs the popup to exist.
                pwSupermarker.dismiss();
                jumpUtil.startBaseActivityForResult(MainActivity.this, AddSuperActivity.class, REQUEST_ADDSUPER);
                break;
			/*购物车*/
            case R.id.shopCartImg:
                // The local shopinfo shadows the field; both come from
                // ShopCartInfo.getInstance(context).
                ShopCartInfo shopinfo = ShopCartInfo.getInstance(context);
                if (shopinfo.getShopCart().size() > 0) {
                    pCartPopWindow = new DaShopCart(MainActivity.this, getWindow().getDecorView(), shopinfo.getShopCart());
                    // Clearing the reference on dismiss means setShopCartView only refreshes a
                    // dialog that is still open.
                    pCartPopWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            pCartPopWindow = null;
                        }
                    });
                    pCartPopWindow.show();
                }
                break;
            case R.id.shopCartContinue:// 去结算
                // Checkout requires login; otherwise the login screen opens.
                if (userifo.isUser()) {
                    jumpUtil.startBaseActivity(context, ShopCartActivity.class);
                } else {
                    jumpUtil.startBaseActivity(context, LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void setUnder() {
        if (isUndler) {
            gridAdapter.notifyDataSetChanged();
            rlGrid.setVisibility(View.VISIBLE);
        } else {
            rlGrid.setVisibility(View.GONE);
        }
        // The animation is chosen from the value before the flip, so the arrow direction matches
        // the state being entered.
        im_under.startAnimation(AnimUtil.startAnimation(isUndler));
        isUndler = isUndler ? false : true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that are OK and carry a BeSupermarket under key_OBJECT switch the
        // supermarket; the my-supermarkets result also closes the menu it was opened from.
        if (resultCode == RESULT_OK) {
            BeSupermarket bean = (BeSupermarket) data.getSerializableExtra(Constants.key_OBJECT);
            if (bean != null) {
                if (requestCode == REQUEST_MYSUPER) {
                    slidingtoggle();
                    setSuperInfo(bean);
                } else if (requestCode == REQUEST_ADDSUPER) {
                    setSuperInfo(bean);
                }
            }
        }
    }

    private void setSuperInfo(final BeSupermarket bean) {
        // With no stored supermarkets, the result becomes the only one and is switched to
        // directly.
        if (lists.size() == 0) {
            lists.add(bean);
            if (pwSupermarker != null && pwSupermarker.isShowing()) {
                pwSupermarker.notifyPw();
            }
            switchSuper(bean);
        } else {
            BeSupermarket su = lists.get(0);
            // Choosing the current supermarket again does nothing, so no new request is sent.
            if (!StringUtil.sameStr(su.getId(), bean.getId())) {// 相同不请求
                int index = lists.indexOf(bean);
                // If the supermarket is already stored, the fresh object replaces it and is
                // swapped to the front; for example, [A,B,C] with B gives [B,A,C].
                if (index != -1) {
                    lists.set(index, bean);
                    Collections.swap(lists, 0, index);
                } else {
                    // A new supermarket goes to the front and the list is cut to three; for
                    // example, [A,B,C] plus D gives [D,A,B,C], then [D,A,B].
                    lists.add(0, bean);
                    if (lists.size() > 3) {
                        lists.remove(lists.size() - 1);
                    }
                }
                if (pwSupermarker != null && pwSupermarker.isShowing()) {
                    pwSupermarker.notifyPw();
                }
                switchSuper(bean);
            }
        }
    }

    /**
     * Deletes the goods that MainFr cached, so the current supermarket's pages come from the server.
     */
    private void deleteCachedGoods() {
        // A failed delete is only printed, and the caller carries on.
        try {
            x.getDb(FxDbUtil.getDaoConf()).delete(BeGoods.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void switchSuper(BeSupermarket su) {
        titleView.setText(su.getName());
        // The cart is saved while the old supermarket is still set; only then is the new one set,
        // the cached goods deleted and the cart cleared.
        shopinfo.saveShopGart(false);
        shopinfo.setSupermarket(su);
        deleteCachedGoods();
        shopinfo.cleanShopCart();
        httpCategories();
        // After the clear, the cart is refilled from getDbGoods, the same call initView uses at
        // start-up.
        shopinfo.setShops(shopinfo.getDbGoods());//此处数据添加
        tv_null.setVisibility(View.GONE);
    }

    /**
     * 显示商店列表
     */
    private void showPwSupermarker() {
        // Built once over the lists reference; later calls show the same popup again, which
        // notifyPw refreshes after reordering.
        if (pwSupermarker == null) {
            pwSupermarker = new PwSupermarket(context, titleView, MainActivity.this, lists, location) {
                @Override
                public void onItemClickSupermarket(int position, BeSupermarket supermarket) {
                    // Position 0 is already current, so it only closes the popup. Any other choice
                    // trades places with entry 0, so clicking position 2 of [A,B,C] gives [C,B,A].
                    if (position != 0) {
                        BeSupermarket su = lists.get(0);
                        lists.set(0, supermarket);
                        lists.set(position, su);
                        pwSupermarker.notifyPw();
                        switchSuper(supermarket);
                    }
                    pwSupermarker.dismiss();
                }
            };
        }
        pwSupermarker.showPopup();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(shopCartBroadcast);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it asks for confirmation. The right button clears
        // the application's supermarket list, saves the cart with true, closes both singletons and
        // exits the app, and the left button only closes the dialog.
        FxDialog dialog = new FxDialog(context) {

            @Override
            public void onRightBtn(int floag) {
                ((FxtxApplication) getApplication()).getSupermarkets().clear();
                shopinfo.saveShopGart(true);
                shopinfo.close();
                userifo.close();
                dismiss();
                MainActivity.this.finishActivity();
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
