/*
 * Robolectric tests that open WebViewActivity from intents built by page() and check the title
 * bar, clipboard, viewport, consent and exit dialogs, the double-back exit, the backend-gated
 * download listener and both file-chooser paths (camera and gallery), ending with the chat page
 * started from NewMineFragment. Each test starts from setUp, which fetches the backend State and
 * logs in as PHONE. Tests change state.settings before opening a page so the page reads the new
 * switch. Pages come from JobSupport.open. dialog() flushes the main looper before it looks up a
 * fragment, and input() supplies the FileChooserParams a page would send.
 */
package com.tortebex.team.web;

import static com.tortebex.team.JobSupport.idleUntil;
import static com.tortebex.team.JobSupport.nextStarted;
import static com.tortebex.team.JobSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tortebex.team.JobSupport;
import com.tortebex.team.R;
import com.tortebex.team.ui.activity.ContactActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.ui.fragment.NewMineFragment;
import com.tortebex.team.utils.SPUtils;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The in-app browser in each mode its callers use, and the customer-chat page. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Every page() intent loads this URL, and the tests compare the last loaded URL and the
     * browser intent's data to it exactly.
     */
    private static final String URL = "http://h5.example/page/";
    /**
     * setUp logs in with this number. The plain page must copy it to the clipboard, and the chat
     * URL must carry it as clientId.
     */
    private static final String PHONE = "13912345678";
    /**
     * Backend state shared with the pages. downloadsGoToBrowserOnlyWhenAllowed sets
     * settings.download on it before opening the page that reads it.
     */
    private State state;

    @Before
    public void setUp() {
        // The backend is fetched before loginAs so the login acts on this test's state.
        state = JobSupport.backend();
        JobSupport.loginAs(PHONE);
    }

    /** The browser on URL with the given boolean flags set. */
    private static Intent page(String... flags) {
        // For example, page("hide_title") gives web_url=URL and hide_title=true. A flag that is
        // not passed is not put into the intent at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("web_url", URL);
        for (String flag : flags) {
            intent.putExtra(flag, true);
        }
        return intent;
    }

    private static WebView view(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static DialogFragment dialog(Activity a, String tag) {
        // Fragment transactions such as showing or dismissing a dialog run on the main looper, so
        // it is idled first. Without this, a dialog just shown may not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no fragment has the tag, which the tests use to assert that a dialog was
        // never shown or has been dismissed.
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A file input of the given type; capture as the page asks. */
    private static WebChromeClient.FileChooserParams input(String type, boolean capture) {
        // Only the mode, the single accept type and the capture flag carry values. The title,
        // filename hint and createIntent give null.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void pageWithTitle() {
        // Sets hide_phone_tip and is_not_adjust. Set against the plain page below, they account
        // for the hidden tip and the wide viewport being off.
        Activity page = open(page("hide_phone_tip", "is_not_adjust").putExtra("title", "隐私政策"));
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_tip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_right).getVisibility());
        assertEquals(URL, shadowOf(view(page)).getLastLoadedUrl());
        assertFalse(view(page).getSettings().getUseWideViewPort());

        // a plain page (product links): the phone is copied and said so, the page fits the width, and can go to the browser
        Activity plain = open(page());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tv_tip).getVisibility());
        // Just opening the plain page must leave PHONE as the first item of the primary clip.
        ClipboardManager clip = (ClipboardManager) plain.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PHONE, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(view(plain).getSettings().getUseWideViewPort());
        // The right button must start an ACTION_VIEW intent for the same URL.
        plain.findViewById(R.id.tv_right).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
    }

    @Test
    public void fullScreenShellAsksConsentOnceAndExitsOnDoubleBack() {
        // With hide_title the title bar is gone and the consent dialog appears on first open.
        Activity shell = open(page("hide_title"));
        assertEquals(View.GONE, shell.findViewById(R.id.rl_title).getVisibility());
        // Agreeing stores is_web_agree_privacy in SPUtils. A second shell opened in the same test
        // then finds no dialog, which shows consent is asked once.
        dialog(shell, "AgreementDialogFragment").getView().findViewById(R.id.tv_agree).performClick();
        assertTrue(SPUtils.getBoolean("is_web_agree_privacy", false, shell));
        assertNull(dialog(open(page("hide_title")), "AgreementDialogFragment"));

        // The first press only shows the toast and does not exit.
        shell.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // checkExit throws, which turns System.exit into a SecurityException carrying the status,
        // so the test JVM keeps running. checkPermission is emptied so every other permission
        // check passes.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            public void checkPermission(Permission perm) {
            }
        });
        try {
            shell.onBackPressed();
            // Reached only if the second press returned without calling System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The manager is removed whether or not exit was called, so later tests run without
            // it.
            System.setSecurityManager(null);
        }
        // Checked after the exit is caught: the second press also left the activity finishing.
        assertTrue(shell.isFinishing());
    }

    @Test
    public void closingThroughExitDialogReturnsOk() {
        Activity page = open(page().putExtra("title", "产品详情"));
        // Tapping close shows ExitDialogFragment instead of finishing.
        page.findViewById(R.id.ll_menu_close).performClick();
        DialogFragment exit = dialog(page, "ExitDialogFragment");
        // Continue dismisses the dialog and keeps the page open.
        exit.getView().findViewById(R.id.btn_continue).performClick();
        assertNull(dialog(page, "ExitDialogFragment"));
        assertFalse(page.isFinishing());

        // Back brings up the same dialog. Its cancel button finishes the page with RESULT_OK.
        page.onBackPressed();
        dialog(page, "ExitDialogFragment").getView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void downloadsGoToBrowserOnlyWhenAllowed() throws Exception {
        Activity off = open(page());
        // controlDisposable is private, so reflection reads it. Waiting until it is disposed means
        // the switch request is over, so the null listener below is not just an answer that has
        // not arrived yet.
        Field control = WebViewActivity.class.getDeclaredField("controlDisposable");
        control.setAccessible(true);
        idleUntil(() -> {
            try {
                return ((Disposable) control.get(off)).isDisposed();
            } catch (IllegalAccessException e) {
                // The lambda may not throw the checked exception, so it is rethrown as an
                // AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        assertNull(shadowOf(view(off)).getDownloadListener());

        // Set before opening the page, because the page reads the switch when it opens. The
        // backend answers it as "switch" in cron/downloadControl and show/listSwitch.
        state.settings.download = 1;
        WebView on = view(open(page()));
        // The listener is set only once the switch answer comes back, so the test polls for it.
        idleUntil(() -> shadowOf(on).getDownloadListener() != null);
        // An APK download must start an intent whose data is the download URL.
        shadowOf(on).getDownloadListener().onDownloadStart("http://h5.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
        assertEquals("http://h5.example/app.apk", nextStarted().getDataString());
    }

    @Test
    public void cameraCaptureGoesThroughFileProvider() {
        // The camera permission is granted and a camera activity is registered, so the capture
        // intent resolves in the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity page = open(page());
        // A one-element array lets the callback lambda store the picked Uris, because a lambda can
        // only capture effectively final locals.
        Uri[][] picked = new Uri[1][];
        assertTrue(shadowOf(view(page)).getWebChromeClient().onShowFileChooser(view(page), v -> picked[0] = v, input("image/*", true)));
        IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
        // The photo's destination is the EXTRA_OUTPUT Uri under the app's file provider. A
        // RESULT_OK with null data must hand back that same Uri.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.tortebex.team.fileprovider", out.getAuthority());
        shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{out}, picked[0]);

        // asked before the camera permission: the user grants it at AndPermission's prompt (its bridge service bound in-process)
        Application app = RuntimeEnvironment.getApplication();
        JobSupport.bindPermissionService();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Clears earlier intents so nextStarted gives the permission prompt.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(shadowOf(view(page)).getWebChromeClient().onShowFileChooser(view(page), v -> picked[0] = v, input("image/*", true)));
        // The prompt is the next started activity, and it is opened as its own activity.
        Activity prompt = open(nextStarted());
        // Granted before the result callback so that any recheck of the permission sees it
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        prompt.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult[] later = new IntentForResult[1];
        // Capture starts asynchronously after the grant. Each poll takes the next for-result
        // intent and drops any that are not ACTION_IMAGE_CAPTURE.
        idleUntil(() -> (later[0] = shadowOf(page).getNextStartedActivityForResult()) != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(later[0].intent.getAction()));
        shadowOf(page).receiveResult(later[0].intent, Activity.RESULT_OK, null);
        // The second capture has its own output Uri, and that Uri is the one delivered.
        assertArrayEquals(new Uri[]{later[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, picked[0]);
    }

    @Test
    public void customerChatPicksFileFromGallery() {
        // the mine tab's "online service" row, the tab hosted alone
        NewMineFragment mine = new NewMineFragment();
        // ContactActivity only hosts the fragment. commitNow adds it to android.R.id.content at
        // once, so getView is not null on the next line.
        ContactActivity host = Robolectric.buildActivity(ContactActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.getView().findViewById(R.id.rl_customer_service).performClick();
        Intent intent = nextStarted();
        // The chat page takes its address from "file_web_url", not "web_url".
        String url = intent.getStringExtra("file_web_url");
        // The URL is the failure message. It must start with the chat address and carry
        // clientId=PHONE.
        assertTrue(url, url.startsWith("https://ykf-webchat.7moor.com/wapchat.html?accessId=") && url.contains("clientId=" + PHONE));

        Activity chat = open(intent);
        // The chat page loads exactly the URL it was given.
        assertEquals(url, shadowOf(view(chat)).getLastLoadedUrl());
        Uri[][] picked = new Uri[1][];
        assertTrue(shadowOf(view(chat)).getWebChromeClient().onShowFileChooser(view(chat), v -> picked[0] = v, input("image/*", false)));
        IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Here the picked Uri comes from the result intent's data and is passed to the callback as
        // is.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked[0]);
    }
}
