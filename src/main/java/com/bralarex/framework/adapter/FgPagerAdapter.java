package com.bralarex.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments. setFragments swaps in new fragment instances.
 */
public class FgPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final FragmentManager fm;
    private List<T> fragments;
    /**
     * Added to every item id, so fragments set later get new tags and are not mixed up with the
     * old ones still held by the FragmentManager.
     */
    private long idOffset;

    public FgPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    /**
     * Shows the given fragments in place of the current ones; the old ones are then removed from
     * the FragmentManager.
     */
    public void setFragments(List<T> fragments) {
        List<T> old = new ArrayList<T>(this.fragments);
        idOffset += old.size();
        this.fragments = fragments;
        notifyDataSetChanged();
        FragmentTransaction ft = fm.beginTransaction();
        for (T f : old) {
            if (f.getFragmentManager() == fm && !fragments.contains(f)) {
                ft.remove(f);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return idOffset + position;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index == -1 ? POSITION_NONE : index;
    }
}
