/*
 * Renders one welcome page from its arguments: the image comes from key_id, and the
 * welcome_start_app view is shown only when key_type is true, which WelcomeAvtivity's adapter sets
 * for the last page. A click handled here opens LocationSupListActivity and finishes the hosting
 * activity, so the slideshow does not stay on the back stack.
 */
package com.bralarex.zsdp.supermarket.activity.login.fr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralarex.framework.app.fr.FxFragment;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.activity.mysup.LocationSupListActivity;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.util.JumpUtil;

public class WelcomeFr extends FxFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fr_welcome, null);
        ImageView imageView = getView(R.id.fm_w_ic);
        imageView.setImageResource(bundle.getInt(Constants.key_id));
        View view = getView(R.id.welcome_start_app, true);
        // Only the final slide shows the start control; every earlier page hides it.
        if (bundle.getBoolean(Constants.key_type)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return mContextView;
    }

    @Override
    public void currentFragmentFocus(int position, int index) {
    }

    @Override
    public void onClick(View v) {
        // Opens the supermarket list first, then finishes the welcome screen so that back does not
        // return to the slides.
        JumpUtil.getInstance().startBaseActivity(getActivity(), LocationSupListActivity.class);
        finishActivity();
    }

}
