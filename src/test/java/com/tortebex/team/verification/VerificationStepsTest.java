/*
 * Walks each verification step through its screens under Robolectric: identity scan, personal
 * data, contacts, company, face, bank card, the hub that puts them in order, and the status
 * screens. setUp logs in a user whose backend record already holds a name and ID number, sets a
 * location and clears stored upload keys. steps sets the user's six step flags under the state
 * lock so each test starts at a chosen point. Tests tap views and wait with idleUntil for toasts
 * or texts that follow asynchronous answers. They then read the backend user record, and the
 * uploaded objects, to confirm what was submitted.
 */
package com.tortebex.team.verification;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.nextStarted;
import static com.tortebex.team.JobSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.tortebex.team.JobSupport;
import com.tortebex.team.R;
import com.tortebex.team.face.CollectionSuccessActivity;
import com.tortebex.team.idcard.activity.BankActivity;
import com.tortebex.team.idcard.activity.MineIdCardActivity;
import com.tortebex.team.idcard.utils.IDCardFileUtil;
import com.tortebex.team.liveness.DemoCardInfoInstance;
import com.tortebex.team.liveness.IDBean;
import com.tortebex.team.ui.activity.ConectPeopleActivity;
import com.tortebex.team.ui.activity.ContactActivity;
import com.tortebex.team.ui.activity.PersonalActivity;
import com.tortebex.team.ui.activity.QbxyActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.ui.activity.WorkPlaceActivity;
import com.tortebex.team.ui.activity.mypage.SUccesStateAct;
import com.tortebex.team.ui.activity.mypage.ShenfenAct;
import com.tortebex.team.ui.activity.mypage.StateAct;
import com.tortebex.team.ui.activity.mypage.StateAct2;
import com.tortebex.team.ui.activity.mypage.StateAct3;
import com.tortebex.team.ui.fragment.OppoNewBeiFragment;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import backend.State;

/** The verification steps, driven through their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VerificationStepsTest {

    /**
     * The phone this test class logs in as.
     */
    private static final String PHONE = "13800000019";
    private State state;
    private State.User user;
    private Application app;

    @Before
    public void setUp() {
        state = JobSupport.backend();
        JobSupport.loginAs(PHONE);
        // Tests keep this record and change it directly, so the next request the app makes sees
        // the change.
        user = state.user(PHONE);
        // The identity the server holds. ShenfenAct should show and submit these values, not a
        // card scanned earlier.
        user.realName = "张三";
        user.idNumber = "330106199001011234";
        app = RuntimeEnvironment.getApplication();
        JobSupport.locateInHangzhou();
        // IDBean is shared across tests. Clearing the front and back keys stops a key left by an
        // earlier test from ending the upload waits at once.
        IDBean.getInstance().setzUrltime(null);
        IDBean.getInstance().setfUrltime(null);
    }

    /**
     * Arguments follow the hub's row order: identity, personal data, contacts, company, face, bank
     * card, where 1 means done. The lock makes a request in flight see all six together.
     */
    private void steps(int ocr, int complete, int auth, int company, int face, int yhk) {
        synchronized (state) {
            user.is_ocr = ocr;
            user.complete = complete;
            user.is_auth = auth;
            user.is_company = company;
            user.is_face = face;
            user.is_yhk = yhk;
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Toasts come after asynchronous answers, so this waits. Only the latest toast is
        // compared, so a later toast would hide this one.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pick(int item) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Chained calls suit pickers where each choice opens the next dialog, as the province,
        // city and district pickers do.
        shadowOf(d).clickOnItem(item);
    }

    private static void assertStarted(Class<?> type) {
        // Takes the next started activity off the application shadow's queue, so each start can be
        // asserted only once.
        assertEquals(type.getName(), nextStarted().getComponent().getClassName());
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Built through setup, so the activity is created, started, resumed and visible on return.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The hub, loaded with the stand-in's basicState. */
    private static ActivityController<QbxyActivity> hub() {
        ActivityController<QbxyActivity> c = Robolectric.buildActivity(QbxyActivity.class).setup();
        // The bg view turns visible once the hub has loaded its state. Tests wait for it before
        // reading rows.
        idleUntil(() -> c.get().findViewById(R.id.bg).getVisibility() == View.VISIBLE);
        return c;
    }

    /** A noisy JPEG, large enough (over 100 KB) for Luban to compress. */
    private static byte[] photo() {
        // A fixed seed gives the same pixels on every run. A random colour per pixel keeps the
        // JPEG from shrinking much, even at quality 95.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        int[] px = new int[800 * 600];
        Random r = new Random(9);
        for (int i = 0; i < px.length; i++) {
            // The high byte makes each pixel fully opaque. nextInt(0xffffff) fills the colour
            // bits.
            px[i] = 0xff000000 | r.nextInt(0xffffff);
        }
        b.setPixels(px, 0, 800, 0, 0, 800, 600);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void oppoApplyOpensTheStepByIdentityAndReviewState() {
        // OppoNewBeiFragment is placed in ContactActivity's content view. commitNow makes its view
        // exist before the first click.
        FragmentActivity host = open(ContactActivity.class);
        Fragment page = new OppoNewBeiFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Each case is the user's ocr flag, the review state, and the screen the apply button
        // should then open. Without identity it opens the identity step; otherwise the review
        // state picks the screen.
        Object[][] cases = {{0, "0", ShenfenAct.class}, {1, "1", SUccesStateAct.class}, {1, "4", QbxyActivity.class}, {1, "3", StateAct3.class}};
        for (Object[] c : cases) {
            synchronized (state) {
                user.is_ocr = (Integer) c[0];
                user.renstatus = (String) c[1];
            }
            page.getView().findViewById(R.id.iv_oppo_apply).performClick();
            assertStarted((Class<?>) c[2]);
        }
        JobSupport.loginAs("13800000002"); // the phone that the loan page opens for directly
        page.getView().findViewById(R.id.iv_oppo_apply).performClick();
        assertEquals("https://credit-api.example:39485/JHYZ/#/", nextStarted().getStringExtra("web_url"));
    }

    @Test
    public void identityShowsTheServersIdentitySubmitsWithAFixAndScansUpToTheOcrLicence() throws Exception {
        // A user whose identity the server holds: its name and number show; next locates and submits
        // them, not a card scanned earlier on this phone.
        steps(1, 0, 0, 0, 0, 0);
        // A card left in the shared scan holder, which must not be what gets submitted.
        DemoCardInfoInstance.getInstance().setName("李四");
        DemoCardInfoInstance.getInstance().setIdNo("110101199202023456");
        ShenfenAct shenfen = open(ShenfenAct.class);
        idleUntil(() -> text(shenfen, R.id.et_name).equals("张三"));
        assertEquals("330106199001011234", text(shenfen, R.id.et_idcard));
        // With the identity held by the server, the scan button is disabled.
        assertFalse(shenfen.findViewById(R.id.sfzsb).isEnabled());
        click(shenfen, R.id.btn_next);
        // Next shows a confirm dialog first. Only its OK button locates and submits.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertStarted(StateAct2.class);
        assertEquals("张三 330106199001011234", user.realName + " " + user.idNumber);
        // The submission also carries the location set in setUp.
        assertEquals("30.25", user.info.get("latitude"));
        assertEquals("杭州市", user.info.get("cityname"));

        // A new user scans: the OCR licence refuses, so no camera opens.
        steps(0, 0, 0, 0, 0, 0);
        ShenfenAct fresh = open(ShenfenAct.class);
        // Waits until the page has stored the user's id under cid, so the scan screen has it.
        idleUntil(() -> user.uid.equals(app.getSharedPreferences("XZ", Context.MODE_PRIVATE).getString("cid", "")));
        click(fresh, R.id.sfzsb);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent scan = nextStarted();
        assertEquals(MineIdCardActivity.class.getName(), scan.getComponent().getClassName());
        MineIdCardActivity mine = Robolectric.buildActivity(MineIdCardActivity.class, scan).setup().get();
        click(mine, R.id.fl_idcard_front);
        // Lets queued work run before checking that nothing was started.
        idleUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(mine, R.id.btn_next);
        // Without a front scan, next asks for one.
        toast("请点击扫描身份证正面");

        // Behind the refusal: each captured side is saved, compressed, uploaded and its key recorded.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        for (String side : new String[]{CameraActivity.CONTENT_TYPE_ID_CARD_FRONT, CameraActivity.CONTENT_TYPE_ID_CARD_BACK}) {
            // Writes the photo where the scan screen reads its capture, as the camera would.
            Files.write(IDCardFileUtil.getSaveFile(mine).toPath(), photo());
            result.invoke(mine, MineIdCardActivity.REQUEST_CODE_IDCARD, Activity.RESULT_OK, new Intent().putExtra(CameraActivity.KEY_CONTENT_TYPE, side));
            boolean front = side.equals(CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
            // Waits for the key of this side: the front goes to zUrltime and the back to fUrltime.
            idleUntil(() -> (front ? IDBean.getInstance().getzUrltime() : IDBean.getInstance().getfUrltime()) != null);
            String key = front ? IDBean.getInstance().getzUrltime() : IDBean.getInstance().getfUrltime();
            // Keys are placed under ocr/ followed by the user's uid.
            assertTrue(key, key.startsWith("ocr/" + user.uid + "/"));
            File saved = new File(mine.getFilesDir(), key);
            byte[] stored = state.objects.get(key);
            // The stored object is smaller than the saved file, so it was compressed before
            // upload. The 0xFF first byte begins a JPEG's start marker.
            assertTrue(stored.length > 0 && stored.length < saved.length());
            assertEquals((byte) 0xFF, stored[0]);
            if (front) {
                // Recognition of the front fails, yet next then moves on to asking for the back.
                toast("识别失败，请重新提交照片");
                click(mine, R.id.btn_next);
                toast("请点击扫描身份证反面");
            }
        }
        click(mine, R.id.btn_next);
        // After both sides are uploaded, next finishes the screen with RESULT_OK.
        assertTrue(mine.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
    }

    @Test
    public void hubShowsEachStepAndOpensItOnlyInOrderThenRegisters() {
        ActivityController<QbxyActivity> c = hub();
        QbxyActivity hub = c.get();
        for (int flag : new int[]{R.id.personmsg, R.id.contectpersonmsg, R.id.danweimsg, R.id.facemsg, R.id.bankmsg}) {
            // On a fresh user, all five flags start as not verified.
            assertEquals("未认证", text(hub, flag));
        }
        // rows and refusals pair by index. The face row refuses with the identity message. The
        // bank row is tapped through its status text, and next wants every step done.
        int[] rows = {R.id.qb_geren, R.id.qb_lianxiren, R.id.qb_danwei, R.id.qb_renlian, R.id.bankmsg, R.id.btn_next};
        String[] refusals = {"请先完成身份证认证", "请先完成个人认证", "请先完成联系人认证", "请先完成身份证认证", "请先完成人脸认证", "请先完成所有认证"};
        click(hub, R.id.cb_agree);
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused taps may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(hub, R.id.sfzsb);
        assertStarted(MineIdCardActivity.class);

        // Identity and personal data done: the personal row is done, the contacts row opens.
        steps(1, 1, 0, 0, 0, 0);
        // Pause and resume make the hub load its state again.
        c.pause().resume();
        idleUntil(() -> text(hub, R.id.personmsg).equals("已认证"));
        assertEquals("张三", text(hub, R.id.et_name));
        click(hub, R.id.qb_geren);
        // A row that is already done only toasts instead of opening.
        assertEquals("已完成认证", ShadowToast.getTextOfLatestToast());
        click(hub, R.id.qb_lianxiren);
        assertStarted(ConectPeopleActivity.class);
        click(hub, R.id.qb_danwei);
        assertEquals("请先完成联系人认证", ShadowToast.getTextOfLatestToast());

        // All done: next locates, registers and opens StateAct; a refused register opens StateAct3.
        synchronized (state) {
            // steps takes the same lock again, which Java monitors allow, so the flags and the
            // review state change together.
            steps(1, 1, 1, 1, 1, 1);
            user.renstatus = "4";
        }
        c.pause().resume();
        idleUntil(() -> text(hub, R.id.bankmsg).equals("已认证"));
        click(hub, R.id.btn_next);
        assertStarted(StateAct.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A register that passes sets the review state to 1 and a limit of 20000, and records the
        // address from the location.
        assertEquals("1", user.renstatus);
        assertEquals(20000, user.limit);
        assertEquals("浙江省杭州市西湖区文三路1号", user.info.get("gpsAddress"));
        assertEquals("西湖区", user.info.get("gpsDistrict"));

        synchronized (state) {
            // With hmd set to 1 the register is refused. The review state becomes 3 and StateAct3
            // opens with the refusal toast.
            user.renstatus = "4";
            user.hmd = "1";
        }
        ActivityController<QbxyActivity> c2 = hub();
        click(c2.get(), R.id.cb_agree);
        click(c2.get(), R.id.btn_next);
        assertStarted(StateAct3.class);
        assertEquals("因综合评分不足，您所提交的申请未能通过", ShadowToast.getTextOfLatestToast());
        assertEquals("3", user.renstatus);
    }

    @Test
    public void personalDataGoesThroughThePickersAndCompletesTheStep() {
        steps(1, 0, 0, 0, 0, 0);
        PersonalActivity p = open(PersonalActivity.class);
        click(p, R.id.check2);
        click(p, R.id.xlcheck3);
        click(p, R.id.btn_next);
        // Next refuses until an area is picked, and again until the address details are filled in.
        assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
        click(p, R.id.place);
        // Picks 1, 0 and 1 from the province, city and district dialogs, which give the area text
        // below.
        pick(1);
        pick(0);
        pick(1);
        assertEquals("浙江省杭州市西湖区", text(p, R.id.place));
        click(p, R.id.btn_next);
        assertEquals("请填写详细信息", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.place_details)).setText("文三路90号");
        click(p, R.id.btn_next);
        toast("提交成功");
        assertTrue(p.isFinishing());
        assertEquals(1, user.complete);
        // The codes of the picked province, city and district are stored, along with the detail
        // text.
        assertArrayEquals(new String[]{"330000", "330100", "330106", "文三路90号"},
                new String[]{user.info.get("livep"), user.info.get("livec"), user.info.get("livea"), user.info.get("liveaddress")});
    }

    @Test
    public void contactsAndCompanyEachCompleteTheirStep() {
        steps(1, 1, 0, 0, 0, 0);
        ConectPeopleActivity people = open(ConectPeopleActivity.class);
        int[][] ids = {{R.id.tv_rela1, R.id.et_name1, R.id.et_phone1}, {R.id.tv_rela2, R.id.et_name2, R.id.et_phone2}, {R.id.tv_rela3, R.id.et_name3, R.id.et_phone3}};
        for (int i = 0; i < 3; i++) {
            click(people, ids[i][0]);
            // Relation i is chosen for contact i, so the third contact takes item 2, which the
            // backend later shows as its relation.
            pick(i);
            ((EditText) people.findViewById(ids[i][1])).setText("联系人" + i);
            ((EditText) people.findViewById(ids[i][2])).setText(i == 2 ? "1380000" : "1390000000" + i);
        }
        click(people, R.id.btn_next);
        // The third phone has only 7 digits, so it is refused until a full 11-digit number
        // replaces it.
        assertEquals("请填写正确的第三联系人手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) people.findViewById(R.id.et_phone3)).setText("13900000002");
        click(people, R.id.btn_next);
        toast("提交成功");
        assertTrue(people.isFinishing());
        assertEquals(1, user.is_auth);
        assertEquals("子女", user.info.get("contacts_rela3"));
        assertEquals("联系人0:13900000000", user.info.get("contacts_name1") + ":" + user.info.get("contacts_phone1"));

        WorkPlaceActivity work = open(WorkPlaceActivity.class);
        ((EditText) work.findViewById(R.id.et_name)).setText("杭州某某科技");
        ((EditText) work.findViewById(R.id.addplace)).setText("杭州市滨江区网商路1号");
        ((EditText) work.findViewById(R.id.et_num)).setText("057188886666");
        click(work, R.id.btn_next);
        // Next refuses until a type is picked.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        click(work, R.id.zylx);
        // Item 5 of the type dialog and item 2 of the position dialog give the two texts checked
        // below.
        pick(5);
        click(work, R.id.sszy);
        pick(2);
        assertEquals("事业单位 中层管理", text(work, R.id.zhiye) + " " + text(work, R.id.sszy_txt));
        click(work, R.id.btn_next);
        toast("提交成功");
        assertTrue(work.isFinishing());
        assertEquals(1, user.is_company);
        assertEquals("杭州市滨江区网商路1号", user.info.get("companyaddress"));

        QbxyActivity hub = hub().get();
        // A fresh hub reflects both finished steps.
        idleUntil(() -> text(hub, R.id.danweimsg).equals("已认证"));
        assertEquals("已认证", text(hub, R.id.contectpersonmsg));
    }

    @Test
    public void faceStopsAtTheSdkLicenceAndTheCaptureUploadsThenStopsAtTheBaiduToken() {
        steps(1, 1, 1, 1, 0, 0);
        QbxyActivity hub = hub().get();
        click(hub, R.id.qb_renlian);
        // Face setup stops at the SDK licence with this toast, and no capture screen opens.
        toast("人脸识别初始化中，请稍候...");
        assertNull(shadowOf(app).getNextStartedActivity());

        // As FaceLivenessExpActivity hands over a capture.
        app.getSharedPreferences("XZ", Context.MODE_PRIVATE).edit().putString("cid", user.uid).commit();
        IntentUtils.getInstance().setBitmap(Base64.encodeToString(photo(), Base64.NO_WRAP));
        CollectionSuccessActivity done = Robolectric.buildActivity(CollectionSuccessActivity.class,
                new Intent(app, CollectionSuccessActivity.class).putExtra("destroyType", "FaceLivenessExpActivity")).setup().get();
        // The success screen shows its circle image, and the upload key is already set by the time
        // setup returns.
        assertEquals(View.VISIBLE, done.findViewById(R.id.image_circle).getVisibility());
        String key = IDBean.getInstance().gettUrltime();
        assertTrue(key, key.startsWith("face/" + user.uid + "/"));
        click(done, R.id.btn_return_home);
        // Return home needs a token it fails to get, so it toasts and the face step stays undone.
        toast("获取验证失败！");
        byte[] stored = state.objects.get(key);
        // The stored object is smaller than the file at gettUrl, so it was compressed before
        // upload.
        assertTrue(stored.length > 0 && stored.length < new File(IDBean.getInstance().gettUrl()).length());
        assertEquals(0, user.is_face);
    }

    @Test
    public void bankCardShowsTheSupportedBanksAndBindsAValidNumber() {
        steps(1, 1, 1, 1, 1, 0);
        BankActivity bank = open(BankActivity.class);
        click(bank, R.id.tv_support_bank);
        // The banks dialog appears once its answer arrives, so the test waits for its tag.
        idleUntil(() -> bank.getSupportFragmentManager().findFragmentByTag("BanksDialogFragment") != null);
        DialogFragment banks = (DialogFragment) bank.getSupportFragmentManager().findFragmentByTag("BanksDialogFragment");
        String list = texts(banks.getDialog().getWindow().getDecorView());
        assertTrue(list, list.contains("中国工商") && list.contains("招商银行") && list.contains("中信银行"));
        banks.getView().findViewById(R.id.finish).performClick();
        idleUntil(() -> true);
        // The finish button dismisses the dialog and removes it from the manager.
        assertNull(bank.getSupportFragmentManager().findFragmentByTag("BanksDialogFragment"));

        EditText number = bank.findViewById(R.id.et_bank_num);
        number.setText("6229991234567890");
        click(bank, R.id.btn_add);
        // The first number is refused. The second binds, finishes the screen and is stored as the
        // user's card.
        toast("绑定银行卡失败");
        number.setText("6222021234567890123");
        click(bank, R.id.btn_add);
        toast("绑定成功");
        assertTrue(bank.isFinishing());
        assertEquals("6222021234567890123", user.card.number);

        QbxyActivity hub = hub().get();
        // The hub then shows the bank step as done.
        idleUntil(() -> text(hub, R.id.bankmsg).equals("已认证"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void statusScreensShowTheirTextsAndTheProductList() {
        // Each case is the screen, the ocr flag, the review state and a text the screen must show.
        Object[][] cases = {{StateAct.class, 1, "1", "恭喜您实名认证成功"}, {StateAct.class, 1, "3", "很遗憾，获得额度失败"},
                {StateAct.class, 1, "4", "正在审核资料"}, {StateAct2.class, 0, "0", "实名认证失败"},
                {StateAct3.class, 1, "3", "评分不足，暂不能为您开通"}, {StateAct3.class, 1, "4", "正在为您审核资料"}};
        // msg is the text StateAct3 shows for review state 3. hmd_kg 1 keeps the product list
        // hidden on every screen.
        user.msg = "评分不足，暂不能为您开通";
        user.hmd_kg = "1";
        for (Object[] c : cases) {
            synchronized (state) {
                user.is_ocr = (Integer) c[1];
                user.renstatus = (String) c[2];
            }
            Activity a = open((Class<? extends Activity>) c[0]);
            idleUntil(() -> texts(a).contains((String) c[3]));
            assertEquals(View.GONE, a.findViewById(R.id.rv_product).getVisibility());
        }

        // Listed users (hmd_kg 2) see the products; a tap opens the product's page; "去开通" goes on.
        user.hmd_kg = "2";
        user.renstatus = "1";
        // Each pair is a screen and where its name3 entry leads.
        Object[][] listed = {{StateAct.class, SUccesStateAct.class}, {StateAct2.class, QbxyActivity.class}, {StateAct3.class, SUccesStateAct.class}};
        for (Object[] c : listed) {
            Activity a = open((Class<? extends Activity>) c[0]);
            RecyclerView list = a.findViewById(R.id.rv_product);
            idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out
                return list.getVisibility() == View.VISIBLE && list.getChildCount() > 0 && list.getAdapter().getItemCount() == 3;
            });
            // The product titles are shown on screen.
            assertTrue(texts(a).contains("示例易借\n"));
            list.getChildAt(0).findViewById(R.id.btn_apply).performClick();
            Intent page = nextStarted();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // The first row opens its product's page in WebViewActivity.
            assertEquals("http://h5.example/product/103", page.getStringExtra("web_url"));
            click(a, R.id.name3);
            assertStarted((Class<?>) c[1]);
        }
    }
}
