/*
 * Drives a WebViewActivity loaded with a bind-card page through its SysClientJs bridge
 * (NativeBridge), against the card service CardBindServiceStub. Bridge actions are called by
 * reflection, and each answer is read from the javascript: URL the bridge loaded last. Helpers act
 * on the screens the bridge starts: showCard feeds the OCR camera a built frame, typePin fills the
 * PIN screen, takePhoto shoots through the PhotoCamera shadow, and LivenessActivity.cameraFrame
 * sets the face. bindTwoCards runs eKYC and two card bindings for both values of superviseDemand.
 * The other tests cover unbinding, account upgrade, OCR, PIN entry, the forgotten-password face
 * check and photo capture.
 */
package cn.com.valtarix.mbs.android.bankbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valtarix.facedetector.LivenessActivity;
import cn.com.valtarix.maclient.BusinessFlow;
import cn.com.valtarix.mbs.android.bridge.NativeBridge;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.brinevik.mbank.app.android.user.model.UserInfo;
import com.brinevik.mbank.app.config.ServerConfig;
import com.brinevik.mbank.app.flow.UserManager;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.PrefsUtils;

import com.valtarix.mbs.R;
import com.valtarix.ocr.CameraPhotoActivity;
import com.valtarix.ocr.CameraPreviewActivity;
import com.brinevik.mbank.app.android.activity.CustomPWDActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.bank.CardEndpoints;
import stub.card.CardBindServiceStub;
import testsupport.AppStart;

/** A page binds bank cards and checks the customer through SysClientJs, on both client stacks. */
@RunWith(RobolectricTestRunner.class)
public class CardBindTest {

    /**
     * Started before the activity is built and stopped in tearDown; its bank field takes the card
     * endpoints.
     */
    private AppStart app;
    private CardBindServiceStub cards;
    private WebViewActivity activity;
    private WebView web;
    private NativeBridge page;
    /**
     * Makes each call's callback name unique: cb1, cb2, and so on.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        app = new AppStart();
        PrefsUtils.putString("name_app_version", DeviceInfoUtil.getAppVersionName(RuntimeEnvironment.getApplication()));
        app.start();
        // The logged-in user id u1001 is the key under which the service's bindings and account
        // are looked up.
        UserInfo user = new UserInfo();
        user.setUserId("u1001");
        user.setIDNAME("张三");
        UserManager.getInstance().setUserInfo(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The page is bindCard.html under the resource root. The cardNumber extra is the second
        // card, the one addActivateCard later answers with.
        intent.putExtra("URL", ServerConfig.getResourceUrl() + "bindCard.html");
        intent.putExtra("flag", "Y");
        intent.putExtra("cardNumber", CARDS[1][0]);
        intent.putExtra("level", "1");
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        web = activity.findViewById(R.id.webView);
        // The object the page reaches as SysClientJs; the tests call its methods directly, as the
        // page's script would.
        page = (NativeBridge) shadowOf(web).getJavascriptInterface("SysClientJs");
        // Both stacks open their engine (env 0) with the key the server holds.
        cards = new CardBindServiceStub(BusinessFlow.create(activity, null, 0).getCipherParam()).start();
        // The service's address becomes the card-bind URL and its endpoints join the bank, so the
        // bridge's card requests reach it.
        ServerConfig.saveCardBindUrl(cards.getUrl());
        app.bank.add(new CardEndpoints(cards));
        // One customer and the two cards of CARDS, both on that customer's ID number.
        cards.addCustomer("110101199001011237", "张三");
        cards.addCard("6222021234567890128", "工商银行", "灵通卡", "debit", "13800138000", "110101199001011237");
        cards.addCard("6217001234567890124", "建设银行", "龙卡", "debit", "13900139000", "110101199001011237");
    }

    @After
    public void tearDown() {
        cards.stop();
        app.stop();
    }

    /** Calls the page's action; the script call that answers it must contain the text. */
    private void answer(String expected, String action, String json) throws Exception {
        String answer = call(action, json);
        // On failure, the message shows the action and the whole answer.
        assertTrue(action + " -> " + answer, answer.contains(expected));
    }

    private String call(String action, String json) throws Exception {
        String cb = "cb" + (++calls);
        // The callback is spliced in as the first field by replacing the first "{", e.g. "{'a':1}"
        // becomes "{'callback':'cb3','a':1}". The action is looked up as a one-String method of
        // NativeBridge.
        NativeBridge.class.getMethod(action, String.class).invoke(page, json.replaceFirst("\\{", "{'callback':'" + cb + "',"));
        return answerTo(cb);
    }

    /** Waits for the page's script call cb(...) and gives its argument. */
    private String answerTo(final String cb) throws Exception {
        // The bridge answers by loading a URL such as javascript:cb3({...}); the test waits until
        // the last loaded URL starts with that callback.
        assertTrue(cb + " " + shadowOf(web).getLastLoadedUrl(), AppStart.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:" + cb)));
        String url = shadowOf(web).getLastLoadedUrl();
        // The argument is the text between the first '(' and the last character, e.g.
        // javascript:cb3('Y') gives 'Y'.
        return url.substring(url.indexOf('(') + 1, url.length() - 1);
    }

    /**
     * Two JPEG start-of-image bytes, FF D8, then filler. These bytes are recorded as the
     * customer's face and given as the liveness frame, so the two match.
     */
    private static final byte[] FACE = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5};
    /**
     * The success marker the answers are checked for: the JSON text "flag":"Y".
     */
    private static final String Y = "\"flag\":\"Y\"";
    /**
     * Each row holds a card number, its reserved phone number and the bank name checkCardType must
     * answer with.
     */
    private static final String[][] CARDS = {{"6222021234567890128", "13800138000", "工商银行"},
            {"6217001234567890124", "13900139000", "建设银行"}};

    /** The page's eKYC (ID check, face) and binding of two cards; the first SMS code typed is wrong. */
    private void bindTwoCards(String stack) throws Exception {
        // Every action gets superviseDemand: the empty string for the MaClient stack and
        // superviseProcess for the SDK stack.
        String s = "{'superviseDemand':'" + stack + "',";
        answer(Y, "transferCard", s + "'sessionId':'','bizType':'01'}");
        answer(Y, "initSDK", s + "'bizType':'01'}");
        // getIDCardInfo opens the OCR camera screen, showCard drives it, and the result comes back
        // on the front callback.
        page.getIDCardInfo(s + "'callback':'front','ocrType':'front'}");
        showCard("张三|110101199001011237|北京市东城区|汉");
        JSONObject front = new JSONObject(answerTo("front"));
        assertEquals("张三 110101199001011237", front.getString("name") + " " + front.getString("idNum"));
        page.getIDCardInfo(s + "'callback':'back','ocrType':'back'}");
        showCard("北京市公安局|2015.01.01-2035.01.01");
        assertEquals("北京市公安局", new JSONObject(answerTo("back")).getString("issuingAuthority"));
        String person = "'idNo':'110101199001011237','custName':'张三','issueDate':'20150101',"
                + "'expireDate':'20350101','issuingAuthority':'北京市公安局','phone':'13800138000',";
        // Only the SDK stack makes this check. A changed name must be answered with 000201, and
        // then the correct data passes.
        if (stack.length() > 0) {
            answer("000201", "checkIDCardInfo", s + person.replace("张三", "李四") + "'nextbiz':'IDVERIFY'}");
            answer(Y, "checkIDCardInfo", s + person + "'nextbiz':'IDVERIFY'}");
        }
        answer(Y, "checkIDCardInfo", s + person + "'nextbiz':'VERIFY','extraParams':'{}'}");
        cards.recordFace("110101199001011237", Base64.encodeToString(FACE, Base64.NO_WRAP));
        LivenessActivity.cameraFrame = FACE;
        page.faceDetect(s + "'callback':'face'}");
        // faceDetect starts LivenessActivity; building it from that intent runs the face check on
        // cameraFrame, which here equals the recorded face.
        Robolectric.buildActivity(LivenessActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(answerTo("face").contains(Y));
        page.passwordSetting(s + "'callback':'pwd','primaryAccountNum':''}");
        typePin("135790");
        // The PAS server opens the account with the trade password and gives its number.
        String pwd = answerTo("pwd");
        // Only on the MaClient stack (empty stack) must the answer carry an account number
        // starting with 6230.
        assertTrue(pwd, pwd.contains(Y) && (stack.length() > 0 || pwd.contains("\"acctNo\":\"6230")));
        // A wrong PIN is refused (its tracked check answered with the refusal); the set one passes.
        page.changeDealPwd(s + "'callback':'chg','checkFlag':'Y','trackingFlag':'Y'}");
        // The wrong PIN differs from the set 135790 only in its last digit. The screen is kept, so
        // the right PIN can be typed into it afterwards.
        CustomPWDActivity check = typePin("135791");
        // The refusal appears as a dialog whose tvContent text contains the trade-password-wrong
        // message; the test waits for it.
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) instanceof TextView
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString().contains("交易密码错误")));
        typePin(check, "135790");
        assertTrue(answerTo("chg").contains(Y));
        for (int i = 0; i < CARDS.length; i++) {
            String card = "'cardNo':'" + CARDS[i][0] + "','phoneNo':'" + CARDS[i][1] + "'";
            answer(CARDS[i][2], "checkCardType", s + card + "}");
            answer(Y, "getMsgCheckCode", s + card + "}");
            String code = cards.lastSms(CARDS[i][1]);
            if (i == 0) {
                // A code sure to differ: the real one plus one, kept to six digits, e.g. 012345
                // gives 012346 and 999999 gives 000000.
                String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
                // The wrong code is tried only for the first card. It must be answered with 000140
                // before the right code passes.
                answer("000140", "checkMsgCode", s + "'type':'bind','checkCode':'" + wrong + "'}");
            }
            answer(Y, "checkMsgCode", s + "'type':'bind','checkCode':'" + code + "'}");
            // bankCode is B00 for the first card and B01 for the second.
            answer(Y, "bindCard", s + card + ",'bankCode':'B0" + i + "','custName':'张三','msgCode':'"
                    + code + "'}");
        }
        // Both cards end up bound to u1001.
        assertEquals(2, cards.bindings("u1001").size());
        assertTrue(cards.bindings("u1001").containsValue(CARDS[1][0]));
    }

    @Test
    public void bindTwoCardsOnMaClientThenUnbindOne() throws Exception {
        bindTwoCards("");
        // Unbinding the first card must leave only the second in the bindings.
        answer(Y, "unbindBank", "{'superviseDemand':'','cardNo':'" + CARDS[0][0] + "'}");
        assertEquals("[" + CARDS[1][0] + "]", cards.bindings("u1001").values().toString());
        // An SMS check of type unBind unbinds the fourth card of the user's list.
        UserManager.getInstance().getUserInfo().setLIST(new com.google.gson.Gson().fromJson("[{},{},{},{'cardNo':'"
                + CARDS[1][0] + "'}]", new com.google.gson.reflect.TypeToken<java.util.List<com.brinevik.mbank.app.android.model.ListItem>>() {}.getType()));
        // The SMS goes to the second card's phone. checkMsgCode of type unBind is called without a
        // callback, so the test waits on the service's bindings instead.
        answer(Y, "getMsgCheckCode", "{'superviseDemand':'','cardNo':'" + CARDS[1][0] + "','phoneNo':'" + CARDS[1][1] + "'}");
        page.checkMsgCode("{'superviseDemand':'','type':'unBind','checkCode':'" + cards.lastSms(CARDS[1][1]) + "'}");
        assertTrue(AppStart.await(() -> cards.bindings("u1001").isEmpty()));
        // The card the page was opened for (intent extras) goes back with the customer's name.
        answer("\"name\":\"张三\"", "addActivateCard", "{'cardNo':''}");
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void bindTwoCardsOnSdkClientThenUpgradeAccount() throws Exception {
        // On superviseProcess, bindTwoCards also runs the name-mismatch check.
        bindTwoCards("superviseProcess");
        // The supervised flow also takes the customer's photo holding the ID card.
        page.holdCertificatePhotograph("{'callback':'hold'}");
        takePhoto();
        // A non-trivial image string, longer than 100 characters, must come back.
        assertTrue(new JSONObject(answerTo("hold")).getString("image").length() > 100);
        String acct = cards.account("u1001");
        // The account the service holds for u1001 is upgraded with acctType 2 and the first card.
        // The service then reports it with " upgraded" appended.
        answer(Y, "upgradeAcct", "{'acctNo':'" + acct + "','acctType':'2','cardNo':'" + CARDS[0][0] + "'}");
        assertEquals(acct + " upgraded", cards.account("u1001"));
    }

    /** The camera screen the page opened, shown a card whose printed line is the text. */
    private void showCard(String text) {
        // Registers camera 0, so the preview screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The frame has the YUV 4:2:0 size, w*h luma bytes plus half as many chroma bytes, e.g.
        // 640x480 gives 460800 bytes.
        int w = camera.getCameraHelper().previewWidth, h = camera.getCameraHelper().previewHeight;
        byte[] frame = new byte[w * h * 3 / 2];
        // The whole luma plane is white (255).
        Arrays.fill(frame, 0, w * h, (byte) 255);
        byte[] line = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < line.length; i++) {
            // On the middle row, from a quarter of the width in, each UTF-8 byte of the text fills
            // two luma bytes, followed by a 0 byte. Byte i takes offsets start+3i and start+3i+1,
            // and start+3i+2 is 0. At 640x480, start is 240*640+160 = 153760.
            Arrays.fill(frame, (h / 2) * w + w / 4 + i * 3, (h / 2) * w + w / 4 + i * 3 + 2, line[i]);
            frame[(h / 2) * w + w / 4 + i * 3 + 2] = 0;
        }
        // Hands the frame to the screen as if the camera had delivered it; the camera argument is
        // null.
        camera.onPreviewFrame(frame, null);
    }

    /** getAloneOCR: the page gets what the camera screen read from the card it was shown. */
    private JSONObject scan(String ocrType, String cardText) throws Exception {
        String cb = "cb" + (++calls);
        page.getAloneOCR("{'callback':'" + cb + "','ocrType':'" + ocrType + "'}");
        showCard(cardText);
        return new JSONObject(answerTo(cb));
    }

    @Test
    public void ocrReadsBankCardAndBothIdCardSides() throws Exception {
        // Only the card number is printed on the card, so the bank name must come from the number
        // itself.
        JSONObject card = scan("bankCard", CARDS[0][0]);
        assertEquals(CARDS[0][0] + " 工商银行", card.getString("cardNo") + " " + card.getString("bankName"));
        JSONObject front = scan("front", "张三|110101199001011237|北京市东城区|汉");
        assertEquals("张三 110101199001011237", front.getString("name") + " " + front.getString("idNum"));
        assertTrue(front.getString("image").length() > 100);
        // Dates printed as 2015.01.01 must come back as 2015-01-01.
        JSONObject back = scan("back", "北京市公安局|2015.01.01-2035.01.01");
        assertEquals("北京市公安局 2015-01-01 2035-01-01", back.getString("issuingAuthority") + " "
                + back.getString("startDate") + " " + back.getString("endDate"));
    }

    /** The password screen the page opened: types the PIN into its fields and confirms. */
    private CustomPWDActivity typePin(String pin) throws InterruptedException {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Skips any other screens started before the PIN screen; started intents are taken one by
        // one, in order.
        while (!started.getComponent().getClassName().equals(CustomPWDActivity.class.getName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        return typePin(Robolectric.buildActivity(CustomPWDActivity.class, started).setup().get(), pin);
    }

    private CustomPWDActivity typePin(CustomPWDActivity screen, String pin) throws InterruptedException {
        // Both PIN fields get the same value.
        for (int id : new int[] {R.id.password_kl, R.id.password_kl2}) {
            ((EditText) screen.findViewById(id)).setText(pin);
        }
        // A second tap within 800 ms (wall clock) is taken for a repeat (ClickGuard).
        Thread.sleep(800);
        screen.findViewById(R.id.btn_pwd).performClick();
        return screen;
    }

    @Test
    public void corePasswordSetThenTradePasswordChecked() throws Exception {
        page.setCorePassword("{'callback':'set'}");
        typePin("135790");
        // The PIN reaches the page only as the keyboard's RSA cipher (2048 bits, hex).
        assertTrue(new JSONObject(answerTo("set")).getString("pwd").matches("[0-9a-f]{512}"));
        page.checkTradePwd("{'callback':'check','pwdType':'core'}");
        typePin("135790");
        // The page gets the PIN 200 ms after the screen closes.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // 512 hex characters are 256 bytes, that is 2048 bits.
        assertTrue(new JSONObject(answerTo("check")).getString("pwd").matches("[0-9a-f]{512}"));
    }

    @Test
    public void faceCheckForForgottenPasswordPassesOnlyTheRecordedFace() throws Exception {
        cards.recordFace("110101199001011237", Base64.encodeToString(FACE, Base64.NO_WRAP));
        for (int i = 0; i < 2; i++) {
            // The first round shows the recorded face and must answer 'Y'. The second shows other
            // bytes and must answer 'N'.
            LivenessActivity.cameraFrame = i == 0 ? FACE : new byte[] {(byte) 0xff, (byte) 0xd8, 9, 9};
            page.faceDetector4ForgetPwd("{'callback':'face" + i + "','name':'张三','idcardNo':'110101199001011237','USER_INFO':'1'}");
            Robolectric.buildActivity(LivenessActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            assertEquals(i == 0 ? "'Y'" : "'N'", answerTo("face" + i));
        }
    }

    /** The device's camera: a picture taken is the JPEG of the scene it is pointed at. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * JPEG bytes set by takePhoto before the photo screen opens; takePicture hands them back.
         */
        static byte[] scene;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback cb) {
            // Focus reports success at once, so the photo screen can go on to take the picture.
            cb.onAutoFocus(true, null);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called; the shutter and raw callbacks are not.
            jpeg.onPictureTaken(scene, null);
        }
    }

    @Test
    @Config(shadows = PhotoCamera.class)
    public void photoTakenOnThePhotoScreenReachesThePage() throws Exception {
        page.getAloneHoldCertificatePhotograph("{'callback':'photo'}");
        takePhoto();
        assertTrue(new JSONObject(answerTo("photo")).getString("image").length() > 100);
    }

    /** On the photo screen the page opened: takes the picture and confirms it. */
    private void takePhoto() throws Exception {
        Bitmap scene = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        // A plain 90x60 picture in one colour, compressed to JPEG at quality 90, becomes the
        // scene.
        scene.eraseColor(0xff336699);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        scene.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PhotoCamera.scene = jpeg.toByteArray();
        // Registers camera 1 for the photo screen.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        final CameraPhotoActivity screen = Robolectric.buildActivity(CameraPhotoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The buttons are taken by position in the first child of the content view: child 1 takes
        // the picture and child 3 confirms it.
        final ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(1).performClick();
        final File dir = new File(screen.getExternalCacheDir(), "images");
        // The picture is confirmed only after a non-empty file appears in the images folder of the
        // external cache.
        assertTrue(AppStart.await(() -> dir.list() != null && dir.list().length > 0 && new File(dir, dir.list()[0]).length() > 0));
        Thread.sleep(200);
        buttons.getChildAt(3).performClick();
    }
}
