package cn.com.valtarix.mbs.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import cn.com.valtarix.mbs.android.model.SignCodeResponse;
import cn.com.valtarix.mbs.android.model.SignInfoRequest;

import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.http2.ResponseDecryptor;
import com.brinevik.mbank.app.config.ServerConfig;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.net.UrlHelper;
import com.brinevik.net.params.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stub.bank.BankServiceStub;

/**
 * A1 anti-tamper challenge over the app's own request stack (encrypted params, NetworkExecutor's
 * head check) against the bank-service stand-in: signatures made with the genuine certificate pass,
 * those of a re-signed app fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YTBaseApplication.class)
public class AntiTamperExchangeTest {
    private static final byte[] CERT = {0x30, 0x2a, 0x11, 0x7f, 0x05};
    private BankServiceStub bank;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(CERT)};
        // The hooks OBApplication.initNetworkCallbacks registers (OBApplication is not in the build yet).
        final Application ctx = app;
        HttpManager.setDecryptor(new HttpManager.StringDecryptor() {
            @Override
            public String decrypt(String body, String key) {
                return CryptoUtil.decryptMessage(ctx, body, key);
            }
        });
        ObjectResponseHandler.setDecryptor(new ResponseDecryptor() {
            @Override
            public String decrypt(String reply, String key) {
                return CryptoUtil.decryptResult(ctx, reply, key);
            }
        });
        bank = new BankServiceStub().start();
        ServerConfig.saveUrls(bank.getServiceUrl(), bank.getServiceUrl());
    }

    @After
    public void tearDown() {
        bank.stop();
    }

    private String challenge() throws Exception {
        final Object[] result = new Object[1];
        NetworkExecutor.sendRequest(SignCodeResponse.class, UrlHelper.getUrl("common/prevTamperCodeGet.do"),
                new RequestParams(0), new Capture(result));
        List<String> codes = ((SignCodeResponse) await(result)).getBody().getSignCode();
        Application app = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams(0);
        for (int i = 1; i <= 4; i++) {
            String rnd = CryptoUtil.generateRandomKey();
            params.put("SIGN_INFO" + i, CryptoUtil.sign(app, codes.get(i - 1), rnd));
            params.put("RND_CODE" + i, rnd);
        }
        result[0] = null;
        NetworkExecutor.sendRequest(SignInfoRequest.class, UrlHelper.getUrl("common/prevTamperCodeCheck.do"),
                params, new Capture(result));
        Object answer = await(result);
        return answer instanceof String ? (String) answer : "ok";
    }

    @Test
    public void genuineAppPassesAndResignedAppFails() throws Exception {
        bank.setCertificateDigest(BankServiceStub.digestOf(CERT));
        assertEquals("ok", challenge());

        bank.setCertificateDigest(BankServiceStub.digestOf(new byte[] {1, 2, 3}));
        assertEquals("CM0001", challenge());
    }

    private static Object await(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 500 && slot[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return slot[0];
    }

    private static class Capture implements ResponseCallback {
        private final Object[] slot;

        Capture(Object[] slot) {
            this.slot = slot;
        }

        @Override
        public void onSuccess(Object response) {
            slot[0] = response;
        }

        @Override
        public void onFailure(String code, String msg) {
            slot[0] = code; 
        }
    }
}
