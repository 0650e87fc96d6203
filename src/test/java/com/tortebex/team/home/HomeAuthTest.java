/*
 * Drives the identity-check screens under Robolectric against the backend State. Each test logs
 * one phone in, sets that user's status fields, clicks through screens and asserts the next
 * started intent, toasts, dialogs, or the String events posted on the default EventBus. Posts
 * collects those events and awaitPosts consumes them in order, so each expectation starts from an
 * empty list. idleUntil and nextStarted pump the main looper until answers arrive.
 */
package com.tortebex.team.home;

import static com.tortebex.team.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.bean.baiodan.MemberPro;
import com.tortebex.team.dialog.AuthFailDialog;
import com.tortebex.team.dialog.AuthLoadingDialog;
import com.tortebex.team.dialog.AuthSuccessDialog;
import com.tortebex.team.ui.activity.*;
import com.tortebex.team.ui.fragment.HuaWeiNewBeiFragment;
import com.tortebex.team.view.expand.ExpandableLayout;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;
import io.reactivex.disposables.Disposable;

/** The home tab's apply button, the identity check steps and their results. */
@RunWith(RobolectricTestRunner.class)
public class HomeAuthTest {
    /**
     * PHONE is the logged-in user in every test; ID is the number the checks accept, unlike the
     * five-digit "12345" used for refusals.
     */
    private static final String PHONE = "13800000004", ID = "110101199001011234";

    /** Records the String events the screens post to MainActivity. */
    public static class Posts {
        final List<String> got = new ArrayList<>();

        /**
         * on() must be public for EventBus to find it, and only events of type String reach it.
         */
        @Subscribe
        public void on(String msg) {
            got.add(msg);
        }
    }

    private State state;
    private final Posts posts = new Posts();

    @Before
    public void setUp() {
        state = backend();
        loginAs(PHONE);
        EventBus.getDefault().register(posts);
    }

    @After
    public void tearDown() {
        // Unregistering keeps the Posts of finished tests off the default bus, which lives for the
        // whole process.
        EventBus.getDefault().unregister(posts);
    }

    private State.User user() {
        return state.user(PHONE);
    }

    /**
     * Both fields change inside one block that holds the State's monitor, like the other status
     * writes in this class.
     */
    private void status(int userStatus, int status) {
        synchronized (state) {
            user().userStatus = userStatus;
            user().status = status;
        }
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Waits for at least as many events as expected, then compares the whole list, so extra events
     * already present fail here; clearing afterwards means each call sees only new posts.
     */
    private void awaitPosts(String... expected) {
        idleUntil(() -> posts.got.size() >= expected.length);
        assertEquals(Arrays.asList(expected), posts.got);
        posts.got.clear();
    }

    /**
     * Hosts the home fragment in a started ContactActivity's content view; commitNow makes the
     * fragment's view exist when this returns.
     */
    private static View home() {
        HuaWeiNewBeiFragment f = new HuaWeiNewBeiFragment();
        start(ContactActivity.class).getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    /** The TextView with this text under the view, or null. */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void applyOpensTheStepOfTheUserStatus() {
        View apply = home().findViewById(R.id.iv_apply);
        // screens[s] is the activity expected when userStatus is s. A null entry expects posts
        // instead: userStatus 1 with status 1 posts showCredit, and 3 and 5 post showMain then
        // showAuthFail.
        Class<?>[] screens = {ShenFenActivity.class, null, RealNameAuthActivity.class, null, AuthResultActivity.class, null, AuthSuccessActivity.class};
        for (int s = 0; s < screens.length; s++) {
            status(s, s == 1 ? 1 : 0);
            apply.performClick();
            if (screens[s] != null) {
                assertEquals(screens[s].getName(), started(nextStarted()));
            } else if (s == 1) {
                awaitPosts("showCredit");
            } else {
                awaitPosts("showMain", "showAuthFail");
            }
        }
        // With a different phone logged in, apply opens WebViewActivity on a fixed page instead of
        // any step screen.
        loginAs("19900000000");
        apply.performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started(web));
        assertEquals("https://h5.example/app/#/", web.getStringExtra("web_url"));
    }

    @Test
    public void nameAndIdNumberLeadToTheCreditProfile() {
        ShenFenActivity a = start(ShenFenActivity.class);
        assertFalse(a.findViewById(R.id.btn_apply).isEnabled());
        click(a, R.id.cb_agree);
        assertTrue(a.findViewById(R.id.btn_apply).isEnabled());
        // Validation reports the name first, then the ID number, with one toast for each click.
        click(a, R.id.btn_apply);
        assertEquals("请输入您的真实姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "张三");
        click(a, R.id.btn_apply);
        assertEquals("请输入您的真实身份证号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_card, ID);
        click(a, R.id.btn_apply);
        assertEquals(RealNameAuthActivity.class.getName(), started(nextStarted()));
        assertTrue(a.isFinishing());
        // A valid entry moves the user to userStatus 2, the step that opens RealNameAuthActivity
        // in the apply test.
        assertEquals(2, user().userStatus);
        assertEquals(ID, user().idNumber);

        // an ID number the service refuses (renstatus 1) routes by getStatus
        ShenFenActivity b = start(ShenFenActivity.class);
        click(b, R.id.cb_agree);
        type(b, R.id.et_name, "张三");
        type(b, R.id.et_card, "12345");
        click(b, R.id.btn_apply);
        awaitPosts("showMain", "showAuthFail");
        assertTrue(b.isFinishing());
        assertEquals(1, user().userStatus);
    }

    /** Picks the city and one label of each group (by index), each group folding after its pick. */
    private static void fillProfile(Activity a, int... labels) {
        // The city picker opens two list dialogs in turn; item 1 of the first and item 0 of the
        // second give the city checked on the next line.
        click(a, R.id.tv_address);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("杭州市", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        // Each row holds the chooser text, its ExpandableLayout and the label container, in that
        // order.
        int[][] groups = {{R.id.tv_choose_job, R.id.expandable_job, R.id.label_job}, {R.id.tv_choose_house, R.id.expandable_house, R.id.label_house},
                {R.id.tv_choose_car, R.id.expandable_car, R.id.label_car}, {R.id.tv_choose_shebao, R.id.expandable_shebao, R.id.label_shebao},
                {R.id.tv_choose_gongjijin, R.id.expandable_gongjijin, R.id.label_gongjijin}};
        for (int i = 0; i < groups.length; i++) {
            click(a, groups[i][0]);
            ExpandableLayout group = a.findViewById(groups[i][1]);
            assertTrue(group.isExpanded());
            // labels[i] indexes the children of row i's label container, so the arguments follow
            // the row order: job, house, car, shebao, gongjijin.
            TextView label = (TextView) ((ViewGroup) a.findViewById(groups[i][2])).getChildAt(labels[i]);
            label.performClick();
            assertFalse(group.isExpanded());
            assertEquals(label.getText(), ((TextView) a.findViewById(groups[i][0])).getText());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_one).getVisibility());
    }

    @Test
    public void creditProfileMatchesMemberProducts() {
        // userStatus 2 is the step where RealNameAuthActivity is reached, as in the apply test.
        status(2, 0);
        RealNameAuthActivity a = start(RealNameAuthActivity.class);
        click(a, R.id.cb_agree);
        click(a, R.id.btn_apply);
        // With only the agreement ticked, the first missing field reported is the city.
        assertEquals("请选择您的居住城市", ShadowToast.getTextOfLatestToast());
        // 上班族, 有房可抵押, 无车产, 6个月以上, 无公积金: 2 + 2 + 0 + 2 + 0 points
        fillProfile(a, 0, 0, 2, 0, 2);
        click(a, R.id.btn_apply);
        Intent result = nextStarted();
        assertEquals(AuthResultActivity.class.getName(), started(result));
        // member_pro carries a serialized list of MemberPro; the name is checked at index 1, and
        // the size requires exactly two matches.
        List<?> products = (List<?>) result.getSerializableExtra("member_pro");
        assertEquals("示例白条", ((MemberPro) products.get(1)).getProductName());
        assertEquals(2, products.size());
        assertEquals(user().memberId, result.getStringExtra("member_id"));
        // A match moves the user to userStatus 4 and records the city under residence_city.
        assertEquals(4, user().userStatus);
        assertEquals("杭州市", user().info.get("residence_city"));
    }

    @Test
    public void creditProfileWithoutMatchRoutesByStatus() {
        status(2, 0);
        RealNameAuthActivity a = start(RealNameAuthActivity.class);
        click(a, R.id.cb_agree);
        // Index 2 in every row gives a profile with no match. The user ends at userStatus 3, which
        // posts showMain then showAuthFail, as userStatus 3 does in the apply test.
        fillProfile(a, 2, 2, 2, 2, 2);
        click(a, R.id.btn_apply);
        awaitPosts("showMain", "showAuthFail");
        assertTrue(a.isFinishing());
        assertEquals(3, user().userStatus);
    }

    @Test
    public void matchedProductsJoinAndOpenTheirAgreements() {
        // userStatus 4 and memberId M1 agree with the extras handed to AuthResultActivity below.
        synchronized (state) {
            user().userStatus = 4;
            user().memberId = "M1";
        }
        // Builds the product list from the members JSON in the backend data, so the screen shows
        // the seeded products.
        ArrayList<MemberPro> pros = new Gson().fromJson(state.data.get("members"), new TypeToken<ArrayList<MemberPro>>() { }.getType());
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), AuthResultActivity.class).putExtra("member_pro", pros).putExtra("member_id", "M1"));
        // texts() puts one text per line, so this requires two texts of one product to appear next
        // to each other.
        assertTrue(texts(a).contains("示例信用卡\n示例银行"));
        RecyclerView rv = a.findViewById(R.id.rv_product);
        for (int i = 0; i < pros.size(); i++) {
            // findViewHolderForAdapterPosition returns null for items that are not laid out; each
            // item's agreement link must open that product's own agreement URL.
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_agree).performClick();
            Intent page = nextStarted();
            assertEquals(WebViewActivity.class.getName(), started(page));
            assertEquals(pros.get(i).getAgreement(), page.getStringExtra("web_url"));
        }
        // Apply stays disabled until the shared agreement text is clicked; idleUntil then pumps
        // the looper until the first item's box reads checked.
        assertFalse(a.findViewById(R.id.btn_apply).isEnabled());
        find(a.getWindow().getDecorView(), "我已阅读并同意以上产品的相关协议").performClick();
        idleUntil(() -> ((CheckBox) rv.getChildAt(0).findViewById(R.id.cb_agree)).isChecked());
        click(a, R.id.btn_apply);
        assertEquals(AuthSuccessActivity.class.getName(), started(nextStarted()));
        assertTrue(a.isFinishing());
        // Joining sets userStatus 6 and status 1, the pair that makes AuthSuccessActivity post
        // showCredit in the result-screen test.
        assertEquals(6, user().userStatus);
        assertEquals(1, user().status);
    }

    /** Waits for the screen's getStatus answer, its 3 s pause, the loading dialog and its 4 s count. */
    private static void sitOut(Activity a) {
        idleUntil(() -> {
            try {
                // Reads the private requestStatus Disposable by reflection; the wait ends when it
                // reports disposed.
                java.lang.reflect.Field f = a.getClass().getDeclaredField("requestStatus");
                f.setAccessible(true);
                return ((Disposable) f.get(a)).isDisposed();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // idleFor advances the looper's clock, so the 3 s pause passes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AuthLoadingDialog && loading.isShowing());
        // Five more seconds cover the 4 s count with a margin, after which the screen must be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(a.isFinishing());
    }

    /**
     * Simple class names of the fragments now added to MainActivity, used to tell which set of
     * tabs is shown.
     */
    private static List<String> pages(MainActivity main) {
        List<String> names = new ArrayList<>();
        main.getSupportFragmentManager().getFragments().forEach(f -> names.add(f.getClass().getSimpleName()));
        return names;
    }

    @Test
    public void resultScreensWaitThenMainShowsTheOutcome() {
        // MainActivity stays alive across all three rounds, so each round's posts act on the same
        // dialogs, bottom bar and fragments.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewGroup bar = main.findViewById(R.id.bbl);

        sitOut(start(AuthFailedActivity.class));
        awaitPosts("showMain", "showAuthFail");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthFailDialog);
        // After showAuthFail the bar keeps two tabs and the home fragment, without CreditFragment.
        assertEquals(2, bar.getChildCount());
        assertTrue(pages(main).contains("HuaWeiNewBeiFragment"));
        assertFalse(pages(main).contains("CreditFragment"));

        sitOut(start(AuthSuccessActivity.class));
        awaitPosts("showMain", "showAuthSuccess");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthSuccessDialog);

        // With userStatus 6 and status 1 the success screen posts showCredit instead; the bar
        // grows to three tabs, and both credit fragments replace home.
        status(6, 1);
        sitOut(start(AuthSuccessActivity.class));
        awaitPosts("showCredit");
        assertEquals(3, bar.getChildCount());
        assertTrue(pages(main).containsAll(Arrays.asList("CreditFragment", "SecondCreditFragment")));
        assertFalse(pages(main).contains("HuaWeiNewBeiFragment"));
        controller.destroy();
    }

    @Test
    public void resultScreensClosedEarlyPostNothing() {
        // Each screen is closed before its timers run, then the clock moves 8 s, past the 3 s
        // pause plus the 4 s count, and nothing may have been posted.
        for (Class<? extends Activity> type : Arrays.asList(AuthFailedActivity.class, AuthSuccessActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            click(screen.get(), R.id.ll_menu_close);
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            assertEquals(new ArrayList<String>(), posts.got);
        }
    }

    @Test
    public void blacklistCheckListsProductsOrOpensTheDetailPage() {
        AuthenticationActivity a = start(AuthenticationActivity.class);
        click(a, R.id.cb_agree);
        click(a, R.id.btn_next);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_num, "12345");
        click(a, R.id.btn_next);
        // The invalid-number toast appears only after the main looper is pumped, so the test waits
        // for it instead of reading it at once.
        idleUntil(() -> "身份证不对！".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_num, ID);
        click(a, R.id.btn_next);
        Intent list = nextStarted();
        assertEquals(AuthenticationListActivity.class.getName(), started(list));
        Activity l = open(list);
        assertTrue(texts(l).contains("示例易借"));
        RecyclerView rv = l.findViewById(R.id.rv_product);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_apply).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started(page));
        assertEquals("http://h5.example/product/103", page.getStringExtra("web_url"));

        // a blacklisted user (hmd_kg 1) gets the detail page with the answer's url; the form keeps the last entries
        synchronized (state) {
            user().hmd = "1";
        }
        AuthenticationActivity b = start(AuthenticationActivity.class);
        click(b, R.id.cb_agree);
        click(b, R.id.btn_next);
        Intent detail = nextStarted();
        assertEquals(AuthenticationDetailActivity.class.getName(), started(detail));
        assertEquals("http://h5.example/blacklist/", detail.getStringExtra(AuthenticationDetailActivity.WEB_URL));
        open(detail).findViewById(R.id.iv_auth1).performClick();
        Intent report = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started(report));
        assertEquals("http://h5.example/blacklist/", report.getStringExtra("web_url"));
    }

    @Test
    public void announcementsShowAndOpenTheCustomerChat() {
        View root = home();
        String line = "尾号8866的用户成功借款5000元";
        // The wait requires both the visible strip and the expected line before the banner count
        // is checked.
        idleUntil(() -> root.findViewById(R.id.fl_announcement).getVisibility() == View.VISIBLE && texts(root).contains(line));
        // getRealCount counts the announcements themselves, not the extra items the Banner adds
        // for looping.
        assertEquals(3, ((Banner<?, ?>) root.findViewById(R.id.banner_notice)).getRealCount());
        View item = find(root, line);
        // Climbs from the matched TextView to the nearest view with a click listener, because the
        // tap may be handled by an ancestor rather than by the text.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent chat = nextStarted();
        assertEquals(FileChooserWebActivity.class.getName(), started(chat));
        String url = chat.getStringExtra("file_web_url");
        // The chat URL must carry the logged-in phone as clientId, which ties the chat to this
        // user.
        assertTrue(url, url.startsWith("https://ykf-webchat.7moor.com/wapchat.html?accessId=") && url.contains("clientId=" + PHONE));
    }
}
