/*
 * Drives the Account tab end to end under Robolectric against stub bank endpoints. setUp registers
 * two login users; only ZHANG gets two cards, a bank account, a charge card and a stored face, so
 * the second user is the customer without cards. Each test starts from loggedIn. loggedIn builds
 * MainActivity from the app's start intent, taps the logged-out card to reach LoginActivity,
 * submits the password and returns the new MainActivity with its Account tab visible. account then
 * finds the AccountFragment that later view lookups go through. UserManager's logged-in flag is
 * reset before and after every test because that singleton is shared between tests.
 */
package cn.com.valtarix.mbs.android.module.main;

import static cn.com.valtarix.mbs.android.module.main.ShellSupport.ZHANG;
import static cn.com.valtarix.mbs.android.module.main.ShellSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.valtarix.facedetector.LivenessActivity;
import cn.com.valtarix.mbs.android.bridge.NativeBridge;
import cn.com.valtarix.mbs.android.module.select.view.SelectActivity;
import cn.com.valtarix.mbs.android.module.launch.LoginTest;
import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.AccountFragment;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.valtarix.mbs.R;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.bank.AccountEndpoints;
import stub.bank.LoginEndpoints;
import testsupport.AppStart;

/** The Account tab, from the app's start, for two customers with cards and one with none. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Face bytes stored on the stub server for ZHANG in setUp. cardActivationWithFace hands the
     * same array to the liveness screen, so the faces match; anotherFaceOpensNoPage hands over a
     * different array.
     */
    static final byte[] FACE = {(byte) 0xff, (byte) 0xd8, 0x21, 0x42, 0x63};
    /**
     * Built fresh in setUp and stopped in tearDown. loggedIn takes it as a parameter, so that
     * static helper does not depend on this instance.
     */
    private AppStart app;
    /**
     * Kept as a field, and not only added to the bank, because avatarFromCameraToPage reads the
     * uploaded head image back from it.
     */
    private final AccountEndpoints accounts = new AccountEndpoints();

    @Before
    public void setUp() throws Exception {
        UserManager.getInstance().setLoggedIn(false); // the singleton outlives the test's process
        app = new AppStart();
        // Both users go into one login stub. Only ZHANG gets accounts below, which makes the
        // second user the customer without cards in customerWithoutCards.
        app.bank.add(new LoginEndpoints().addUser(ZHANG, "13800000001", "abc123", "Zhang San").group()
                .addUser("220102198505052345", "13900000002", "pass88", "Li Si").group());
        app.bank.add(accounts);
        // The first card's balance 1200.50 is later shown as 1,200.50, and the second card's is
        // shown as 300.25. The charge card ending 2222 is the one activation lists and passes on
        // as cardNumber.
        accounts.addCard(ZHANG, "6222020200112233", "1", "Other Bank", "1200.50", "1000.00")
                .addCard(ZHANG, "6230580000012345", "2", "E-Bank", "300.25", "300.25")
                .addBankAccount(ZHANG, "6230580000099876", "OB")
                .addChargeCard(ZHANG, "6217000011112222", "3", "2").setFace(ZHANG, FACE);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setLoggedIn(false); // the singleton outlives the test's process
        app.stop();
    }

    /** Splash into Main, the Account tab, a tap on the card (login), the password login, Main again. */
    static MainActivity loggedIn(AppStart app, String mobile, String password) throws Exception {
        // Stores the installed version name under name_app_version before the activity is built.
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(RuntimeEnvironment.getApplication()));
        // setup() takes the activity through create, start and resume, with app.start() supplying
        // the launch intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, app.start()).setup().get();
        main.findViewById(R.id.rbTabAccount).performClick();
        // The result is ignored and the condition holds at once; unlike the asserted waits
        // elsewhere, nothing depends on it.
        AppStart.await(() -> true);
        // The first page of the card pager. While logged out it must show the login prompt layout
        // rlUnLogin.
        View card = ((ViewGroup) account(main).getView().findViewById(R.id.viewPager)).getChildAt(0);
        assertTrue(card.findViewById(R.id.rlUnLogin).isShown()); // logged out: the card asks for a login
        card.performClick();
        // open returns the activity that main started, which must be LoginActivity.
        Activity login = open(main);
        assertEquals(LoginActivity.class, login.getClass());
        LoginTest.submit(login, mobile, password);
        // Login finishes asynchronously, so the test waits until LoginActivity has started
        // something before opening it as the new MainActivity.
        assertTrue(AppStart.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        MainActivity home = (MainActivity) open(login);
        // The returned MainActivity is a separate instance. Its Account tab is selected and the
        // fragment is awaited until it is both non-null and visible, so callers can use
        // account(home) at once.
        home.findViewById(R.id.rbTabAccount).performClick();
        assertTrue(AppStart.await(() -> account(home) != null && account(home).isVisible()));
        return home;
    }

    /**
     * Returns the first AccountFragment in the support fragment manager, or null when none exists
     * yet; that is why loggedIn awaits a non-null result.
     */
    static AccountFragment account(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                return (AccountFragment) f;
            }
        }
        return null;
    }

    @Test
    public void cardsBalancesAndCardActions() throws Exception {
        // Waits for the first card's total, then checks the second card's line: the number is
        // grouped in fours and its type "2" shows as Type II account.
        MainActivity main = loggedIn(app, "13800000001", "abc123");
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains("账户总额:1,200.50元")));
        assertTrue(AppStart.describe(main).contains("6230 5800 0001 2345  | Type II account | 账户总额:300.25元"));

        // The eye on the first card hides its balance on the server and on the page.
        ViewGroup pager = (ViewGroup) account(main).getView().findViewById(R.id.viewPager);
        // The eye on page 0 masks only that card. The following check for 300.25 confirms that the
        // second card's total stays visible.
        pager.getChildAt(0).findViewById(R.id.iv_account_balance_is_show).performClick();
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains("账户总额:******")));
        assertTrue(AppStart.describe(main).contains("账户总额:300.25元"));

        // The Type II card's settings open its page in the bank's web session (dmb/sessionId.do).
        ((android.support.v4.view.ViewPager) pager).setCurrentItem(1, false);
        // Page 1 is made current first without animation, so transaction_set acts on the second
        // card, whose number ends up in the URL.
        account(main).getView().findViewById(R.id.transaction_set).performClick();
        assertTrue(AppStart.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("040201.html?cardNo=6230580000012345"));
        // The session id given to the web page must be exactly 32 characters.
        assertEquals(32, page.getStringExtra("sessionId").length());
    }

    /** Zhang's charge card from the Account tab, confirmed, the liveness screen seeing the given face. */
    private Activity activateWithFace(byte[] face) throws Exception {
        MainActivity main = loggedIn(app, "13800000001", "abc123");
        // Waits for the add-card entry to render before tapping it.
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains("Add a debit card 1")));
        account(main).getView().findViewById(R.id.tv_add_charge_card).performClick();
        Activity activation = open(main);
        // The activation list shows the charge card masked down to its last four digits.
        assertTrue(AppStart.describe(activation).contains("电子账户 | **** **** **** 2222"));
        shadowOf((ListView) activation.findViewById(R.id.listview_add_charge_card)).performItemClick(0);
        // Tapping the first entry raises a confirmation dialog, and confirming it leads to the
        // liveness screen opened below.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // cameraFrame is static, so it has to be set before the liveness screen opens; it is the
        // frame that screen sees.
        LivenessActivity.cameraFrame = face;
        // Returns without waiting; each caller asserts on what the activation screen does next.
        open(activation);
        return activation;
    }

    @Test
    public void cardActivationWithFaceCheck() throws Exception {
        // The face in view matches the one on file: the face check (dmb/imageCheck.do) passes.
        Activity activation = activateWithFace(FACE);
        // On a match the activation screen starts the web page for the charge card, with flag "3"
        // and the full card number as extras.
        assertTrue(AppStart.await(() -> shadowOf(activation).peekNextStartedActivity() != null));
        Intent page = shadowOf(activation).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("04010213.html"));
        assertEquals("3", page.getStringExtra("flag"));
        assertEquals("6217000011112222", page.getStringExtra("cardNumber"));
    }

    @Test
    public void customerWithoutCards() throws Exception {
        // The second user has no cards in the stub.
        MainActivity main = loggedIn(app, "13900000002", "pass88");
        View page = ((ViewGroup) account(main).getView().findViewById(R.id.viewPager)).getChildAt(0);
        // Waits for the no-card layout on the pager's only page.
        assertTrue(AppStart.await(() -> page.findViewById(R.id.rlNoCard).isShown()));
        // Even without cards the fragment keeps exactly one card item, backing the no-card page.
        assertEquals(1, account(main).getCardItems().size());
        account(main).getView().findViewById(R.id.transfer_account).performClick();
        // Transfer without an account only shows the no-open-account toast.
        assertEquals(main.getString(R.string.hint_no_open_account), ShadowToast.getTextOfLatestToast());
        // The empty page offers the account opening, a DMB page.
        page.performClick();
        assertTrue(AppStart.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("URL").endsWith("04010201.html"));
    }

    @Test
    public void anotherFaceOpensNoPage() throws Exception {
        // Same flow as the matching test, but with a frame that differs from FACE.
        Activity activation = activateWithFace(new byte[] {(byte) 0xff, (byte) 0xd8, 0x01});
        String failed = activation.getString(R.string.hint_face_discern_have_error);
        // A failed check shows the face-error toast, and no activity may be started afterwards.
        assertTrue(AppStart.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(activation).getNextStartedActivity());
    }

    /** From the profile page (side menu), the page's photo menu, the camera, the crop, the upload. */
    @Test
    public void avatarFromCameraToPage() throws Exception {
        MainActivity main = loggedIn(app, "13800000001", "abc123");
        // The personal info entry in the side menu starts the profile page. Its intent is replayed
        // into a separately built WebViewActivity, so the test keeps that screen's controller for
        // newIntent later.
        main.getUserView().getView().findViewById(R.id.tvPersonalInfo).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        ActivityController<WebViewActivity> webScreen = Robolectric.buildActivity(WebViewActivity.class, profile).setup();
        Activity web = webScreen.get();
        // The bridge registered as SysClientJs is fetched from the shadow WebView and called
        // directly, as page script would, naming headBack as the callback.
        NativeBridge page = (NativeBridge) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("SysClientJs");
        page.showPhotoMenu("{\"callback\":\"headBack\"}");
        AppStart.await(() -> true);
        Activity select = open(web);
        // External storage is marked mounted before the camera is chosen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        select.findViewById(R.id.openCamera).performClick();

        // The camera writes a landscape photo taken with the phone upright (EXIF: rotate 90).
        Intent camera = shadowOf(select).getNextStartedActivity();
        // The camera output is a content URI. Its last path segment is a file name inside
        // SelectActivity.imageDir, where the test writes the photo directly.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        File photoFile = new File(SelectActivity.imageDir, photo.getLastPathSegment());
        jpeg(photoFile, 40, 20);
        ExifInterface exif = new ExifInterface(photoFile.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        // The file was written 40 wide and 20 high and tagged rotate 90. After the result is
        // delivered it decodes 20 wide, so the activity rewrote it upright as 20x40.
        assertEquals(20, BitmapFactory.decodeFile(photoFile.getPath()).getWidth());

        // The crop app reads and writes through content URIs and leaves a 300x300 picture.
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals("content", crop.getData().getScheme());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", cropped.getScheme());
        // Writes a 300x300 JPEG under the crop output's file name before the crop result is
        // delivered.
        jpeg(new File(SelectActivity.imageDir, cropped.getLastPathSegment()), 300, 300);
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, null);

        // user/headimage.do keeps it; the page gets the new avatar through its callback.
        assertTrue(AppStart.await(() -> shadowOf(select).peekNextStartedActivity() != null));
        Intent back = shadowOf(select).getNextStartedActivity();
        // The intent back to the page carries FLAG_ACTIVITY_CLEAR_TOP. newIntent hands it to the
        // existing web screen instead of building another one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        webScreen.newIntent(back);
        AppStart.await(() -> true);
        // The callback reaches the page as a javascript: URL loaded into the WebView. It must call
        // headBack with flag Y and include an id built from HEAD_ and ZHANG.
        String script = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:headBack(") && script.contains("\"flag\":\"Y\""));
        assertTrue(script.contains("HEAD_" + ZHANG));
        assertTrue(AppStart.await(() -> PrefsUtils.getString("UP_URL_NAME", "").startsWith("file://")));
        // The server's copy decodes 300 wide, matching the cropped file rather than the 40x20
        // photo.
        assertEquals(300, BitmapFactory.decodeByteArray(accounts.getHeadImage(ZHANG), 0,
                accounts.getHeadImage(ZHANG).length).getWidth());
        // The select activity finishes once it has handed back to the page.
        assertTrue(select.isFinishing());
    }

    /**
     * Writes a blank bitmap of the given size as a JPEG at quality 90, giving the camera and crop
     * steps real image files to read.
     */
    private static void jpeg(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
