/*
 * Lets the user pick an address, either from a device location fix or by a keyword search in the
 * saved city, and hands it back to the caller with its coordinates through setResult. The
 * isLocation flag ties the parts together: the text watcher clears it on any edit, and the geo
 * button uses it to choose between returning the located address directly and running a city POI
 * search. Search results fill the list, and tapping a row copies that POI's coordinates into lat
 * and lng before returning. The PoiSearch instance is created on the first search and destroyed in
 * onDestroy.
 */
package com.bralarex.zsdp.supermarket.activity.adds;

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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bralarex.framework.log.ToastUtil;
import com.bralarex.framework.text.StringUtil;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.LocationActivity;
import com.bralarex.zsdp.supermarket.activity.adds.adapter.GeoAddsAp;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.constant.UserInfo;

public class GeoAddsActivity extends LocationActivity {
    private EditText edit;
    private ListView listView;
    private GeoAddsAp adapter;
    private PoiSearch poiSearch;
    /**
     * Read once in onCreate; its city limits every keyword search, so a stale or changed saved
     * location is not picked up until the screen is recreated.
     */
    private BeLocation location;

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
        // The fix's address is written into the field only when the location succeeded; a failed
        // fix leaves the field untouched.
        if (isLocation) {
            edit.setText(bdLocation.getAddrStr());
            edit.setSelection(edit.getText().length());
            // Needed because setText above fires afterTextChanged, which clears isLocation;
            // without this the located address would go through a POI search instead of being
            // returned directly.
            isLocation = true;
        }
    }


    private void initPoiSeatch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                closeProgressDialog();
                // A null or not-found result empties the list and shows tv_null as the empty view.
                // Other error codes leave the list as it was.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    listView.setAdapter(null);
                    listView.setEmptyView(getView(R.id.tv_null));
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // A new adapter replaces the previous list on each successful search, so
                    // results never accumulate across searches.
                    adapter = new GeoAddsAp(context, result.getAllPoi());
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                // A detail result is treated as a failure and only shows an error toast.
                closeProgressDialog();
                ToastUtil.showToast(context, R.string.text_add_error);
            }
        });
    }

    private void initView() {
        edit = getView(R.id.et_addds);
        // The ids fetched with true here are the ones handled in onClick.
        getView(R.id.im_location, true);
        getView(R.id.btn_geo, true);
        listView = getView(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list only has rows after a NO_ERROR result, so adapter is set whenever a row
                // can be tapped; the POI's coordinates replace whatever lat and lng held from a
                // location fix.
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
                // Any change clears the flag, including programmatic setText, so a typed or edited
                // address always triggers a search on the geo button.
                isLocation = false;
            }
        });
    }

    @Override
    protected View initToolbar() {
        // Inflated without a parent because the returned view is used as the custom toolbar; the
        // home icon's clicks go to onClick below.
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
                showProgressDialog("定位中...");
                startLocation();
                break;
            case R.id.btn_geo:
                String address = edit.getText().toString();
                if (StringUtil.isEmpty(address)) {
                    ToastUtil.showToast(context, "请输入地址信息");
                } else if (isLocation) {
                    cleanActivity(address);
                } else {
                    showProgressDialog(R.string.spd_deal);
                    // Created lazily so the search listener exists only once a search is needed;
                    // later searches reuse the same instance.
                    if (poiSearch == null) {
                        initPoiSeatch();
                    }
                    // Runs asynchronously; onGetPoiResult or onGetPoiDetailResult closes the
                    // progress dialog shown above.
                    poiSearch.searchInCity((new PoiCitySearchOption())
                            .city(location.getCity())
                            .keyword(address));
                }
                break;
        }
    }


    /**
     * Returns the given address together with the current lat/lng, then closes.
     */
    private void cleanActivity(String address) {
        // The address goes under key_OBJECT and the coordinates under key_lat and key_lng, with
        // RESULT_OK, for the calling screen to read.
        Intent intent = new Intent();
        intent.putExtra(Constants.key_OBJECT, address);
        intent.putExtra(Constants.key_lat, lat);
        intent.putExtra(Constants.key_lng, lng);
        setResult(RESULT_OK, intent);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy and nulled so a later click would rebuild it rather than
        // use a destroyed instance.
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        super.onDestroy();
    }
}
