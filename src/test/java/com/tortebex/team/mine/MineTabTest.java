/*
 * Drives the main screen's mine tab under Robolectric against the in-process backend State that
 * JobSupport sets up, with PHONE logged in before each test. setUp zeroes the home and life
 * switches so that MainActivity is built with a NewMineFragment as its first fragment. Each test
 * clicks rows on that view and checks the intent started next, the toasts, the stored preferences
 * and the backend's user record. Log out and closing the account also check that MainActivity
 * finishes and that the token is cleared, or refused on a later launch.
 */
package com.tortebex.team.mine;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.nextStarted;
import static com.tortebex.team.JobSupport.open;
import static com.tortebex.team.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tortebex.team.JobSupport;
import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.ui.activity.ContactActivity;
import com.tortebex.team.ui.fragment.MineFragment;
import com.tortebex.team.ui.fragment.NewMineFragment;
import com.tortebex.team.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The mine tab of the main screen, its rows, log out and closing the account. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * The logged-in phone, which the tab shows masked as 139****5678: the first three and last
     * four digits are kept and the middle four are replaced.
     */
    private static final String PHONE = "13912345678";
    private State state;
    /**
     * Token from the first login, kept so closeAccount can store it again after the account is
     * gone and check that it is refused.
     */
    private String token;
    private MainActivity main;
    private View mine;

    @Before
    public void setUp() {
        state = JobSupport.backend();
        token = JobSupport.loginAs(PHONE);
        // only the mine tab, as the switches turn the other two off
        SPUtils.putInt(MainActivity.HOME_SWITCH, 0, RuntimeEnvironment.getApplication());
        SPUtils.putInt(MainActivity.LIFE_SWITCH, 0, RuntimeEnvironment.getApplication());
        // The activity is built only after both switches are stored, so the set of tabs it creates
        // reflects them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine fragment is not there straight after setup, so the test waits until a
        // NewMineFragment is among the fragments before taking its view.
        idleUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NewMineFragment));
        // Index 0 is the mine page only because the two switched-off tabs are absent.
        mine = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Clicks the view with this id under root and returns the short class name, relative to the
     * app package, of the activity that the click started.
     */
    private String click(View root, int id) {
        root.findViewById(id).performClick();
        return nextStarted().getComponent().getShortClassName();
    }

    @Test
    public void mineTabShowsPhoneAndOpensItsPages() {
        TextView name = mine.findViewById(R.id.tv_user_name);
        // User info arrives from the backend after the view is shown, so the test waits for the
        // masked phone instead of reading the text once.
        idleUntil(() -> "139****5678".contentEquals(name.getText()));
        // the blacklist banner opens HomeContent's hmdjc.url once that answer is in
        Intent[] web = new Intent[1];
        // The banner link is known only once the home content answer is in, so the click is
        // repeated until one actually starts an activity; the one-element array lets the lambda
        // hand that intent out.
        idleUntil(() -> {
            mine.findViewById(R.id.iv_black).performClick();
            return (web[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals("http://h5.example/blacklist/", web[0].getStringExtra("web_url"));
        assertEquals(".ui.activity.mypage.OrderAct", click(mine, R.id.rl_order));
        // After logging in as another phone, the same row on the same view is expected to open a
        // different screen.
        JobSupport.loginAs("13800000001");
        assertEquals(".ui.activity.OrderListActivity", click(mine, R.id.rl_order));

        mine.findViewById(R.id.rl_register).performClick();
        // open builds the activity for the started intent, so the protocol page's own rows can be
        // clicked.
        Activity protocol = open(nextStarted());
        protocol.findViewById(R.id.rl_user).performClick();
        Intent user = nextStarted();
        assertEquals("用户服务协议", user.getStringExtra("title"));
        assertEquals("https://www.app-site.example/030215040967.html", user.getStringExtra("web_url"));
        protocol.findViewById(R.id.rl_private).performClick();
        assertEquals("隐私政策", nextStarted().getStringExtra("title"));
    }

    @Test
    public void privacyRowOpensContactUs() {
        // The privacy row of the mine tab leads to the contact screen, which is then opened and
        // closed through its menu button.
        mine.findViewById(R.id.rl_private).performClick();
        Activity contact = open(nextStarted());
        assertTrue(texts(contact).contains("联系我们\n如您对我们的服务"));
        contact.findViewById(R.id.ll_menu_close).performClick();
        assertTrue(contact.isFinishing());

        // MineFragment, hosted alone: its "contact us" row opens the same screen
        Fragment old = new MineFragment();
        // ContactActivity serves here only as a fragment host for the older MineFragment.
        Activity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ((ContactActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
        TextView name = old.getView().findViewById(R.id.tv_user_name);
        idleUntil(() -> "139****5678".contentEquals(name.getText()));
        assertEquals(".ui.activity.ContactActivity", click(old.getView(), R.id.ll_customer));
    }

    @Test
    public void failedUserInfoIsTold() {
        TextView name = mine.findViewById(R.id.tv_user_name);
        idleUntil(() -> "139****5678".contentEquals(name.getText()));
        // failing is shared with the backend's request handling, so it is changed under the
        // state's lock; show/user requests fail from here on.
        synchronized (state) {
            state.failing.add("show/user");
        }
        // the mine tab and the older MineFragment, each hosted alone
        for (Fragment page : new Fragment[]{new NewMineFragment(), new MineFragment()}) {
            // Clearing toasts first stops the previous fragment's toast from satisfying this
            // fragment's wait.
            ShadowToast.reset();
            Robolectric.buildActivity(ContactActivity.class).setup().get()
                    .getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            idleUntil(() -> "加载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void logOut() {
        // The click must both start the login screen and finish MainActivity.
        assertEquals(".ui.activity.LoginAndRegisterActivity", click(mine, R.id.rl_logout));
        assertTrue(main.isFinishing());
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
        // Log out must remove the keys from the share preferences file, not just blank them; that
        // includes both tab switches as well as token and phone.
        for (String key : new String[]{MainActivity.HOME_SWITCH, MainActivity.LIFE_SWITCH, "token", "phone"}) {
            assertFalse(key, sp.contains(key));
        }
    }

    @Test
    public void closeAccount() {
        mine.findViewById(R.id.rl_logoff).performClick();
        // The cancel dialog is added by a fragment transaction, so the main looper is idled before
        // the dialog is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CancelDialogFragment");
        dialog.getView().findViewById(R.id.btn_logout).performClick();
        idleUntil(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming deletes the user from the backend, not just the local session.
        assertNull(state.user(PHONE));
        assertTrue(main.isFinishing());
        assertEquals("", SPUtils.getString("token", "", main));

        // the old token is refused: a start that still carries it goes to login
        SPUtils.putString("token", token, main);
        Robolectric.buildActivity(com.tortebex.team.ui.activity.SplashActivity.class).setup();
        assertEquals(".ui.activity.LoginAndRegisterActivity", nextStarted().getComponent().getShortClassName());
    }
}
