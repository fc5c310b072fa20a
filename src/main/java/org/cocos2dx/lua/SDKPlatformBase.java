/*
 * Default static bridge methods for the game. Lifecycle and option hooks do nothing, some methods
 * throw until SDKPlatform supplies same-named static versions, exitPage shows a quit-confirmation
 * dialog, and the remaining methods bridge to native code. setActivity stores the shared activity
 * through which every UI-thread and GL-thread hop is made, so it must run before any of them.
 * Events leave Java through dispatchEventToNative or dispatchCustomEventToNative, which post the
 * native call onto the GL thread.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.talsavel.Uma.R;

class SDKPlatformBase {
	/**
	 * Shared with SDKPlatform. It is null until setActivity runs, and before then any method that
	 * posts to the UI or GL thread throws NullPointerException.
	 */
	protected static AppActivity s_activity = null;


    public static void onStart(AppActivity activity) { }

    public static void onResume(AppActivity activity) { }

    public static void onPause(AppActivity activity) { }

    public static void onStop(AppActivity activity) { }

    public static void onDestroy(AppActivity activity) { }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) { }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public static void queryProducts(String s) { }
	/**
	 * 设置Activity
	 */
	public static void setActivity(AppActivity a)
	{
        // A null argument throws here, before s_activity is changed.
        a.hideNavigationBar();
		s_activity = a;
	}

	/**
	 * 初始化SDK
	 */
	public static void initSDK()
	{
	}
	
	/**
	 * 登录游戏
	 */
	public static void loginIn()
	{

		// Static methods are hidden rather than overridden: this throws only when called through
		// SDKPlatformBase itself or through a subclass that declares no loginIn. A call through
		// SDKPlatform runs SDKPlatform.loginIn instead. The other throwing methods below follow
		// the same rule.
		throw new RuntimeException("loginIn: must be override");

	}
	
	/**
	 * 注销登陆
	 */
	public static void loginOut()
	{
		throw new RuntimeException("loginOut: must be override");

	}
	
	/**
	 * 查询登录状态
	 * @return	如果为登陆返回true 反之 false
	 */
	public static boolean isLogined()
	{
		throw new RuntimeException("isLogined: must be override");


	} 
    
    /**
     * 获取用户ID（唯一）
     */
	public static String getUserID()
	{
		throw new RuntimeException("getUserID: must be override");
	}
	
	/**
	 * 支持切换账号
	 */
	public static void switchAccount()
	{

	}	

	/**
	 * 退出界面
	 */
	public static void exitPage()
	{
        // Dialogs must be built on the UI thread, so the whole build is posted there and exitPage
        // returns before the dialog appears.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(s_activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT );
                builder.setMessage(s_activity.getString(R.string.QUIT_CONFIRM));
                builder.setTitle(s_activity.getString(R.string.tips));
                builder.setPositiveButton(s_activity.getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm dismisses the dialog, finishes the activity and then kills the
                        // current process by its own pid. Cancel only dismisses the dialog.
                        dialog.dismiss();
                        s_activity.finish();
                        int id = android.os.Process.myPid();
                        android.os.Process.killProcess(id);
                    }
                });
                builder.setNegativeButton(s_activity.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });


	}

    /**
     *
     * @return 版本号
     */
    private static String getVersionName() {

        return AppActivity.getVersionName();
    }

	/**
	 * 进入平台中心
	 */
    public static void enterPlatform() {
		throw new RuntimeException("enterPlatform: must be override");
    }
	
	/**
	 * 进入玩家中心
	 */
	public static void enterReport()
	{

	}

	/**
	 *
	 * @return SDK版本号
	 */
	public static String getSDKVersion()
    {
		// Returns fixed text rather than a version obtained from any SDK.
		return  "I don't know";
	}

    /**
     * 获取登陆的令牌 第三方解析使用
     */
    public static String getToken()
    {
        throw new RuntimeException("getToken: must be override");
    }

    /**
     * 设置是否展示悬浮窗
     */
    public static void setShowToolBar(boolean isShow)
    {
    }

    /**
     * 获取充值的订单id
     * @return 订单字符串
     */
    public static String getOrderId()
    {
        return "";
    }

    /**
     * 获取渠道id
     * @return 渠道id
     */
    public static String getChannelId()
    {
        // Empty by default, while SDKPlatform hides this method with a fixed value.
        return "";
    }


    /**
     * 隐藏VC
     */
    public static void setHideVC(boolean isHide){

    }

    /**
     * 隐藏游客登陆
     */
    public static void setHideGuester(boolean isHide){

    }

    /**
     * 隐藏微信登陆
     */
    public static void setHideWX(boolean isHide){

    }

    /**
     * 获取登陆类型
     */
    public static int getLoginType(){
        return 1;
    }

    /**
     *
     * @return 是否可以切换账号相独立
     */
    public static boolean isSwitchIndependent()
    {
        return false;
    }

	/**
	 *
	 * @return 是否启动SDK平台自带的玩家中心(true 启动/ false手动)
	 */
	public static boolean isReportIndependent()
    {
		return false;
	}

    /**
     * 反馈
     */
	public static void feedUrl(String subject,String msg){

	}


    /**
     * 分享
     */
	public static void share(String info){

	}


    /**
     * 游戏资源加载完成
     */
    public static void onReady()
    {
    }

    /**
     * 开始游戏
     */
    public static void onPlay()
    {
    }

    /**
     * 开始创建时（平台才有）
     */
    public static void onCreation(String roleName, String serverName)
    {

    }

    /**
     * 显示评论界面
     */
    public static void showReview(String info)
    {

    }


    /**
     * Implemented in native code. Shown code calls it only from dispatchEventToNative, so it runs
     * on the GL thread.
     */
    public static native void dispatchEvent(final int code, final String message);

    public static void dispatchEventToNative(final int code, final String message) {
        // runOnGLThread posts the call so that the native handler runs on the GL thread rather
        // than on the UI or SDK callback thread the caller may be on. The call happens later, not
        // before this method returns.
        s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(code, message);
            }

        });
    }

    public static native void dispatchCustomEvent(final String code, final String message);

    public static void dispatchCustomEventToNative(final String code, final String message) {
        // Uses the same GL-thread hop as dispatchEventToNative, but for events identified by a
        // string code instead of an SDKEventCode number.
        s_activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                dispatchCustomEvent(code, message);
            }

        });
    }
    /**
     * Sends the code with an empty message. This is the form SDKPlatform uses for all of its
     * events.
     */
    public static void dispatchEventToNative(final int code) {
        dispatchEventToNative(code, "");
    }

    /**
     * Implemented in native code and called on the caller's own thread, without the GL-thread hop
     * used by the dispatch methods.
     */
    public static native  String getGameData(String data);


}
