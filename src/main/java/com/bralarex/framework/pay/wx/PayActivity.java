/*
 * Fetches WeChat Pay prepay parameters from the server for the order in the launching Intent,
 * hands them to the WeChat app, and reports the result as a package-local broadcast before
 * finishing. onCreate posts the order and builds the PayReq. WeChat's answer comes back through
 * onNewIntent, which passes it to handleIntent so that onResp is called. Every path ends in
 * back(), which broadcasts once and finishes. onDestroy cancels the request by this activity's
 * tag, so no callback runs after finish.
 */
package com.bralarex.framework.pay.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralarex.framework.action.HttpAction;
import com.bralarex.framework.http.OkHttpClientManager;
import com.bralarex.framework.http.callback.ResultCallback;
import com.bralarex.framework.http.request.OkHttpRequest;
import com.bralarex.framework.json.HeadJson;
import com.bralarex.zsdp.supermarket.constant.Constants;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：向服务器取预支付参数，交给微信；结果以广播 Constants.ACTION_WX_BASEQEQ
 * （_object 是否成功，_type 微信错误码）发回。
 */
public class PayActivity extends Activity implements IWXAPIEventHandler {

    /** 微信错误码：发送失败、版本不支持 */
    private static final int ERR_SENT_FAILED = -3, ERR_UNSUPPORT = -5;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No app id yet; it is registered later from the server's answer, just before sending.
        api = WXAPIFactory.createWXAPI(this, null);
        if (!api.isWXAppSupportAPI()) {
            // Without a supporting WeChat app, no request is made and the result is failure with
            // -5.
            back(false, ERR_UNSUPPORT);
            return;
        }
        // total_fee is the double as text, e.g. 12.5 gives "12.5" and a missing extra gives "0.0".
        new OkHttpRequest.Builder().tag(this).url(HttpAction.getInstance().getHttpPath(HttpAction.key_pay_wx))
                .addParams("orderSn", getIntent().getStringExtra(Constants.key_title))
                .addParams("total_fee", getIntent().getDoubleExtra("total_fee", 0) + "")
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network failures and non-2xx answers both report -3, the same as a
                        // failed send.
                        back(false, ERR_SENT_FAILED);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A body that is not a JSON object reads as flag 0, so it also ends in
                        // failure here.
                        HeadJson json = new HeadJson(response);
                        if (json.getFlag() != 1) {
                            back(false, ERR_SENT_FAILED);
                            return;
                        }
                        PayReq req = new PayReq();
                        // The fields are read from the top level of the answer; a missing key
                        // gives "" rather than null.
                        req.appId = json.parsingString("appid");
                        req.partnerId = json.parsingString("partnerid");
                        req.prepayId = json.parsingString("prepayid");
                        req.packageValue = json.parsingString("package");
                        req.nonceStr = json.parsingString("noncestr");
                        req.timeStamp = json.parsingString("timestamp");
                        req.sign = json.parsingString("sign");
                        api.registerApp(req.appId);
                        // sendReq returning false means WeChat was never opened, so no onResp will
                        // follow and the result must be sent here.
                        if (!api.sendReq(req)) back(false, ERR_SENT_FAILED);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // WeChat returns by delivering an Intent to this activity; handleIntent decodes it and
        // calls onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 counts as success; any other code, such as a cancel, is passed on as
        // _type.
        back(resp.errCode == 0, resp.errCode);
    }

    /** 发回结果并关闭 */
    private void back(boolean ok, int code) {
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(Constants.ACTION_WX_BASEQEQ).setPackage(getPackageName())
                .putExtra(Constants.key_OBJECT, ok).putExtra(Constants.key_type, code));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops OkHttpRequest from delivering a late answer to a finished
        // activity.
        OkHttpClientManager.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
