/*
 * Robolectric tests for the loan path against the fake backend: credit-limit screen, bank-card
 * phone check, loan form, confirmation, then the application-status screen. setUp gives the user a
 * finished OCR and real-name check, a limit of 20000 and a bank card, and sets the device location
 * to Hangzhou. The form checks some input after a delay, so the tests advance the main looper's
 * clock with wait and poll with idleUntil. Backend failures are simulated by naming a call in
 * state.failing before the screen opens. Each test then asserts on toasts, started Intents and the
 * backend's user record.
 */
package com.tortebex.team.loan;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.nextStarted;
import static com.tortebex.team.JobSupport.open;
import static com.tortebex.team.JobSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortebex.team.JobSupport;
import com.tortebex.team.R;
import com.tortebex.team.ui.activity.ChangephoneActivity;
import com.tortebex.team.ui.activity.JiekuanActivity;
import com.tortebex.team.ui.activity.SureJiekuanActivity;
import com.tortebex.team.ui.activity.mypage.ApplayAct;
import com.tortebex.team.ui.activity.mypage.SUccesStateAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest {
    private static final String PHONE = "13800000008";
    private State state;
    private State.User user;
    /**
     * Its shadow records started activities, popups and permission grants for the assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        state = JobSupport.backend();
        JobSupport.loginAs(PHONE);
        user = state.user(PHONE);
        // With OCR and real-name done and a 20000 limit, SUccesStateAct shows the limit; the card
        // fields are what it later passes to the card check.
        user.is_ocr = 1;
        user.renstatus = "1";
        user.limit = 20000;
        user.card = new State.Card();
        user.card.number = "6222020000000000001";
        user.card.bank = "工商银行";
        // The location here is what the tests later expect in user.info and the form's extras, for
        // example 浙江省 and latitude 30.25.
        JobSupport.locateInHangzhou();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void toastIs(String expected) {
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the main looper's clock run, for debounced checks and layout frames. */
    private static void wait(int ms) {
        // idleFor moves the looper's fake clock ahead and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the view under root that shows exactly this text. */
    private static boolean tapText(View root, String label) {
        // Depth-first in child order; performClick returns false when no listener ran, and the
        // search then goes on to later views.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void creditLimitOpensCardCheckThenLoanForm() {
        Activity a = Robolectric.buildActivity(SUccesStateAct.class).setup().get();
        // The limit arrives asynchronously; tapping before it shows would test an empty screen.
        idleUntil(() -> text(a, R.id.myalled).equals("20000"));
        tap(a, R.id.myalled);
        Intent card = nextStarted();
        assertEquals(ChangephoneActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("工商银行", card.getStringExtra("cardname"));
        assertEquals("6222020000000000001", card.getStringExtra("cardnumber"));
        // By the time the card screen starts, the location fields have already reached the backend
        // user record.
        assertEquals("浙江省", user.info.get("gpsProvince"));
        assertEquals("浙江省杭州市西湖区文三路1号", user.info.get("gpsAddress"));
        assertEquals("30.25", user.info.get("gpsLat"));

        // With the card verified, quxian skips the card check and opens the form directly.
        user.card.verified = true;
        tap(a, R.id.quxian);
        assertEquals(JiekuanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void locationGrantedAfterTheScreenOpensStillRegisters() {
        String[] location = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        // Location is denied while the screen is created and granted afterwards; tapping the limit
        // must still proceed to the card check.
        shadowOf(app).denyPermissions(location);
        JobSupport.bindPermissionService();
        Activity a = Robolectric.buildActivity(SUccesStateAct.class).setup().get();
        idleUntil(() -> text(a, R.id.myalled).equals("20000"));
        shadowOf(app).clearNextStartedActivities(); // the permission request, left unanswered
        shadowOf(app).grantPermissions(location); // turned on later in the settings
        tap(a, R.id.myalled);
        assertEquals(ChangephoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cardPhoneCodeIsCheckedBeforeTheLoanForm() {
        Intent in = new Intent(app, ChangephoneActivity.class).putExtra("cardname", "工商银行").putExtra("cardnumber", "6222020000000000001");
        Activity a = open(in);
        assertTrue(texts(a).contains("银行卡号\n6222020000000000001\n所属银行\n工商银行"));
        ((EditText) a.findViewById(R.id.et_num)).setText("13900000009");
        tap(a, R.id.sendcode);
        // A 60-second countdown starts, and the button is unclickable while it runs.
        assertEquals("重新获取(60)", text(a, R.id.sendcode));
        assertFalse(a.findViewById(R.id.sendcode).isClickable());
        toastIs("验证码已发送");
        // The phone typed on this screen is stored on the card record.
        assertEquals("13900000009", user.card.phone);

        ((EditText) a.findViewById(R.id.mima)).setText("000000".equals(user.card.code) ? "111111" : "000000");
        tap(a, R.id.btn_next);
        toastIs("验证码错误");
        assertFalse(user.card.verified);

        ((EditText) a.findViewById(R.id.mima)).setText(user.card.code);
        tap(a, R.id.btn_next);
        assertEquals(JiekuanActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(user.card.verified);
        // The card screen finishes itself, so Back from the form does not return to it.
        assertTrue(a.isFinishing());
    }

    @Test
    public void loanFormFillsAndOpensConfirmation() {
        Activity a = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        EditText amount = a.findViewById(R.id.ed_quchu);
        // The wait inside the lambda moves the clock 20 ms per poll. The expected figures fit
        // principal ÷ periods plus 1% of the amount per period: 20000/3 + 200 = 6866.66, and for
        // 3000, 1000 + 30 = 1030.0, 500 + 30 = 530.0 and 250 + 30 = 280.0.
        idleUntil(() -> { wait(20); return texts(a).contains("3期\n月供：6866.66"); });
        assertEquals("20000", amount.getText().toString());
        assertTrue(texts(a).contains("剩余可借20000元"));

        amount.setText("3000");
        // 1100 ms lets the delayed amount check fire before the new plan is awaited.
        wait(1100);
        idleUntil(() -> { wait(20); return texts(a).contains("3期\n月供：1030.0"); });
        assertTrue(texts(a).contains("6期\n月供：530.0\n12期\n月供：280.0"));

        tap(a, R.id.need_play);
        View plan = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup has no window to lay it out, so it is measured and laid out by hand at 1080
        // wide, letting its rows be created before texts reads them.
        plan.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        plan.layout(0, 0, 1080, plan.getMeasuredHeight());
        assertTrue(texts(plan).contains("第1期\n应还1030.0元\n第2期\n应还1030.0元\n第3期\n应还1030.0元"));
        shadowOf(app).getLatestPopupWindow().dismiss();

        tap(a, R.id.yongtu);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).contains("请选择实际资金用途"));
        assertTrue(tapText(sheet.getWindow().getDecorView(), "医疗消费"));
        assertEquals("医疗消费", text(a, R.id.yongtu));

        tap(a, R.id.place);
        // Each pick opens the next list, province then city then district; idling lets that next
        // dialog appear before it is clicked.
        for (int pick : new int[]{1, 0, 1}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("浙江省杭州市西湖区", text(a, R.id.place));

        // 30000 exceeds the 20000 limit; 2950 is not a multiple of 100, which is toasted once by
        // the delayed check and again by next, and nothing is started.
        amount.setText("30000");
        wait(1100);
        tap(a, R.id.btn_next);
        assertEquals("借款金额不能超过可借金额", ShadowToast.getTextOfLatestToast());
        amount.setText("2950");
        wait(1100);
        assertEquals("请输入100的整数倍", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.btn_next);
        assertEquals("借款金额请输入100的整数倍", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        amount.setText("3000");
        wait(1100);
        idleUntil(() -> texts(a).contains("3期\n月供：1030.0"));
        tap(a, R.id.btn_next);
        Intent next = nextStarted();
        assertEquals(SureJiekuanActivity.class.getName(), next.getComponent().getClassName());
        Bundle x = next.getExtras();
        // Exactly 13 extras; the joined string checks them all at once in a fixed key order.
        assertEquals(13, x.size());
        assertEquals("3000|3|1030.0|医疗消费|浙江省|杭州市|西湖区|330000|330100|330106|30.25|120.13|浙江省杭州市西湖区文三路1号",
                String.join("|", x.getString("ed"), x.getString("qx"), x.getString("xh"), x.getString("yt"), x.getString("province"),
                        x.getString("city"), x.getString("district"), x.getString("dataSCode"), x.getString("dataSSCode"),
                        x.getString("dataSSQCode"), x.getString("lat"), x.getString("lng"), x.getString("address")));
    }

    /** Taps next until the location codes have come (its first check), and returns the toast then shown. */
    private static String tapNextLocated(Activity a) {
        idleUntil(() -> {
            // Resetting before each tap keeps a stale "定位未成功" from being read. The loop ends on
            // the first other outcome, and null means no toast at all.
            ShadowToast.reset();
            tap(a, R.id.btn_next);
            return !"定位未成功".equals(ShadowToast.getTextOfLatestToast());
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void amountPastTheIntRangeIsRefused() {
        Activity a = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        idleUntil(() -> texts(a).contains("剩余可借20000元"));
        ((EditText) a.findViewById(R.id.ed_quchu)).setText("30000000000");
        wait(1100);
        assertEquals("请输入正确的借款金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountEditedJustBeforeNextIsCheckedFirst() {
        Activity a = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        idleUntil(() -> { wait(20); return texts(a).contains("3期\n月供：6866.66"); });
        wait(1100);
        assertEquals(null, tapNextLocated(a));
        assertEquals(SureJiekuanActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((EditText) a.findViewById(R.id.ed_quchu)).setText("2950");
        tap(a, R.id.btn_next);
        assertEquals("借款金额请输入100的整数倍", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The loan form with this backend call (c/m) failing, once the failure is told. */
    private Activity loanFormFailing(String call) {
        synchronized (state) {
            // Added before the activity is built, so the form's first load of this call fails.
            state.failing.add(call);
        }
        Activity a = Robolectric.buildActivity(JiekuanActivity.class).setup().get();
        toastIs("加载失败，请重试！");
        return a;
    }

    @Test
    public void failedPlanRequestIsToldAndBlocksNext() {
        Activity a = loanFormFailing("user/bigTrial");
        wait(1100);
        // With the plan missing, next shows the load failure again and opens nothing.
        assertEquals("加载失败，请重试！", tapNextLocated(a));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedLimitRequestIsToldAndBlocksNext() {
        Activity a = loanFormFailing("user/basicState");
        ((EditText) a.findViewById(R.id.ed_quchu)).setText("3000");
        wait(1100);
        idleUntil(() -> texts(a).contains("3期\n月供：1030.0"));
        assertEquals("借款金额不能超过可借金额", tapNextLocated(a));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void confirmationSubmitsTheOrderOnlyWithTheAgreementTicked() {
        Intent in = new Intent(app, SureJiekuanActivity.class).putExtra("ed", "3000").putExtra("qx", "3").putExtra("xh", "1030.0")
                .putExtra("yt", "医疗消费").putExtra("province", "浙江省").putExtra("city", "杭州市").putExtra("district", "西湖区")
                .putExtra("dataSCode", "330000").putExtra("dataSSCode", "330100").putExtra("dataSSQCode", "330106")
                .putExtra("lat", "30.25").putExtra("lng", "120.13").putExtra("address", "浙江省杭州市西湖区文三路1号");
        Activity a = open(in);
        assertTrue(texts(a).contains("3000元"));
        assertEquals("《示例一借款协议》", text(a, R.id.tv_agreement));

        // Until cb_agree is ticked, next only shows a toast; after it is ticked, the order is
        // created and ApplayAct opens.
        tap(a, R.id.btn_next);
        assertEquals("请先阅读并同意借款协议", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.cb_agree).performClick();
        tap(a, R.id.btn_next);
        assertEquals(ApplayAct.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("借款申请已提交", ShadowToast.getTextOfLatestToast());
        State.Order o = user.orders.get(0);
        // The backend's remaining amount drops by the order: 20000 − 3000 = 17000.
        assertEquals("3000|3|医疗消费|17000", o.amount + "|" + o.periods + "|" + o.purpose + "|" + state.remaining(user));

        int[] rows = {R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.tv_agreement};
        String[] titles = {"SfzMsgActivity 身份证信息", "FinishworkplaceActivity 工作信息", "FinsihPersonmsgActivity 个人信息",
                "FinsihconnectActivity 联系人信息", "JieKuanAgreementActivity 示例一借款协议"};
        // Each row opens a page that is started, checked by class and title, and closed through
        // ll_menu_close.
        for (int i = 0; i < rows.length; i++) {
            tap(a, rows[i]);
            Activity page = open(nextStarted());
            assertEquals(titles[i], page.getClass().getSimpleName() + " " + text(page, R.id.tv_title));
            tap(page, R.id.ll_menu_close);
            assertTrue(page.isFinishing());
        }
    }
}
