/*
 * Entry activity that WeChat login callbacks reach, placed in a wxapi subpackage as the WeChat
 * open SDK expects. Each callback is forwarded to GBSDK with the WX_LOGIN tag, so it is handled by
 * WeChatLoginHelper.
 */
package com.talsavel.Uma.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dorsator.sdk.GBSDK;
import com.dorsator.sdk.GBSDKConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With WX_LOGIN, GBSDK calls handleIntent on this activity.
        GBSDK.getInstance().wxOnCreate(this, GBSDKConstant.WX_LOGIN);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        GBSDK.getInstance().wxOnReq(this, baseReq, GBSDKConstant.WX_LOGIN);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        GBSDK.getInstance().wxOnResp(this, baseResp, GBSDKConstant.WX_LOGIN);
    }
}
