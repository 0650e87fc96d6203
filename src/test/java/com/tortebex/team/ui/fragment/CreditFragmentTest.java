/*
 * Drives MainActivity's credit pages under Robolectric against the backend State from
 * JobSupport.backend, checking that they load, refresh, reorder products and open the right pages.
 * Each test logs in, builds MainActivity, and then waits with idleUntil until the page's lists,
 * banner and notice are filled before it taps anything. setUp installs an RxJava schedule hook
 * that counts running tasks in the shared running counter. answered uses that count to wait for
 * every request and then drains the main looper. Started activities are taken from the activity
 * shadow and checked for target class, web_url extra and request code.
 */
package com.tortebex.team.ui.fragment;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chaychan.library.BottomBarLayout;
import com.tortebex.team.JobSupport;
import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.ui.activity.FileChooserWebActivity;
import com.tortebex.team.ui.activity.LoginAndRegisterActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.utils.SPUtils;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.State;
import io.reactivex.plugins.RxJavaPlugins;

/** The credit pages of MainActivity (CreditFragment, SecondCreditFragment). */
@RunWith(RobolectricTestRunner.class)
public class CreditFragmentTest {
    /**
     * The logged-in phone. customerEntryOpensChatWithPhone also expects it in the chat page's URL.
     */
    private static final String PHONE = "13800000005";
    /**
     * Tests change this data inside synchronized (state), because requests may still be running on
     * Rx tasks.
     */
    private State state;
    /**
     * Set by open or by secondCreditRefreshFailsThenListsChange. page and started read it, so they
     * only work after one of those has run.
     */
    private MainActivity main;
    /** Rx tasks running; a request runs as one io task, which posts its answer to the main looper before it ends. */
    private final AtomicInteger running = new AtomicInteger();

    @Before
    public void setUp() {
        state = JobSupport.backend();
        JobSupport.loginAs(PHONE);
        // Wraps each scheduled Rx task so that running counts it for as long as it runs. The
        // finally keeps the count right even if the task throws.
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            running.incrementAndGet();
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the hook so that later tests schedule their tasks unwrapped.
        RxJavaPlugins.setScheduleHandler(null);
    }

    /** Waits until every request sent so far has been answered and its answer has landed. */
    private void answered() {
        // The wait comes first because each task posts its answer to the main looper before it
        // ends. Idling the looper while tasks still run could miss answers that are yet to be
        // posted.
        idleUntil(() -> running.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CreditFragment open() {
        // setup takes the activity through create, start, resume and visible, so its fragments
        // exist before page searches for one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreditFragment credit = page(CreditFragment.class);
        loaded(credit);
        return credit;
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Searches only the activity's top-level fragments and returns the first of the given
        // class. Child fragments are not searched.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private static int count(Fragment f, int id) {
        RecyclerView.Adapter<?> a = list(f, id).getAdapter();
        // A list with no adapter yet counts as empty, so loaded can poll before any data arrives.
        return a == null ? 0 : a.getItemCount();
    }

    private static int banners(Fragment f) {
        Banner<?, ?> b = f.getView().findViewById(R.id.banner);
        // Zero while the banner has no adapter, which lets tests poll it before data arrives and
        // check that an unshown page has none.
        return b.getAdapter() == null ? 0 : b.getRealCount();
    }

    /** Waits until all five parts of the page are filled. */
    private static void loaded(Fragment f) {
        // The five parts are the product, category and new-user lists, the banner, and a notice
        // text taken from the backend data.
        idleUntil(() -> count(f, R.id.rv_product) > 0 && count(f, R.id.rv_category) > 0
                && count(f, R.id.rv_new_exclusive) > 0 && banners(f) > 0 && texts(f.getView()).contains("尾号8866"));
    }

    private static void tap(Fragment f, int listId, int row, int buttonId) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen. The click goes to the given button inside the row, not to the row.
        list(f, listId).findViewHolderForAdapterPosition(row).itemView.findViewById(buttonId).performClick();
    }

    private static void tapBanner(Fragment f) {
        Banner<?, ?> b = f.getView().findViewById(R.id.banner);
        // The ViewPager2's first child is its inner RecyclerView. The view for the current item is
        // the page that gets clicked.
        RecyclerView pages = (RecyclerView) b.getViewPager2().getChildAt(0);
        pages.getLayoutManager().findViewByPosition(b.getViewPager2().getCurrentItem()).performClick();
    }

    private IntentForResult started() {
        IntentForResult[] next = new IntentForResult[1];
        // The one-element array lets the lambda keep what it polled. Each poll takes the next
        // started activity off the shadow's queue, so a returned intent is not seen again.
        idleUntil(() -> (next[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private IntentForResult startedWeb(String url, int requestCode) {
        IntentForResult next = started();
        // The product pages open in WebViewActivity with the product URL in the web_url extra.
        assertEquals(WebViewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(url, next.intent.getStringExtra("web_url"));
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /** Order of the product list's titles as shown. */
    private static String titles(Fragment f) {
        StringBuilder out = new StringBuilder();
        RecyclerView rv = list(f, R.id.rv_product);
        // Reads only the rows that are attached, in layout order. The lists used here fit on
        // screen, so this is the whole list.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_product_name)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    /** The page came back with RESULT_OK; the fragment reorders 500 ms later. */
    private void returnOk(IntentForResult web) {
        // receiveResult hands the result back as if the page had finished. idleFor then moves the
        // clock 500 ms so the delayed reorder runs, and idle runs anything it posts.
        shadowOf(main).receiveResult(web.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void creditPageLoadsWhenShown() {
        CreditFragment credit = open();
        String shown = texts(credit.getView());
        assertEquals(2, banners(credit));
        assertEquals(3, count(credit, R.id.rv_category));
        assertEquals(2, count(credit, R.id.rv_new_exclusive));
        assertEquals("示例花呗 示例速贷 示例易借 示例大额", titles(credit));
        // Each text must appear in the page's combined text. Texts joined by newlines belong to
        // views of one row.
        for (String text : new String[]{"尾号8866的用户成功借款5000元", "日利率0.03%", "示例新人贷\n500-5000",
                "示例花呗\n1000-50000\n日利率0.03%", "已有12580人放款", "客服电话：400-000-0101", "客服电话：暂无"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void pullToRefreshReloadsAndStopsSpinner() {
        CreditFragment credit = open();
        // One notice text changes, and the second banner, the second new-user product and the
        // first top product are removed.
        synchronized (state) {
            state.data.getAsJsonArray("notices").get(0).getAsJsonObject().addProperty("description", "尾号0001的用户成功借款800元");
            state.data.getAsJsonArray("banners").remove(1);
            state.data.getAsJsonArray("newUser").remove(1);
            state.data.getAsJsonArray("topList").remove(0);
        }
        SwipeRefreshLayout swipe = credit.getView().findViewById(R.id.swipeLayout);
        // The drag alone shows the spinner, as the next assertion checks.
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        // The widget calls onRefresh when its spinner animation ends, which Robolectric never reports
        // (it runs view animations without drawing), so the call is made here as the widget would.
        ((SwipeRefreshLayout.OnRefreshListener) credit).onRefresh();
        // With one top product gone, the category list drops from 3 rows to 2, so it is fed from
        // topList. Banners go from 2 to 1 and new-user rows from 2 to 1.
        idleUntil(() -> !swipe.isRefreshing() && banners(credit) == 1 && count(credit, R.id.rv_new_exclusive) == 1
                && count(credit, R.id.rv_category) == 2 && texts(credit.getView()).contains("尾号0001的用户成功借款800元"));
    }

    /** Pulls the page down and lets it refresh, as pullToRefreshReloadsAndStopsSpinner does. */
    private static SwipeRefreshLayout refresh(Fragment f) {
        // Leaves the spinner running until the page's own answer stops it.
        SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipeLayout);
        pull(swipe);
        ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        return swipe;
    }

    /**
     * A refresh whose credit data fails stops the spinner and says so; after a refresh that drops
     * the first top and new-user products, the first rows open the products they now show.
     */
    private void refreshFailsThenListsChange(Fragment f) {
        synchronized (state) {
            // The list request is made to fail, so this refresh shows the failure toast instead of
            // new lists.
            state.failing.add("list_/get_list");
        }
        SwipeRefreshLayout swipe = refresh(f);
        // A failed load must still stop the spinner, or the test would wait forever.
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals("加载失败，请重试！", ShadowToast.getTextOfLatestToast());
        // The page asked for its lists more than once; no answer made from the old lists may land after the new one.
        answered();
        synchronized (state) {
            state.failing.clear();
            // Drops the first entries again, so the category list goes from 3 rows to 2 and the
            // new-user list from 2 to 1. Row 0 must then open what was row 1.
            state.data.getAsJsonArray("topList").remove(0);
            state.data.getAsJsonArray("newUser").remove(0);
        }
        refresh(f);
        idleUntil(() -> count(f, R.id.rv_category) == 2 && count(f, R.id.rv_new_exclusive) == 1);
        tap(f, R.id.rv_category, 0, R.id.btn_apply);
        // Category rows open with request code 200 so their result comes back. The new-user row's
        // -1 is what the shadow records for a plain startActivity.
        startedWeb("http://h5.example/product/102", 200);
        tap(f, R.id.rv_new_exclusive, 0, R.id.btn_exclusive);
        startedWeb("http://h5.example/product/103", -1);
    }

    @Test
    public void creditRefreshFailsThenListsChange() {
        refreshFailsThenListsChange(open());
    }

    @Test
    public void secondCreditRefreshFailsThenListsChange() {
        // Without the credit tab, the showCredit event leaves SecondCreditFragment as the first page.
        SPUtils.putInt(MainActivity.LIFE_SWITCH, 0, RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post("showCredit");
        SecondCreditFragment second = page(SecondCreditFragment.class);
        loaded(second);
        refreshFailsThenListsChange(second);
    }

    private static void pull(View v) {
        // One gesture: down at y 10, then 15 moves spaced 60 px apart up to 900, then up at 900.
        // That drag is far enough for SwipeRefreshLayout to start refreshing. The timestamps rise
        // with each event.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 900; y += 60) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @Test
    public void tapsOpenProductPagesAndReturnSinksProduct() {
        CreditFragment credit = open();
        tap(credit, R.id.rv_product, 1, R.id.btn_apply);
        // The second product is opened; when its page returns RESULT_OK, it drops from position 2
        // to the end of the list, as the next assertion shows.
        returnOk(startedWeb("http://h5.example/product/102", 200));
        assertEquals("示例花呗 示例易借 示例大额 示例速贷", titles(credit));
        // Category row 2 opens with result code 200. The banner and the new-user row open without
        // a result.
        tap(credit, R.id.rv_category, 2, R.id.btn_apply);
        startedWeb("http://h5.example/product/104", 200);
        tapBanner(credit);
        startedWeb("http://h5.example/product/101", -1);
        tap(credit, R.id.rv_new_exclusive, 0, R.id.btn_exclusive);
        startedWeb("http://h5.example/product/105", -1);
    }

    @Test
    public void unknownProductOrExpiredTokenSendsToLogin() {
        // A banner id that matches no product. It is set before open, so no request can be reading
        // the data yet.
        state.data.getAsJsonArray("banners").get(0).getAsJsonObject().addProperty("showId", "999");
        CreditFragment credit = open();
        tapBanner(credit);
        assertEquals(LoginAndRegisterActivity.class.getName(), started().intent.getComponent().getClassName());
        // Being sent to login also clears the stored token.
        assertEquals("", SPUtils.getString("token", "", main));
        // Logs in again on both the app and the backend before the product tap.
        JobSupport.loginAs(PHONE);
        state.login(PHONE);
        tap(credit, R.id.rv_product, 0, R.id.btn_apply);
        assertEquals(LoginAndRegisterActivity.class.getName(), started().intent.getComponent().getClassName());
        assertEquals("", SPUtils.getString("token", "", main));
    }

    @Test
    public void showCreditEventShowsSecondCreditPage() {
        open();
        BottomBarLayout bar = main.findViewById(R.id.bbl);
        bar.getChildAt(0).performClick();
        EventBus.getDefault().post("showMain"); // tabs 借款(home), 我的; the user then goes to 我的
        shadowOf(Looper.getMainLooper()).idle();
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post("showCredit");
        shadowOf(Looper.getMainLooper()).idle();
        SecondCreditFragment second = page(SecondCreditFragment.class);
        // The second page loads nothing until its tab is selected, which the tap below does.
        assertEquals(0, banners(second));
        bar.getChildAt(1).performClick();
        loaded(second);
        // Opening the first product and returning OK moves it from first to last.
        assertEquals("示例大额 示例分期 示例速贷", titles(second));
        tap(second, R.id.rv_product, 0, R.id.btn_apply);
        returnOk(startedWeb("http://h5.example/product/104", 200));
        assertEquals("示例分期 示例速贷 示例大额", titles(second));
        tapBanner(second);
        startedWeb("http://h5.example/product/101", -1);
    }

    @Test
    public void selectingBorrowTabRecordsHit() {
        open();
        // Opening the page records one hit under this key. Leaving the tab and selecting it again
        // records a second.
        idleUntil(() -> Integer.valueOf(1).equals(state.hits.get("999")));
        BottomBarLayout bar = main.findViewById(R.id.bbl);
        bar.getChildAt(0).performClick();
        bar.getChildAt(1).performClick();
        idleUntil(() -> Integer.valueOf(2).equals(state.hits.get("999")));
    }

    @Test
    public void customerEntryOpensChatWithPhone() {
        open().getView().findViewById(R.id.ll_credit_customer).performClick();
        Intent chat = started().intent;
        assertEquals(FileChooserWebActivity.class.getName(), chat.getComponent().getClassName());
        // JobSupport.open builds the chat activity from the started intent, so its WebView loads
        // the URL the page built.
        WebView web = JobSupport.open(chat).findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The phone must appear both as fromUrl and as clientId, and the URL must end with a JSON
        // object whose nickName is the phone.
        assertTrue(url, url.contains("fromUrl=" + PHONE + "&") && url.contains("clientId=" + PHONE + "&")
                && url.endsWith("{\"nickName\":\"" + PHONE + "\"}"));
    }
}
