/*
 * Shows a swipeable welcome tour of three full-screen images with a dot indicator. onCreate must
 * call initView before initData, because initData sets the pager's adapter and binds the indicator
 * to the pager. The inner adapter builds one WelcomeFr per image. It passes each page its image
 * resource and a flag that is true only on the last page, where the fragment shows the start
 * control. The action bar is hidden after the content is set up.
 */
package com.bralarex.supermarket.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bralarex.framework.app.activity.FxFrActivity;
import com.bralarex.framework.widgets.viewpage.CirclePageIndicator;
import com.bralarex.supermarket.activity.login.fr.WelcomeFr;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.R;

public class WelcomeAvtivity extends FxFrActivity {

    private ViewPager pager;
    private CirclePageIndicator mIndicator;
    private Integer[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        initData();
        getActionBar().hide();
    }

    public void initData() {
        // The array order is the page order, and getCount reads its length, so the array must be
        // filled before the adapter is attached.
        images = new Integer[]{R.drawable.wel1, R.drawable.wel2, R.drawable.wel3};
        FistViewAdapter adapter = new FistViewAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        mIndicator.setViewPager(pager);
    }

    public void initView() {
        pager = (ViewPager) findViewById(R.id.wl_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.wl_indicator);
    }

    @Override
    public void onClick(View v) {
    }

    class FistViewAdapter extends FragmentPagerAdapter {
        public FistViewAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Fragment getItem(int position) {
            WelcomeFr fr = new WelcomeFr();
            Bundle bundle = new Bundle();
            // With three images, position 2 is the only page where this flag is true.
            bundle.putBoolean(Constants.key_type, position == images.length - 1);
            bundle.putInt(Constants.key_id,images[position]);
            fr.setArguments(bundle);
            return fr;
        }
    }

}
