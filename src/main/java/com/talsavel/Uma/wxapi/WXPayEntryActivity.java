/*
 * Entry activity for WeChat payment callbacks, forwarding each one to GBSDK with the WX_PAY tag so
 * it reaches WeChatPayHelper.
 */
package com.talsavel.Uma.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.GBSDKConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a non-login tag, GBSDK calls WeChatPayHelper.init(activity) instead of
        // handleIntent.
        GBSDK.getInstance().wxOnCreate(this, GBSDKConstant.WX_PAY);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        GBSDK.getInstance().wxOnReq(this, baseReq, GBSDKConstant.WX_PAY);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        GBSDK.getInstance().wxOnResp(this, baseResp, GBSDKConstant.WX_PAY);
    }
}
