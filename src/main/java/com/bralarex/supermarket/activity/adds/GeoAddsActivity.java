/*
 * Lets the user pick an address in one of two ways: take the current location fix, or search
 * points of interest in the saved user city. Either way, it returns the address text with latitude
 * and longitude to the caller as a RESULT_OK intent. Tapping the location icon starts a fix, and
 * the fix's address string fills the edit box. The isLocation flag records that the box still
 * holds that unedited fix, so the search button can return it directly. Otherwise the button runs
 * a city search whose results fill the list, and tapping a result copies its coordinates into lat
 * and lng before returning.
 */
package com.bralarex.supermarket.activity.adds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.supermarket.activity.LocationActivity;
import com.bralarex.supermarket.activity.adds.adapter.GeoAddsAp;
import com.bralarex.supermarket.bean.BeLocation;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.supermarket.constant.UserInfo;
import com.bralarex.zsdp.supermarket.R;

public class GeoAddsActivity extends LocationActivity {
    private EditText edit;
    /**
     * Saved user location, read once in onCreate; only its city is used, to limit the search to
     * that city.
     */
    private BeLocation location;
    private ListView listView;
    /**
     * Replaced on each successful search; the item click handler reads from whichever adapter is
     * current.
     */
    private GeoAddsAp adapter;
    /**
     * Created on the first search rather than up front, and released in onDestroy.
     */
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geoadds);
        location = UserInfo.getInstance(context).getLocation();
        initView();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        super.onReceiveLocation(bdLocation);
        // Fills the box only when the inherited flag marks a usable fix.
        if (isLocation) {
            edit.setText(bdLocation.getAddrStr());
            edit.setSelection(edit.getText().length());
            // Restoring the flag is needed because setText fires the text watcher, whose
            // afterTextChanged clears isLocation. Without this, a later tap on the search button
            // would run a search instead of returning the fix.
            isLocation = true;
        }
    }

    private void initPoiSeatch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                closeProgressDialog();
                // A null result or not-found clears the list and shows the empty-view text; error
                // codes other than NO_ERROR leave the previous list in place.
                if (result == null
                        || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    listView.setAdapter(null);
                    listView.setEmptyView(getView(R.id.tv_null));
                    // 搜索不到地址
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    adapter = new GeoAddsAp(context, result.getAllPoi());
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                closeProgressDialog();
                // Detail results are not requested here; if one arrives, it is reported as an
                // address error.
                ToastUtil.showToast(context, R.string.text_add_error);
            }
        });
    }

    private void initView() {
        edit = getView(R.id.et_addds);
        getView(R.id.im_location, true);
        getView(R.id.btn_geo, true);
        listView = getView(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites the inherited lat and lng with the chosen point's coordinates so that
                // cleanActivity returns them together with its address.
                LatLng latlng = adapter.getItem(position).location;
                lng = latlng.longitude;
                lat = latlng.latitude;
                cleanActivity(adapter.getItem(position).address);
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the text, including a setText from code, marks the box as no
                // longer holding the location fix.
                isLocation = false;
            }
        });
    }

    @Override
    protected View initToolbar() {
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_img, null);
        ((TextView) mCustomView.findViewById(R.id.actionbar_title)).setText("选择地址");
        ImageView home = (ImageView) mCustomView.findViewById(R.id.bar_home);
        home.setImageResource(R.drawable.ico_fanhui);
        home.setOnClickListener(this);
        return mCustomView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_home:
                finishActivity();
                break;
            case R.id.im_location:
                showProgressDialog();
                startLocation();
                break;
            case R.id.btn_geo:
                String address = edit.getText().toString();
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.showToast(context, "请输入地址信息");
                    return;
                }
                // Unedited location text is returned as it is, with the current lat and lng; typed
                // text goes through the city search instead.
                if (isLocation) {
                    cleanActivity(address);
                } else {
                    showProgressDialog();
                    if (poiSearch == null) {
                        initPoiSeatch();
                    }
                    // The search runs asynchronously; the listener closes the progress dialog and
                    // fills the list.
                    poiSearch.searchInCity(new PoiCitySearchOption()
                            .city(location.getCity()).keyword(address));
                }
                break;
        }
    }

    /**
     * Puts the address under key_OBJECT together with lat and lng, sets RESULT_OK and closes; the
     * caller reads these three extras.
     */
    private void cleanActivity(String address) {
        Intent intent = new Intent();
        intent.putExtra(Constants.key_OBJECT, address);
        intent.putExtra(Constants.key_lat, lat);
        intent.putExtra(Constants.key_lng, lng);
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Destroyed only if a search was ever started, since the search object is created on first
        // use.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        super.onDestroy();
    }
}
