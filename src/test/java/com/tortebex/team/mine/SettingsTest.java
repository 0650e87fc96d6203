/*
 * Starts the settings, about, agreement, policy and privacy activities directly with a user logged
 * in, and checks what each row does: the toasts, the started intents, and the text loaded from the
 * app's assets. The cancel-account dialog is checked two ways. Dismissing it must leave the user
 * in the backend. After the activity is recreated, its log out button must still delete the user.
 */
package com.tortebex.team.mine;

import static com.tortebex.team.JobSupport.nextStarted;
import static com.tortebex.team.JobSupport.open;
import static com.tortebex.team.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tortebex.team.JobSupport;
import com.tortebex.team.R;
import com.tortebex.team.ui.activity.AboutActivity;
import com.tortebex.team.ui.activity.AgreementActivity;
import com.tortebex.team.ui.activity.PolicyActivity;
import com.tortebex.team.ui.activity.PrivateActivity;
import com.tortebex.team.ui.activity.SettingActivity;
import com.tortebex.team.utils.SPUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** Settings and the help pages, started directly (nothing in the tree opens them). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Backend state, read to check whether the logged-in user still exists.
     */
    private State state;

    @Before
    public void setUp() {
        state = JobSupport.backend();
        JobSupport.loginAs("13912345678");
    }

    /**
     * Reads a file from the module's source assets, relative to the working directory, and joins
     * its lines with \n plus a final \n, so a file with \r\n breaks still compares equal to the
     * view text.
     */
    private static String asset(String name) throws Exception {
        return String.join("\n", Files.readAllLines(Paths.get("src/main/assets", name))) + "\n";
    }

    @Test
    public void settingsCleanCacheAccountAndLogOut() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_clean).performClick();
        // The toast is read straight after the click with no idling, so clearing the cache must
        // report synchronously.
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rl_high_praise).performClick();
        // The rating row opens a market link for the app's own package.
        assertEquals("market://details?id=com.tortebex.team", nextStarted().getDataString());

        settings.findViewById(R.id.rl_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment cancel = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment");
        // The dismiss button closes the dialog without cancelling; idling lets the removal finish
        // before the tag lookup, and the user must still exist.
        cancel.getView().findViewById(R.id.btn_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment"));
        assertNotNull(state.user("13912345678"));

        // The exit button logs out: it starts login, finishes settings and empties the token.
        settings.findViewById(R.id.btn_exit).performClick();
        assertEquals(".ui.activity.LoginAndRegisterActivity", nextStarted().getComponent().getShortClassName());
        assertTrue(settings.isFinishing());
        assertEquals("", SPUtils.getString("token", "", settings));
    }

    @Test
    public void cancelDialogStaysAcrossRecreationAndLogsOut() {
        // The controller is kept so the same activity can be recreated after the dialog is shown.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        c.get().findViewById(R.id.rl_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; the fragment manager restores the dialog
        // under the same tag, and its button must work in the new instance.
        SettingActivity again = c.recreate().get();
        DialogFragment cancel = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment");
        cancel.getView().findViewById(R.id.btn_logout).performClick();
        // Deletion goes through the backend, so the test waits for the success toast before
        // checking the user.
        JobSupport.idleUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(state.user("13912345678"));
    }

    @Test
    public void aboutQuestionsAgreementPolicyAndPrivacy() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(texts(about).contains("1.0.063635版本"));
        about.findViewById(R.id.fl_modify_phone).performClick();
        // The two question rows open the same kind of screen with different text; each check also
        // requires the other row's text to be absent, so both rows cannot show the same page.
        String first = texts(open(nextStarted()));
        assertTrue(first.contains("目前暂不支持在应用内修改手机号") && !first.contains("请确认手机号填写正确"));
        about.findViewById(R.id.fl_sms_code).performClick();
        String second = texts(open(nextStarted()));
        assertTrue(second.contains("请确认手机号填写正确") && !second.contains("目前暂不支持在应用内修改手机号"));

        Activity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // The whole view text must equal the asset, not merely contain it.
        assertEquals(asset("user_agreement.txt"), ((TextView) agreement.findViewById(R.id.tv_user_agreement)).getText().toString());
        Activity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals(asset("user_policy.txt"), ((TextView) policy.findViewById(R.id.tv_user_policy)).getText().toString());

        PrivateActivity privacy = Robolectric.buildActivity(PrivateActivity.class).setup().get();
        privacy.findViewById(R.id.rl_agreement).performClick();
        Intent user = nextStarted();
        assertEquals("用户服务协议", user.getStringExtra("title"));
        // The privacy page's agreement row carries a different web address from the mine tab's
        // protocol page, under the same title.
        assertEquals("https://www.policy-site.example/030215040967.html", user.getStringExtra("web_url"));
        privacy.findViewById(R.id.rl_policy).performClick();
        assertEquals("隐私政策", nextStarted().getStringExtra("title"));
    }
}
