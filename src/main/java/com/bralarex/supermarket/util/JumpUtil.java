package com.bralarex.supermarket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralarex.supermarket.activity.adds.AddsActivity;
import com.bralarex.supermarket.activity.adds.EditAddsActivity;
import com.bralarex.supermarket.activity.adds.GeoAddsActivity;
import com.bralarex.supermarket.activity.login.LoginActivity;
import com.bralarex.supermarket.activity.login.ProtocolActivity;
import com.bralarex.supermarket.activity.login.WelcomeAvtivity;
import com.bralarex.supermarket.activity.main.MainActivity;
import com.bralarex.supermarket.activity.msg.MessageActivity;
import com.bralarex.supermarket.activity.msg.MsgDetailsActivity;
import com.bralarex.supermarket.activity.mysup.AddSuperActivity;
import com.bralarex.supermarket.activity.mysup.MySupListActivity;
import com.bralarex.supermarket.activity.opinion.OpinionActivity;
import com.bralarex.supermarket.activity.order.OrderDetaileActivity;
import com.bralarex.supermarket.activity.order.OrderFrActivity;
import com.bralarex.supermarket.activity.search.SearchActivity;
import com.bralarex.supermarket.activity.setting.SettingActivity;
import com.bralarex.supermarket.activity.setting.WebActivity;
import com.bralarex.supermarket.activity.shopcart.SettlementActivity;
import com.bralarex.supermarket.activity.shopcart.ShopCartActivity;
import com.bralarex.supermarket.activity.zxing.CaptureActivity;
import com.bralarex.supermarket.bean.BeAdds;
import com.bralarex.supermarket.constant.Constants;

/**
 * 跳转的类
 *
 */
public class JumpUtil {
    private static JumpUtil instance;

    private JumpUtil() {
    }

    /**
     * The class holds no state, so one lazily created instance is shared.
     */
    public static JumpUtil getInstance() {
        if (instance == null) {
            synchronized (JumpUtil.class) {
                if (instance == null) {
                    instance = new JumpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * @param c
     * @param classs
     * @param extras
     * @return void 返回类型
     * @Title: startBaseActivity
     * @Description: 启动页面
     */
    protected void startBaseActivity(Context c, Class<?> classs, Bundle extras) {
        startBaseActivity(c, classs, extras, 0);
    }

    /**
     * @param c
     * @param classs
     * @param extras
     * @param intentflag 为0时不设置标志
     * @return void
     * @Title: startBaseActivity
     * @Description: 启动页面
     */
    protected void startBaseActivity(Context c, Class<?> classs, Bundle extras, int intentflag) {
        Intent intent = new Intent(c, classs);
        // Zero means no flags, and Intent defaults are kept. Android requires
        // FLAG_ACTIVITY_NEW_TASK when c is not an Activity.
        if (intentflag != 0) {
            intent.setFlags(intentflag);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        c.startActivity(intent);
    }

    /**
     * @param c
     * @param classs
     * @param extras
     * @param request
     * @return void
     * @Title: startBaseActivityForResult
     * @Description: 启动页面并等待返回结果
     */
    protected void startBaseActivityForResult(Activity c, Class<?> classs, Bundle extras, int request) {
        // The intent is built on the application context, but the start goes through c, so the
        // result still comes back to c.onActivityResult with this request code.
        Intent intent = new Intent(c.getApplicationContext(), classs);
        if (extras != null) {
            intent.putExtras(extras);
        }
        c.startActivityForResult(intent, request);

    }

    public void startWelcome(Context c) {
        startBaseActivity(c, WelcomeAvtivity.class, null);
    }

    /**
     * @return void
     * @Title: startMain
     * @Description: 启动主页
     */
    public void startMain(Context c) {
        startBaseActivity(c, MainActivity.class, null);
    }

    public void startSearch(Context c) {
        startBaseActivity(c, SearchActivity.class, null);
    }

    public void startForResultMySupList(Activity c, int request) {
        startBaseActivityForResult(c, MySupListActivity.class, null, request);
    }

    public void startShopCart(Context c) {
        startBaseActivity(c, ShopCartActivity.class, null);
    }

    /**
     * 我的订单
     *
     * @param c
     */
    public void startMyOrder(Context c) {
        startBaseActivity(c, OrderFrActivity.class, null);
    }

    /**
     * 设置
     *
     * @param c
     */
    public void startSetting(Context c) {
        startBaseActivity(c, SettingActivity.class, null);
    }

    /**
     * 意见反馈，可以返显
     *
     * @param c
     */
    public void startOpinion(Activity c, int requestCode, int type, String message) {
        Bundle b = new Bundle();
        // These key names must match the ones the opened screen reads. A mismatch only drops the
        // value.
        b.putInt(Constants.key_type, type);
        b.putString(Constants.key_MESSAGE, message);
        // A request code of 0 means a plain start with no result expected. Any other value waits
        // for a result under that code.
        if (requestCode == 0) {
            startBaseActivity(c, OpinionActivity.class, b);
        } else {
            startBaseActivityForResult(c, OpinionActivity.class, b, requestCode);
        }
    }

    /**
     * @param c
     * @return void 返回类型
     * @Title: startLogin
     * @Description: 登录
     */
    public void startLogin(Context c) {
        startBaseActivity(c, LoginActivity.class, null);
    }

    /**
     * @param c
     * @return void 返回类型
     * @Title: startForResulProtocol
     * @Description: 用户协议
     */
    public void startForResulProtocol(Activity c, int request) {
        startBaseActivityForResult(c, ProtocolActivity.class, null, request);
    }

    /**
     * @param c
     * @return void 返回类型
     * @Title: startZxing
     * @Description: 二维码页面
     */
    public void startZxing(Context c) {
        startBaseActivity(c, CaptureActivity.class, null);
    }

    /**
     * @param c
     * @return void 返回类型
     * @Title: startAdds
     * @Description: 地址管理页面
     */
    public void startAdds(Activity c, int request, String ids) {
        Bundle b = new Bundle();
        b.putString(Constants.key_id, ids);
        // Same rule as startOpinion: 0 starts without waiting for a result.
        if (request == 0) {
            startBaseActivity(c, AddsActivity.class, b);
        } else {
            startBaseActivityForResult(c, AddsActivity.class, b, request);
        }
    }

    /**
     * @param c
     * @return void 返回类型
     * @Title: startAdds
     * @Description: 地址管理页面
     */
    public void startAdds(Context c, boolean istype) {
        Bundle b = new Bundle();
        // Here "_type" is a Serializable Boolean, while startOpinion puts "_type" as an int. The
        // Activity overload of startAdds never sets it.
        b.putSerializable(Constants.key_type, istype);
        startBaseActivity(c, AddsActivity.class, b);
    }

    /**
     * @param activity
     * @return void 返回类型
     * @Title: startSaveAdds
     * @Description: 编辑或增加收货地址
     */
    public void startSaveAdds(Activity activity, int request, BeAdds bean) {
        Bundle b = new Bundle();
        b.putSerializable(Constants.key_OBJECT, bean);
        // Same rule: 0 starts without a result. The bean goes in as is, and null is allowed by
        // Bundle.
        if (request == 0) {
            startBaseActivity(activity, EditAddsActivity.class, b);
        } else {
            startBaseActivityForResult(activity, EditAddsActivity.class, b, request);
        }
    }

    /**
     * @param c
     * @return void 返回类型
     * @Title: startSettlement
     * @Description: 去结算
     */
    public void startSettlement(Context c) {
        // The bundle is empty, so this behaves the same as passing no extras.
        Bundle b = new Bundle();
        startBaseActivity(c, SettlementActivity.class, b);
    }

    /**
     * @param activity
     * @param ids
     * @return void
     * @Title: startOrderDetaileA
     * @Description: 进入订单详情并等待返回结果
     */
    public void startOrderDetaileA(Activity activity, String ids, int request) {
        Bundle b = new Bundle();
        b.putString(Constants.key_id, ids);
        // Always waits for a result. startOrderDetaile is the variant that takes intent flags
        // instead.
        startBaseActivityForResult(activity, OrderDetaileActivity.class, b, request);
    }

    /**
     * @param c
     * @param ids
     * @param intentflag Intent 标志
     * @return void
     * @Title: startOrderDetaile
     * @Description: 进入订单详情
     */
    public void startOrderDetaile(Context c, String ids, int intentflag) {
        Bundle b = new Bundle();
        b.putString(Constants.key_id, ids);
        // The intentflag argument is the Intent flag set, and 0 means none.
        startBaseActivity(c, OrderDetaileActivity.class, b, intentflag);
    }

    // 开店
    public void startAddSuper(Activity c, int request) {
        startBaseActivityForResult(c, AddSuperActivity.class, null, request);
    }
    
    public void startGeoAdds(Activity c,int request){
    	startBaseActivityForResult(c, GeoAddsActivity.class, null, request);
    }
    
    public void startWebActivity(Context c, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.key_title, title);
        bundle.putString(Constants.key_url, url);
        startBaseActivity(c, WebActivity.class, bundle);
    }
    /**
	 * 查看系统消息
	 */
	public void startMessageActivity(Context c){
		startBaseActivity(c, MessageActivity.class, null);
	}
	/**
	 * 通知消息详情
	 */
	public void startMsgDetailtActivity(Context c, String ids, int intentflag) {
		Bundle b = new Bundle();
		b.putString(Constants.key_id, ids);
		// The intentflag argument is passed on as Intent flags, and 0 means none.
		startBaseActivity(c, MsgDetailsActivity.class, b, intentflag);
	}
}
