/*
 * Integer event codes that SDKPlatform and SDKPlatformBase pass to dispatchEventToNative, which
 * hands them to native code on the GL thread. The native side tells events apart by these numbers
 * alone, so changing a value changes which event it receives.
 */
package org.cocos2dx.lua;

final class SDKEventCode {
    /**
     * Codes 0 through 30 are consecutive, with one event per value and no value shared.
     */
    public final static int kInitSuccess             = 0;   //初始化SDK成功
    public final static int kInitFail = 1;     //初始化SDK失败
    public final static int kLoginSuccess = 2;                            //登录成功
    public final static int kLoginNetworkError = 3;          //网络错误
    public final static int kLoginNoNeed      = 4;          //已经登陆过
    public final static int kLoginFail  = 5;                      //登陆失败
    public final static int kLoginCancel  = 6;                    //取消登录

    public final static int kLogoutSuccess = 7;                //注销成功
    public final static int kLogoutFail = 8;                      //注销失败

    public final static int kPlatformEnter = 9;                   //SDK官方按钮调用
    public final static int kPlatformBack = 10;                    //SDK官方按钮调用
    public final static int kPausePage = 11;                      //暂停界面游戏
    public final static int kExitPage = 12;                       //退出游戏
    public final static int kAntiAddictionQuery = 13;             //防沉迷查询

    public final static int kRealNameRegister = 14;            //实名注册回调

    /** 切换账户成功*/
    public final static int kAccountSwitchSuccess = 15;
    /** 切换账户失败*/
    public final static int kAccountSwitchFail = 16;

    public final static int kOpenShop = 17;  //打开商店

    public final static int kAccountSwitchCancel = 18;         //切换账号取消
    public final static int kGameExitPage = 19;

    public final static int kGuestBindSuccess = 20;     ///< 游客帐号绑定成功

    public final static int kUpdateSuccess = 21;         //应用更新

    /**
     * Of the payment codes, SDKPlatform sends only kPaySuccess and kPayFail, both from its
     * purchase callback.
     */
    public final static int kPaySuccess          = 22; //支付成功
    public final static int kPayFail              = 23; //支付失败
    public final static int kPayCancel          = 24; //支付取消
    public final static int kPayNetworkError  = 25; //支付网络出错
    public final static int kPayIncomplete      = 26; //支付进行中(等待支付结果中,待补单)

    public final static int kPayInitSuccess          = 27; //初始化成功
    public final static int kPayInitFail              = 28; //初始化失败
    public final static int kPayNowPaying          = 29; //订单生成中
    public final static int kPayRechargeSuccess          = 30; //商品购买成功

    /**
     * Extension and product query codes sit apart at 30000 and 30001, clear of the consecutive
     * block.
     */
    public final static int kPayExtension   = 30000;  //可进行扩展调用

    public final static int kProductQuery = 30001;         //查询商品信息

    /**
     * The invalid-login-credential code stands alone at 50000, outside both other ranges.
     */
    public final static int kAccreditInvalid  = 50000;   //登录标识失效
}
