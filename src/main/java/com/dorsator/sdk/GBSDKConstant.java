/*
 * Shared string keys and fixed values for the SDK: parameter names, market names, language codes,
 * the SDK version, a request code and the WeChat entry tags. GBSDK routes WeChat callbacks by
 * comparing against WX_LOGIN.
 */
package com.dorsator.sdk;

public class GBSDKConstant {

    // Param
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_LEVEL = "roleLevel";
    public static final String SERVER_ID = "serverId";
    public static final String GAME_COIN = "gameCoin";
    public static final String TOPUP_MONEY = "topupMoney";

    // Market
    public final static String MARKET_GAMEBEGIN = "GameBegin";
    public final static String MARKET_TAPTAP = "TapTap";
    /**
     * The default market value is the Google Play name.
     */
    public final static String MARKET_DEFAULT = "GooglePlay";

    // language
    public final static String LANG_DEFAULT = "default";
    public final static String LANG_EN = "en";
    public final static String LANG_ZH_CN = "zh-cn";
    public final static String LANG_JA = "ja";
    public final static String LANG_ZH_HK = "zh-hk";

    public final static String LANG_TH = "th";
    public final static String LANG_VI = "vi";
    public final static String LANG_ID = "id";

    // version
    public static final String SDKVersion = "6.0.0";
    public static final int GOOGLE_IAP_REQUEST_CODE = 18;

    // wx type
    public static final String WX_LOGIN = "WX_LOGIN";
    /**
     * GBSDK has no separate branch for this tag, so it would take the pay path in the wxOn
     * methods.
     */
    public static final String WX_SHARE = "WX_SHARE";
    public static final String WX_PAY = "WX_PAY";


}
