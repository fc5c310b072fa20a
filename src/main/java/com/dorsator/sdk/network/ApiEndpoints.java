/*
 * Holds the backend host names and the relative paths of the SDK endpoints, and joins them into
 * full URLs. Callers choose a host with buildUrl and pass one of the path fields. The request
 * classes in this package do so with the host choice taken from GBSDKState.usePrimaryHost. Every
 * field is static and non-final, so each value is shared across the process and any code can
 * reassign it at run time.
 */
package com.dorsator.sdk.network;

/** 后端 API 路径常量 */
public class ApiEndpoints {

    // 主/备域名，拼接路径时统一从这里取
    // The system property gbsdk.api.host points both at another server.
    private static String primaryHost = System.getProperty("gbsdk.api.host", "https://www.platform-api.example");
    /**
     * Both hosts are read once, when the class is first loaded, so changing the system property
     * after that has no effect on them.
     */
    private static String fallbackHost = System.getProperty("gbsdk.api.host", "https://www.platform-api.example");

    /** 根据是否使用主域名拼接完整 URL */
    public static String buildUrl(boolean usePrimary, String path) {
        // The host and path are joined with no separator handling. Each path starts with "/", so a
        // host should not end with one. Example: buildUrl(true, "/sdk/stats.api") yields
        // primaryHost followed directly by "/sdk/stats.api".
        return usePrimary ? (primaryHost + path) : (fallbackHost + path);
    }

    /**
     * The ".api" paths used by this package are fetched with RequestUtils.get, and their replies
     * are parsed as JSON objects. The ".html" entries are page paths.
     */
    public static String serviceConfigApi     = "/sdk/service-config.api";
    public static String signTokenApi         = "/sdk/sign-token.api";

    public static String guestLoginApi        = "/sdk/sign-guestLoginApi.api";
    public static String signInApi            = "/sdk/sign-inApi.api";
    public static String registerApi          = "/sdk/sign-registerApi.api";
    public static String weChatLoginApi       = "/sdk/sign-weChat.api";
    public static String forgetPasswordEmailApi = "/sdk/sign-forgetSendEmailApi.api";
    public static String googleSdkApi         = "/sdk/sign-googleSdkApi.api";
    public static String facebookLoginApi     = "/sdk/sign-FBLoginApi.api";
    public static String lineLoginApi         = "/sdk/sign-lineLoginApi.api";
    /**
     * This path and facebookLoginReferPage already carry a query string, unlike the other paths.
     */
    public static String twitterLoginPage     = "/login-twitter-nocheck-1.html?game_id=1";
    public static String signOutApi           = "/sdk/sign-out.api";
    public static String serviceUploadApi     = "/sdk/service-upload.api";

    public static String signInPage           = "/sdk/sign-in.html";
    public static String signInJsonApi        = "/sdk/sign-in.api";
    public static String facebookLoginPage    = "/sdkapi-fblogin.html";

    public static String googleGameSdkApi      = "/sdk/sign-googleGameSdkApi.api";
    public static String payPage              = "/sdkapi-pay.html";
    public static String payApiPage           = "/sdkapi-payapi.html";
    public static String getGpPackagePage     = "/sdkapi-getGpPackage.html";
    public static String gpPayPage            = "/sdkapi-gppay.html";
    public static String gpPayTypePage        = "/payapi-payapi-type-gp.html";

    public static String playPage             = "/sdkapi-play.html";

    public static String statsApi             = "/sdk/stats.api";
    public static String serviceInitApi       = "/sdk/service-init.api";
    public static String serviceUpdatesApi    = "/sdk/service-updates.api";
    public static String serviceBase64Api     = "/sdk/service-base64.api";

    public static String facebookInvitePage   = "/sdk/facebook-invite.html";
    public static String payHtmlPage          = "/sdk/pay.html";
    public static String googleWalletReceiptApi = "/pay/receipt-googleWalletApi.api";
    /**
     * The value ends with an open "did=" parameter, so whatever is placed right after the path
     * becomes its value.
     */
    public static String facebookLoginReferPage = "/login-facebook.html?refer=/sdkapi-token.html?did=";
    public static String statPage             = "/stat.html";
    public static String preparePage          = "/sdk/prepare.html";
    public static String statsAppsApi         = "/sdk/stats-apps.api";
    public static String lineLoginPage        = "/sdk/sign-lineLoginApi.html";
    public static String lineTimeLineApi      = "/sdk/line-timeLine.api";
    public static String emailStatusApi       = "/sdk/sign-emailStatus.api";
}
