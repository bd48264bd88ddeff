/*
 * Shows one parent category's goods as a side menu of sub-categories beside a goods grid, backed
 * by a local database and refreshed from the server. A menu pick runs DbLoadTask on a background
 * thread to query local goods whose catId list holds the chosen id. When the first, visible load
 * finds nothing, httpGoods fetches the parent category's goods. DbSaveTask then replaces the local
 * rows and reloads from the database. Goods counts are always copied from the shared ShopCartInfo
 * before the grid redraws, so the grid and the cart agree.
 */
package com.bralarex.zsdp.supermarket.activity.main.fr;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.fr.FxFragment;
import com.bralarex.framework.db.DbException;
import com.bralarex.framework.db.DbManager;
import com.bralarex.framework.db.sqlite.WhereBuilder;
import com.bralarex.framework.db.x;
import com.bralarex.framework.http.ErrorCode;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.GsonUtil;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.widgets.PullToRefreshView;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.main.adapter.GoodsAp;
import com.bralarex.zsdp.supermarket.activity.main.adapter.MenuAp;
import com.bralarex.zsdp.supermarket.bean.BeCategorParent;
import com.bralarex.zsdp.supermarket.bean.BeCategory;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.AppInfo;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.ShopCartInfo;
import com.bralarex.zsdp.supermarket.util.FxDbUtil;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MainFr extends FxFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private GridView gridview_goods;
    private ListView listview_menu;
    private MenuAp menuAdapter;
    private GoodsAp goodsAdapter;
    private ShopCartInfo shopcartinfo;
    private DbManager db;
    private BeCategorParent categprParent;
    private TextView tvNull;
    private boolean isGoodslist;// 是否需加载商品列表
    private List<BeCategory> menuList = new ArrayList<>();
    private List<BeGoods> goodsList = new ArrayList<>();
    private PullToRefreshView mPullToRefreshView;


    /**
     * Setup order matters here. The database and cart must exist before initData reads the bundle,
     * and initAdapter comes last because it can start a load that uses both adapters.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = x.getDb(FxDbUtil.getDaoConf());
        shopcartinfo = ShopCartInfo.getInstance(getActivity());
        mContextView = inflater.inflate(R.layout.fr_main, null);
        mPullToRefreshView = getView(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        listview_menu = getView(R.id.listview_menu);
        // The footer occupies the row position just after the last menu item, which is why the
        // item-click handler checks the index against menuList.size().
        listview_menu.addFooterView(inflater.inflate(R.layout.footview, null));
        gridview_goods = getView(R.id.gridview_goods);
        tvNull = getView(R.id.tv_null, true);
        gridview_goods.setEmptyView(tvNull);
        gridview_goods.setNumColumns(AppInfo.getGoodsNumColumns(getActivity()));
        initData();
        initAdapter();
        return mContextView;
    }

    /**
     * The empty view switches to the no-goods hint only when a load ends, so it is not shown while
     * the first query is still running.
     */
    @Override
    protected void closeProgressDialog() {
        super.closeProgressDialog();
        tvNull.setText(R.string.hint_goods);
    }

    private void initData() {
        categprParent = (BeCategorParent) bundle.getSerializable(Constants.key_OBJECT);
        menuList.clear();
        // The leading "All" entry uses the parent category's own id, so selecting row 0 loads
        // goods whose catId lists the parent id.
        menuList.add(new BeCategory(getString(R.string.text_all), categprParent.getId(), categprParent.getParentId()));
        menuList.addAll(categprParent.getCategoryList());
    }

    private void initAdapter() {
        if (menuAdapter == null) {
            menuAdapter = new MenuAp(getFrActivity(), menuList);
        }
        listview_menu.setAdapter(menuAdapter);
        listview_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a menu row reads only the local database (isHttp false) and scrolls the
                // grid back to the top once the results arrive.
                if (position < menuList.size()) {
                    menuAdapter.setSelectid(position);
                    new DbLoadTask(false, true).execute(menuAdapter.getItem(position).getId());
                }
            }
        });
        // A new adapter means no goods are shown yet, so isGoodslist asks onVisible to load them.
        // An empty list forces that load as well. Otherwise only the cart counts are refreshed.
        if (goodsAdapter == null) {
            goodsAdapter = new GoodsAp(getFrActivity(), goodsList);
            isGoodslist = true;
        } else {
            isGoodslist = false;
        }
        gridview_goods.setAdapter(goodsAdapter);
        // The adapter's item-select value is kept at column count minus one, for example 2 for a
        // 3-column grid. updateLayout applies the same rule when the column count changes.
        if (goodsAdapter.getItemSelect() != AppInfo.getGoodsNumColumns(getActivity()) - 1) {
            goodsAdapter.setItemSelect(AppInfo.getGoodsNumColumns(getActivity()) - 1);
        }
        if (goodsList.size() == 0) {
            isGoodslist = true;
        } else {
            refreshGoods(false);
        }
        onVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it runs any pending first load, matches the grid
        // columns to the current setting, and re-reads cart counts that may have changed on
        // another page.
        if (getUserVisibleHint()) {
            onVisible();
            updateLayout();
            refreshGoods(false);
        }
    }

    /**
     * Copies each product's quantity from the cart before redrawing. isScroll moves the grid to
     * the top, which is used after a category change.
     */
    public void refreshGoods(boolean isScroll) {
        for (BeGoods goods : goodsList) {
            goods.setNumber(shopcartinfo.getGoodsNumber(goods));
        }
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
            if (isScroll) {
                gridview_goods.smoothScrollToPositionFromTop(0, 0);
            }
        }
    }

    public void updateLayout() {
        if (gridview_goods != null && gridview_goods.getNumColumns() != AppInfo.getGoodsNumColumns(getActivity())) {
            gridview_goods.setNumColumns(AppInfo.getGoodsNumColumns(getActivity()));
            goodsAdapter.setItemSelect(AppInfo.getGoodsNumColumns(getActivity()) - 1);
        }
    }

    private void onVisible() {
        if (getUserVisibleHint()) {
            // Runs only once per pending flag. Passing isHttp true lets an empty local result fall
            // back to the server.
            if (isGoodslist) {
                showProgressDialog(R.string.spd_select);
                new DbLoadTask(true, false).execute(menuAdapter.getItem(menuAdapter.getSelectid()).getId());
                isGoodslist = false;
            }
        }
    }

    @Override
    public void currentFragmentFocus(int selectPosition, int lastPosition) {

    }


    class DbLoadTask extends AsyncTask<String, String, List<BeGoods>> {
        private boolean isHttp;
        private boolean isSmoot;

        public DbLoadTask(boolean isHttp, boolean isSmoot) {
            this.isHttp = isHttp;
            this.isSmoot = isSmoot;
        }

        protected void onPostExecute(List<BeGoods> result) {
            // A null result means the query threw, and the current list is then left as it was. An
            // empty result clears the grid.
            if (result != null && goodsAdapter != null) {
                goodsList.clear();
                goodsList.addAll(result);
                refreshGoods(isSmoot);
            }
            mPullToRefreshView.onHeaderRefreshComplete();
            // With the server fallback, the progress dialog stays open until httpGoods or
            // DbSaveTask closes it.
            if (isHttp && goodsList.size() == 0) {
                httpGoods();
            } else {
                closeProgressDialog();
            }
        }

        @Override
        protected List<BeGoods> doInBackground(String... params) {
            List<BeGoods> list = null;
            try {
                list = db.selector(BeGoods.class).where(catIdHas(params[0])).findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * catId lists a goods' category ids, comma-separated ("101,201"): this matches id as a whole
     * entry of that list, so "1" does not match "101".
     */
    private static WhereBuilder catIdHas(String id) {
        // For id "12" and catId "7,12,30", only the last pattern, "%,12,%", matches. For catId
        // "12,30" the second one matches, and for "7,12" the third.
        return WhereBuilder.b("catId", "=", id).or("catId", "like", id + ",%")
                .or("catId", "like", "%," + id).or("catId", "like", "%," + id + ",%");
    }

    private void httpGoods() {
        // Always asks for the parent category, not the selected sub-category, together with the
        // current supermarket's id. The whole set is stored and then filtered locally.
        new OkHttpRequest.Builder().tag(this).addParams("catId", categprParent.getId())
                .addParams("companyId", shopcartinfo.getSupermarket().getId()).url(actionUtil.getHttpPath(HttpAction.key_goods_list)).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mPullToRefreshView.onHeaderRefreshComplete();
                closeProgressDialog();
                ToastUtil.showToast(getActivity(), ErrorCode.error(e));
                tvNull.setText(R.string.hint_goods);
            }

            @Override
            public void onResponse(String response) {
                HeadJson json = new HeadJson(response);
                // A flag of 1 hands the "goodsList" JSON to DbSaveTask. Any other flag ends the
                // refresh, shows the server's message and leaves the stored goods as they are.
                if (json.getFlag() == 1) {
                    new DbSaveTask().execute(json.parsingListArray("goodsList"));
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    tvNull.setText(R.string.hint_goods);
                    closeProgressDialog();
                    ToastUtil.showToast(getActivity(), json.getMsg());
                }
            }
        });
    }

    class DbSaveTask extends AsyncTask<String, String, Boolean> {
        protected void onPostExecute(Boolean result) {
            if (result) {
                // Reloads the selected menu row with isHttp false, so an empty server answer
                // cannot start another request.
                new DbLoadTask(false, false).execute(menuAdapter.getItem(menuAdapter.getSelectid()).getId());
            } else {
                mPullToRefreshView.onHeaderRefreshComplete();
                closeProgressDialog();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean saved = false;
            try {
                // Parsing runs inside the same try block as the delete, so bad JSON skips the
                // delete and the stored goods stay.
                List<BeGoods> list = new GsonUtil<BeGoods>().getJsonList(params[0], new TypeToken<List<BeGoods>>() {
                }.getType());
                // Deleting before saving drops local goods the server no longer returns. It uses
                // the same match as the query.
                db.delete(BeGoods.class, catIdHas(categprParent.getId()));
                db.saveOrUpdate(list);
                saved = true;
            } catch (Exception e) {
                // the dialog is closed in onPostExecute on the UI thread
                e.printStackTrace();
            }
            return saved;
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Posting defers the request to the view's message queue rather than running it inside the
        // pull callback.
        mPullToRefreshView.post(new Runnable() {

            @Override
            public void run() {
                httpGoods();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Unlike a pull refresh, a click shows the progress dialog first, and the response or
        // error closes it.
        showProgressDialog(R.string.spd_select);
        httpGoods();
    }
}
