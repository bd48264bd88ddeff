package com.bralarex.framework.app.fr;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.app.activity.FxFrActivity;
import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.framework.utils.ActivityUtil;
import com.bralarex.framework.widgets.dialog.ProgressDialog;
import com.bralarex.framework.widgets.xlist.XListView;

/**
 * Base fragment of the pager screens. Subclasses set mContextView in onCreateView and read their
 * arguments from bundle.
 */
public abstract class FxFragment extends Fragment implements View.OnClickListener {
    protected View mContextView;
    protected Bundle bundle;
    protected HttpAction actionUtil = HttpAction.getInstance();
    private ProgressDialog progressDialog;
    /**
     * True until the subclass has made its first load.
     */
    protected boolean isFirstCreat = true;
    /**
     * True while a request runs; closeProgressDialog and setStopXList set it back to false.
     */
    protected boolean isHttp = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    /**
     * Called by the host activity when the pager moves to this fragment.
     */
    public abstract void currentFragmentFocus(int selectPosition, int lastPosition);

    @Override
    public void onClick(View v) {

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) mContextView.findViewById(viewId);
    }

    /**
     * With ifSetClick true the view gets this fragment as its click listener.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId, boolean ifSetClick) {
        View view = mContextView.findViewById(viewId);
        if (ifSetClick) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    public FxFrActivity getFrActivity() {
        return (FxFrActivity) getActivity();
    }

    /**
     * Shows this fragment's own loading dialog; a String or a string resource id sets its text.
     */
    protected void showProgressDialog(Object msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        if (msg instanceof String) {
            progressDialog.setTextMsg((String) msg);
        } else if (msg instanceof Integer) {
            progressDialog.setTextMsg((Integer) msg);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void closeProgressDialog() {
        isHttp = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Ends the list's refresh and load-more and hides its footer.
     */
    protected void setStopXList(XListView xlistview) {
        isHttp = false;
        if (xlistview != null) {
            xlistview.stopLoadMore();
            xlistview.stopRefresh();
            xlistview.setFooterView(false);
        }
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            ActivityUtil.getInstance().finishThisActivity(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        OkHttpClientManager.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
