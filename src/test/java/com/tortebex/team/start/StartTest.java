/*
 * Covers routing at launch from SplashActivity, logging in with an SMS code, and the main screen's
 * tabs, popup and back handling, all against the backend State. launch builds a splash screen and
 * returns the intent it started, so calls made later in the same test see the settings and token
 * stored at that moment. Settings fields on State steer the routing: Switch chooses between a web
 * page and the login path, and a tab_kg of 0 ends up stored as the life switch. The last test
 * intercepts the exit on a second back press to check that the app finishes.
 */
package com.tortebex.team.start;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarLayout;
import com.tortebex.team.JobSupport;
import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.ui.activity.LoginAndRegisterActivity;
import com.tortebex.team.ui.activity.SplashActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import backend.State;

/** Launch, log in, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String PHONE = "13800138000";
    private State state;
    /**
     * Application context, used for reading and writing preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        state = JobSupport.backend();
    }

    private Intent launch() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextStarted();
    }

    /**
     * Waits until a fragment with this tag is added, then returns it as a DialogFragment; the
     * activity must be a FragmentActivity.
     */
    private static DialogFragment dialog(Activity a, String tag) {
        idleUntil(() -> ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void launchFollowsSwitchesAndToken() {
        // Switch 2 routes to the configured web page, with the title bar hidden.
        state.settings.Switch = 2;
        Intent web = launch();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(state.settings.url, web.getStringExtra("web_url"));
        assertTrue(web.getBooleanExtra("hide_title", false));

        state.settings.Switch = 1;
        assertEquals(LoginAndRegisterActivity.class.getName(), launch().getComponent().getClassName());
        // A token the backend does not know still routes to login.
        SPUtils.putString("token", "rejected", app);
        assertEquals(LoginAndRegisterActivity.class.getName(), launch().getComponent().getClassName());

        JobSupport.loginAs(PHONE);
        state.settings.tab_kg = 0;
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // The default of 1 means a 0 here proves that launch wrote the switch.
        assertEquals(0, SPUtils.getInt(MainActivity.LIFE_SWITCH, 1, app));
    }

    @Test
    public void launchGoesOnWhenItsRequestsFail() {
        JobSupport.loginAs(PHONE);
        synchronized (state) {
            // When the switch request fails, launch still goes on to the main screen with the
            // saved token.
            state.failing.add("api/android_kg");
        }
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        synchronized (state) {
            // When the tab list request fails too, launch falls back to login and shows the
            // failure toast.
            state.failing.add("show/tab_list");
        }
        assertEquals(LoginAndRegisterActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("加载失败，请重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWithSmsCode() {
        Activity a = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        // On first start the agreement dialog is shown; accepting stores is_agree_privacy as true.
        DialogFragment agreement = dialog(a, "AgreementDialogFragment");
        assertTrue(agreement.getDialog().isShowing());
        agreement.getDialog().findViewById(R.id.tv_agree).performClick();
        assertTrue(SPUtils.getBoolean("is_agree_privacy", false, app));

        Button getCode = a.findViewById(R.id.btn_get_code);
        // With no phone entered, the button only toasts.
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_phone)).setText(PHONE);
        getCode.performClick();
        // After a valid phone, the button shows a countdown label and is disabled.
        idleUntil(() -> getCode.getText().toString().endsWith("s后重新获取"));
        assertFalse(getCode.isEnabled());

        EditText code = a.findViewById(R.id.et_code);
        // Picks a code that differs from the one the backend sent, whatever that code is.
        code.setText("111111".equals(state.smsCode(PHONE)) ? "222222" : "111111");
        a.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave the token empty.
        assertEquals("", SPUtils.getString("token", "", app));

        code.setText(state.smsCode(PHONE));
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stored token must resolve to PHONE in the backend, and the phone is stored as well.
        assertEquals(PHONE, state.byToken(SPUtils.getString("token", "", app)).phone);
        assertEquals(PHONE, SPUtils.getString("phone", "", app));
    }

    @Test
    public void mainScreenTabsBackAndPopup() {
        JobSupport.loginAs(PHONE);
        // AndPermission's request bridge can't run under Robolectric: the user granted it before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        SPUtils.putInt(MainActivity.LIFE_SWITCH, 0, app);
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the life switch at 0, the bar has only two tabs.
        assertEquals("借款\n我的\n", JobSupport.texts(a.findViewById(R.id.bbl)));

        SPUtils.putInt(MainActivity.LIFE_SWITCH, 1, app);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The popup must be added before recreating, so that the restored one is checked.
        dialog(c.get(), "PopupAdvertiseFragment");
        a = c.recreate().get(); // the popup is restored with its link
        // Cleared so that the next started activity read below is the one the popup's click
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BottomBarLayout bar = a.findViewById(R.id.bbl);
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals("借款\n借款\n我的\n", JobSupport.texts(bar));
        // The pager starts on item 1, the second tab; clicking bar child 2 moves it to item 2.
        idleUntil(() -> vp.getCurrentItem() == 1);
        bar.getChildAt(2).performClick();
        idleUntil(() -> vp.getCurrentItem() == 2);

        DialogFragment popup = dialog(a, "PopupAdvertiseFragment");
        assertTrue(popup.getDialog().isShowing());
        popup.getDialog().findViewById(R.id.iv_advertise).performClick();
        // The popup's image opens the link from the backend's popup data.
        assertEquals(state.data.getAsJsonObject("popup").get("url").getAsString(), nextStarted().getStringExtra("web_url"));

        // The first back press only warns; the second is expected to exit.
        a.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // checkExit throws so that a System.exit call becomes a catchable exception; the empty
        // checkPermission lets every other check through, including resetting the manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            // Reaching this catch means exit was called, and the activity must already be
            // finishing.
            assertTrue(a.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
