/*
 * Robolectric tests that host the home-page fragments, the product list and the product detail
 * screen against the fake backend that JobSupport provides, and check a few adapters on their own.
 * Each test waits with idleUntil for asynchronous loading, taps views, and then checks one of
 * three things: the next started Intent, the texts on screen, or the backend State. Tests change
 * fields on the State in the middle of a run to change what the server answers. The helpers page,
 * row and apply wrap the waits that bound views and dialog fragments need before they can be used.
 */
package com.tortebex.team.home;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.nextStarted;
import static com.tortebex.team.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tortebex.team.JobSupport;
import com.tortebex.team.R;
import com.tortebex.team.adapter.CategoryAdapter2;
import com.tortebex.team.adapter.NewCategoryAdapter;
import com.tortebex.team.adapter.NoticeBannerAdapter;
import com.tortebex.team.bean.CreditFunctionBean;
import com.tortebex.team.bean.NoticeBean;
import com.tortebex.team.bean.main.MainBean;
import com.tortebex.team.ui.activity.AuthenticationActivity;
import com.tortebex.team.ui.activity.ContactActivity;
import com.tortebex.team.ui.activity.ProDetailActivity;
import com.tortebex.team.ui.activity.ProductListActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.ui.fragment.MainFragment;
import com.tortebex.team.ui.fragment.MarketFragment;
import com.tortebex.team.ui.fragment.NewBeiFragment;
import com.tortebex.team.ui.fragment.NewMainFragment;
import com.tortebex.team.ui.fragment.VIVONewBeiFragment;
import com.youth.banner.Banner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest {
    /**
     * Used for both the login and the lookup of the backend user record, so the two must match.
     */
    private static final String PHONE = "13800138000";
    /**
     * Handle to the fake backend; tests write user fields and the failing set to steer answers,
     * and read moreCount and hits to see what the app sent.
     */
    private State state;

    @Before
    public void setUp() {
        state = JobSupport.backend();
        JobSupport.loginAs(PHONE);
    }

    /**
     * ContactActivity serves only as a container; commitNow attaches the fragment to
     * android.R.id.content before returning, so its views can be found at once.
     */
    private static AppCompatActivity host(Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    private static <T> List<T> beans(String json, Class<T[]> type) {
        // Arrays.asList is fixed-size, so the parsed array is copied into an ArrayList that an
        // adapter can grow or shrink.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, type)));
    }

    /** The page the banner shows. */
    private static View page(Banner b) {
        // A ViewPager2's first child is its internal RecyclerView; the holder for the current item
        // stays null until that page is laid out, hence the wait.
        RecyclerView rv = (RecyclerView) b.getViewPager2().getChildAt(0);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(b.getCurrentItem()) != null);
        return rv.findViewHolderForAdapterPosition(b.getCurrentItem()).itemView;
    }

    private static View row(RecyclerView rv, int i) {
        // findViewHolderForAdapterPosition returns null until item i has been bound, so this
        // blocks until the row exists.
        idleUntil(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void assertOpens(String url) {
        // nextStarted consumes the Intent, so successive calls check successive launches in order.
        Intent i = nextStarted();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(url, i.getStringExtra("web_url"));
    }

    /** Taps apply and returns the credit dialog it shows. */
    private static Dialog apply(AppCompatActivity a) {
        FragmentManager m = a.getSupportFragmentManager();
        // Waits for any earlier dialog to be gone first; otherwise the second wait could find the
        // old instance and return its dialog.
        idleUntil(() -> m.findFragmentByTag("CreditDialogFragment") == null);
        a.findViewById(R.id.iv_apply).performClick();
        idleUntil(() -> m.findFragmentByTag("CreditDialogFragment") != null);
        return ((DialogFragment) m.findFragmentByTag("CreditDialogFragment")).getDialog();
    }

    @Test
    public void mainFragmentApplyFollowsBlacklist() throws Exception {
        AppCompatActivity a = host(new MainFragment());
        // hmd "1" with hmd_kg "2" yields the refusal text and no "more" button; hmd_kg "1" yields
        // the button; hmd "2" skips the dialog and opens AuthenticationActivity.
        state.user(PHONE).hmd = "1";
        state.user(PHONE).hmd_kg = "2";
        Dialog d = apply(a);
        assertTrue(texts(d.getWindow().getDecorView()).contains("您的综合信用评分不足，暂时无法申请"));
        assertEquals(View.GONE, d.findViewById(R.id.btn_more).getVisibility());
        d.findViewById(R.id.btn_cancel).performClick();

        state.user(PHONE).hmd_kg = "1";
        apply(a).findViewById(R.id.btn_more).performClick();
        // The dialog's onDestroy drops the count request, so the looper waits until it has arrived.
        for (long end = System.currentTimeMillis() + 20_000; state.user(PHONE).moreCount == 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(1, state.user(PHONE).moreCount);

        state.user(PHONE).hmd = "2";
        a.findViewById(R.id.iv_apply).performClick();
        assertEquals(AuthenticationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void marketFragmentLoadsPageAndCompressesPickedPicture() throws Exception {
        MarketFragment f = new MarketFragment();
        Activity a = host(f);
        WebView w = f.webview;
        // Reads the fragment's webview field directly and waits until that URL has been loaded.
        idleUntil(() -> "http://h5.example/market/".equals(shadowOf(w).getLastLoadedUrl()));

        File jpg = new File(a.getCacheDir(), "photo.jpg");
        // A 2000×1500 JPEG; further down, the returned copy is expected to be 1000 wide and
        // smaller in bytes than this source.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // A one-slot array lets the lambda store the result, because the lambda cannot assign a
        // local variable.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = v -> got[0] = v;
        shadowOf(w).getWebChromeClient().onShowFileChooser(w, callback, null);
        // The chooser must have started a pick for result on MediaStore images; that request is
        // answered below with a file Uri.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        idleUntil(() -> got[0] != null);

        File out = new File(got[0][0].getPath());
        // The compressed copy is expected under newbei/temp in external storage, not in the cache
        // directory where the source was written.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "newbei/temp"), out.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), o);
        assertEquals(1000, o.outWidth);
        assertTrue(out.length() < jpg.length());
    }

    @Test
    public void marketFragmentTellsFailedLoadAndAnswersCancelledPicker() throws Exception {
        synchronized (state) {
            // The call is marked as failing before the fragment is created, so the first page load
            // already fails.
            state.failing.add("jwtbase/h5");
        }
        MarketFragment f = new MarketFragment();
        Activity a = host(f);
        idleUntil(() -> "加载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));

        // The user backs out of the picker: the page's chooser is answered with nothing.
        WebChromeClient chrome = shadowOf(f.webview).getWebChromeClient();
        boolean[] answered = new boolean[1];
        // answered becomes true only when the callback is given null.
        chrome.onShowFileChooser(f.webview, v -> answered[0] = v == null, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        // the same on an older WebView, which calls openFileChooser
        Method old = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        old.setAccessible(true);
        answered[0] = false;
        old.invoke(chrome, (ValueCallback<Uri>) v -> answered[0] = v == null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered[0]);
        // Neither cancelled pick may leave a dialog behind.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newBeiFragmentShowsBannerNoticesPanelAndProducts() {
        AppCompatActivity a = host(new NewBeiFragment());
        Banner banner = a.findViewById(R.id.banner);
        // Waits for the banner adapter, the announcement bar and the product block together, since
        // they may load separately.
        idleUntil(() -> banner.getAdapter() != null && a.findViewById(R.id.fl_announcement).isShown()
                && a.findViewById(R.id.ll_product).isShown());
        // getRealCount counts only the data items, not the extra pages Banner may add for looping.
        assertEquals(2, banner.getRealCount());
        assertTrue(texts(a.findViewById(R.id.banner_notice)).contains("尾号8866的用户成功借款5000元"));
        page(banner).performClick();
        assertOpens("http://h5.example/product/101");

        View panel = a.findViewById(R.id.expandable_layout);
        // ll_activate toggles the panel: the first tap shows the activation text and the second
        // hides it again.
        a.findViewById(R.id.ll_activate).performClick();
        assertTrue(texts(panel).contains("完成实名认证并完善个人信息后"));
        a.findViewById(R.id.ll_activate).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        a.findViewById(R.id.ll_top_pro).performClick();
        assertOpens("http://h5.example/product/102");

        RecyclerView rv = a.findViewById(R.id.rv_product);
        assertEquals(4, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertTrue(texts(first).startsWith("示例花呗\n"));
        assertTrue(first.findViewById(R.id.iv_one).isShown());
        RecyclerView cats = first.findViewById(R.id.rv_product);
        // The first product row holds a nested list of 8 categories. Its first entry may be any of
        // them, so the test checks membership rather than order.
        assertEquals(8, cats.getAdapter().getItemCount());
        assertTrue(Arrays.asList("3C数码", "大牌美妆", "E卡礼包", "权益礼包", "黄金首饰", "无人机", "品牌包包", "时尚潮鞋")
                .contains(texts(row(cats, 0)).trim()));
        View third = row(rv, 2);
        // Unlike the first row, the third row hides iv_one.
        assertTrue(!third.findViewById(R.id.iv_one).isShown());
        third.findViewById(R.id.btn_apply).performClick();
        assertOpens("http://h5.example/product/103");
    }

    @Test
    public void newMainFragmentShowsHomeContentAndRecordsTaps() {
        AppCompatActivity a = host(new NewMainFragment());
        Banner banner = a.findViewById(R.id.banner);
        RecyclerView welfare = a.findViewById(R.id.rv_welfare);
        idleUntil(() -> banner.getAdapter() != null && welfare.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        assertEquals(3, welfare.getAdapter().getItemCount());
        ImageView w1 = row(welfare, 1).findViewById(R.id.iv_welfare);
        idleUntil(() -> w1.getDrawable() != null);

        page(banner).performClick();
        assertOpens("http://h5.example/banner/221");
        // hits counts taps per item id on the backend, so each tap is expected to be recorded
        // once.
        assertEquals(1, (int) state.hits.get("221"));
        row(welfare, 1).performClick();
        assertOpens("http://h5.example/welfare/212");
        assertEquals(1, (int) state.hits.get("212"));

        // Categories: the HomeContent items shown by NewCategoryAdapter.
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new NewCategoryAdapter(R.layout.item_category2, beans(
                "[{id:'211',image_url:'https://api.example:39756/static/jkfl1.png'}]", MainBean[].class)));
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(rv, 0);
        ImageView icon = row(rv, 0).findViewById(R.id.iv_category);
        idleUntil(() -> icon.getDrawable() != null);
    }

    @Test
    public void vivoNewBeiFragmentShowsNoticesAndOpensFixedPages() {
        AppCompatActivity a = host(new VIVONewBeiFragment());
        idleUntil(() -> a.findViewById(R.id.fl_announcement).isShown());
        // banner_notice is itself a Banner, so page() returns its currently shown notice.
        assertTrue(texts(page(a.findViewById(R.id.banner_notice))).contains("尾号8866的用户成功借款5000元"));
        a.findViewById(R.id.ll_banner).performClick();
        Intent i = nextStarted();
        assertEquals("https://api.example:39485/JHYA/#/", i.getStringExtra("web_url"));
        assertEquals("借款", i.getStringExtra("title"));
        // ll_banner opens a fixed page with its own title and the hide_phone_tip flag, not one
        // from loaded data.
        assertTrue(i.getBooleanExtra("hide_phone_tip", false));
        a.findViewById(R.id.iv_pro_one).performClick();
        assertOpens("https://api.example:39485/JHYB/#/");
    }

    @Test
    public void productListShowsCategoryAndOpensProduct() {
        // The ContactActivity serves only as the Context for the Intent; JobSupport.open starts
        // the list screen.
        Intent in = new Intent(Robolectric.setupActivity(ContactActivity.class), ProductListActivity.class)
                .putExtra(ProductListActivity.CATEGORY_TITLE, "大额贷款").putExtra(ProductListActivity.CATEGORY_ID, "2");
        Activity a = JobSupport.open(in);
        RecyclerView rv = a.findViewById(R.id.rv_product);
        idleUntil(() -> rv.getAdapter() != null);
        assertEquals("大额贷款", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        // texts joins the row's texts with newlines, so this pins the order name, tag, range,
        // label, rate.
        assertTrue(texts(row(rv, 0)).contains("示例易借\n推荐\n500-20000\n额度范围(元)\n0.05"));
        assertTrue(texts(row(rv, 1)).contains("示例大额"));
        row(rv, 1).findViewById(R.id.btn_apply).performClick();
        assertOpens("http://h5.example/product/104");
    }

    @Test
    public void proDetailOpensAndAdaptersShowBeans() {
        Activity a = Robolectric.setupActivity(ProDetailActivity.class);
        // These views must exist even though the screen is started without extras.
        for (int id : new int[]{R.id.iv_pro, R.id.tv_name, R.id.tv_dec, R.id.tv_company, R.id.tv_phone, R.id.tv_tiaojian}) {
            assertNotNull(a.findViewById(id));
        }
        assertTrue(texts(a).contains("产品详情"));

        ViewGroup content = a.findViewById(android.R.id.content);
        Banner<NoticeBean, NoticeBannerAdapter> banner = new Banner<>(a);
        banner.setAdapter(new NoticeBannerAdapter(beans("[{tip:'尾号1234借款成功',price:'8000元'}]", NoticeBean[].class), a));
        content.addView(banner, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // Each notice page is expected to show tip, then price, each followed by a newline.
        assertEquals("尾号1234借款成功\n8000元\n", texts(page(banner)));

        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new CategoryAdapter2(a, R.layout.item_category2, beans(
                "[{name:'信用卡',thumb:'https://api.example:39756/static/c1.png'},{name:'车贷',thumb:''}]", CreditFunctionBean[].class)));
        content.addView(rv, 0);
        TextView t0 = row(rv, 0).findViewById(R.id.tv_title);
        TextView t1 = row(rv, 1).findViewById(R.id.tv_title);
        assertEquals("信用卡", t0.getText().toString());
        assertEquals("车贷", t1.getText().toString());
        // The two rows, one with a thumb URL and one with an empty thumb, are expected in
        // different title colors.
        assertEquals(a.getColor(R.color.text_color_CB), t0.getCurrentTextColor());
        assertEquals(a.getColor(R.color.white), t1.getCurrentTextColor());
        ImageView icon = row(rv, 0).findViewById(R.id.iv_category);
        idleUntil(() -> icon.getDrawable() != null);
    }
}
