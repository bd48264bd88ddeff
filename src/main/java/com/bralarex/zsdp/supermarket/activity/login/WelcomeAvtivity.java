/*
 * Shows a swipeable welcome slideshow of drawable images, one WelcomeFr page per image, with a
 * circle indicator that follows the pager. initView must run before initData because initData
 * attaches the adapter to pager and binds mIndicator. The adapter flags only the last page, and
 * that page alone shows the start control.
 */
package com.bralarex.zsdp.supermarket.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bralarex.framework.app.activity.FxFrActivity;
import com.bralarex.framework.widgets.viewpage.CirclePageIndicator;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.login.fr.WelcomeFr;
import com.bralarex.zsdp.supermarket.constant.Constants;

public class WelcomeAvtivity extends FxFrActivity {

    private ViewPager pager;
    private Integer[] images;
    private CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
        initData();
    }

    public void initData() {
        // images must be filled before the adapter is attached, since getCount reads its length.
        images = new Integer[]{
                R.drawable.wel1,
                R.drawable.wel2,
                R.drawable.wel3};
        FistViewAdapter pagerAdapter = new FistViewAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(pager);
    }

    public void initView() {
        pager = (ViewPager) findViewById(R.id.wl_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.wl_indicator);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Creates a new WelcomeFr for each position and passes the image id and an is-last-page flag
     * as arguments.
     */
    class FistViewAdapter extends FragmentPagerAdapter {

        public FistViewAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // With the three images set in initData, this gives three pages (positions 0 to 2).
            return images.length;
        }

        @Override
        public Fragment getItem(int position) {
            WelcomeFr fr = new WelcomeFr();
            Bundle bundle = new Bundle();
            // True only for the last index; with three images, position 2 gets true and positions
            // 0 and 1 get false.
            bundle.putBoolean(Constants.key_type, position == images.length - 1);
            // Passes the drawable resource id as an int, which WelcomeFr reads back as its key_id
            // to set its image.
            bundle.putInt(Constants.key_id, images[position]);
            fr.setArguments(bundle);
            return fr;
        }
    }
}
