/*
 * Displays one page of the welcome tour: an image whose resource id is read from bundle under
 * key_id, and a start control that is visible only when key_type is true. Tapping that control
 * opens the main screen and finishes the activity.
 */
package com.bralarex.supermarket.activity.login.fr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralarex.framework.app.fr.FxFragment;
import com.bralarex.supermarket.constant.Constants;
import com.bralarex.zsdp.supermarket.R;

public class WelcomeFr extends FxFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fr_welcome, null);
        ImageView image = getView(R.id.fm_w_ic);
        image.setImageResource(bundle.getInt(Constants.key_id));
        // Only this view is fetched with the extra true argument that marks click handling
        // elsewhere in this code.
        View startApp=getView(R.id.welcome_start_app,true);
        if(bundle.getBoolean(Constants.key_type)){
            startApp.setVisibility(View.VISIBLE);
        }else{
            startApp.setVisibility(View.GONE);
        }
        return mContextView;
    }

    @Override
    public void currentFragmentFocus(int selectPosition, int lastPosition) {

    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, so any click reaching this method leads to the main
        // screen.
        getFrActivity().jumpUtil.startMain(getActivity());
        finishActivity();
    }
}
