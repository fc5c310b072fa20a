package org.cocos2dx.lua;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.dorsator.platform.PlatformServer;
import com.dorsator.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, run by the README's start command: the platform server stand-in,
 * AppActivity, then what the Lua game calls first. What reaches the native side is printed by the
 * native side's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        PlatformServer server = PlatformServer.start("YOUR_APP_ID", "YOUR_APP_KEY");
        System.out.println("platform server at " + server.host);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        SDKPlatform.initSDK();
        SDKPlatform.loginIn();
        for (int i = 0; i < 200 && activity.findViewById(R.id.gb_login_main_id) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("login panel shown: " + (activity.findViewById(R.id.gb_login_main_id) != null));
        int[] slots = {R.id.gb_login_id1_btn, R.id.gb_login_id2_btn, R.id.gb_login_id3_btn, R.id.gb_login_id4_btn,
                R.id.gb_login_id5_btn, R.id.gb_login_id6_btn, R.id.gb_login_id7_btn};
        for (int id : slots) {
            ImageButton button = activity.findViewById(id);
            if (button != null && ((View) button.getParent()).getVisibility() == View.VISIBLE) {
                System.out.println("login button: " + button.getTag());
            }
        }
    }
}
