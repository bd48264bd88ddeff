/*
 * Starts the app's screens from one lazily created shared instance. Each public launcher packs its
 * arguments into a Bundle under keys from Constants, then hands it to startBaseActivity or
 * startBaseActivityForResult. Those two build the Intent, attach the bundle when one is given and
 * start the screen. Most launchers treat a requestCode of 0 as "no result wanted" and start the
 * screen normally; any other code starts it for a result, so a caller cannot ask for a result with
 * code 0 through them.
 */
package com.bralarex.zsdp.supermarket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralarex.framework.pay.wx.PayActivity;
import com.bralarex.zsdp.supermarket.activity.adds.AddsActivity;
import com.bralarex.zsdp.supermarket.activity.adds.EditAddsActivity;
import com.bralarex.zsdp.supermarket.activity.msg.MsgDetailsActivity;
import com.bralarex.zsdp.supermarket.activity.opinion.OpinionActivity;
import com.bralarex.zsdp.supermarket.activity.order.OrderDetaileActivity;
import com.bralarex.zsdp.supermarket.activity.setting.WebActivity;
import com.bralarex.zsdp.supermarket.activity.shopcart.SettlementActivity;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.bean.BeOrderInfo;
import com.bralarex.zsdp.supermarket.constant.Constants;

public class JumpUtil {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static JumpUtil instance   = null;

    private JumpUtil(){

    }

    public static JumpUtil getInstance(){
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, keeps two threads that both saw null from each creating one.
        if(instance == null) {
            synchronized (JumpUtil.class) {
                if(instance == null) {
                    instance = new JumpUtil();
                }
            }
        }
        return instance;
    }

    public void startBaseActivity(Context c, Class classs) {
        startBaseActivity(c, classs, null, 0);
    }

    private void startBaseActivity(Context c, Class classs, Bundle bundle, int intentflag) {
        Intent intent = new Intent(c, classs);
        // setFlags replaces every flag on the intent rather than adding one, and 0 leaves the
        // defaults.
        if (intentflag != 0) {
            intent.setFlags(intentflag);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        c.startActivity(intent);
    }

    protected void startBaseActivityForResult(Activity c, Class classs, Bundle bundle, int requestCode) {
        // The intent is built from the application context but started from c, so the result is
        // still delivered to c's onActivityResult.
        Intent intent = new Intent(c.getApplicationContext(), classs);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        c.startActivityForResult(intent, requestCode);
    }

    public void startBaseActivityForResult(Activity c, Class classs, int requestCode) {
        startBaseActivityForResult(c, classs, null, requestCode);
    }

    public void startOpinion(Activity c, int requestCode, int type, String id){
    	Bundle bundle = new Bundle();
		bundle.putInt(Constants.key_type, type);
		bundle.putString(Constants.key_MESSAGE, id);
		// For example, a requestCode of 0 opens OpinionActivity without expecting a result, while
		// 5 starts it for a result and later returns to the caller with code 5.
		if (requestCode == 0) {
			startBaseActivity(c, OpinionActivity.class, bundle, 0);
		} else {
			startBaseActivityForResult(c, OpinionActivity.class, bundle, requestCode);
		}
    }

    /**
     * 地址管理一(普通)
     */
    public void startAdds(Activity c, int requestCode, String ids){
        Bundle bundle = new Bundle();
        bundle.putString(Constants.key_id, ids);
        if (requestCode == 0) {
            startBaseActivity(c, AddsActivity.class, bundle, 0);
        } else {
            startBaseActivityForResult(c, AddsActivity.class, bundle, requestCode);
        }
    }

    /**
     * 地址管理一(结算)
     */
    public void startAdds(Context c, boolean isType){
        Bundle bundle = new Bundle();
        // The flag is stored as a serializable Boolean under the same key_type that other
        // launchers fill with an int. AddsActivity must therefore read it as a Boolean for this
        // entry point.
        bundle.putSerializable(Constants.key_type, isType);
        startBaseActivity(c, AddsActivity.class, bundle, 0);
    }

    /**
     * 保存地址管理
     */
    public void startSaveAdds(Activity c, int requestCode, BeAdds beAdds){
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.key_OBJECT, beAdds);
        if (requestCode == 0) {
            startBaseActivity(c, EditAddsActivity.class, bundle, 0);
        } else {
            startBaseActivityForResult(c, EditAddsActivity.class, bundle, requestCode);
        }
    }

    /**
     * 启动结算
     */
    public void startSettlement(Context c, int type, BeOrderInfo orderinfo, int typePay){
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.key_type, type);
        bundle.putInt(Constants.key_pay, typePay);
        // A null order leaves key_OBJECT out of the bundle rather than storing null.
        if(orderinfo!=null)
        bundle.putSerializable(Constants.key_OBJECT, orderinfo);
        startBaseActivity(c, SettlementActivity.class, bundle, 0);
    }

    /**
     * 订单结算后跳转订单详情
     */
    public void startOrderDetaileA(Activity c, String ids, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putString(Constants.key_id, ids);
        // Unlike the other launchers, this one always starts for a result, even when requestCode
        // is 0.
        startBaseActivityForResult(c, OrderDetaileActivity.class, bundle, requestCode);
    }

    /**
     * 订单详情
     */
    public void startOrderDetaile(Context c, String ids, int intentflag){
        Bundle bundle = new Bundle();
        bundle.putString(Constants.key_id, ids);
        startBaseActivity(c, OrderDetaileActivity.class, bundle, intentflag);
    }

    /**
     * 网页详情
     */
    public void startWebActivity(Context c, String url, String title){
        Bundle bundle = new Bundle();
        bundle.putString(Constants.key_title, title);
        bundle.putString(Constants.key_url, url);
        startBaseActivity(c, WebActivity.class, bundle, 0);
    }

    /**
     * 消息详情
     */
    public void startMsgDetailtActivity(Context c, String ids, int intentflag){
        Bundle bundle = new Bundle();
        bundle.putString(Constants.key_id, ids);
        startBaseActivity(c, MsgDetailsActivity.class, bundle, intentflag);
    }

    /**
     * 微信支付
     */
    public void startWxPay(Context c, String ordersn, double total_fee){
        Bundle bundle = new Bundle();
        // The amount uses the literal key "total_fee", and the order number travels under
        // key_title, so PayActivity must read these exact keys.
        bundle.putDouble("total_fee", total_fee);
        bundle.putString(Constants.key_title, ordersn);
        startBaseActivity(c, PayActivity.class, bundle, 0);
    }

}
