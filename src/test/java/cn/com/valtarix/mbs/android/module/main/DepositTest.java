/*
 * Checks the deposit tab of MainActivity against the shell stub from ShellSupport. Three products
 * and two rates are seeded. The test then covers the list, the chart's rate request, product taps
 * logged out and logged in, a pull to refresh and a cert-expired session. An extra bank handler
 * records the loginId of each token request, so the test can show that a logged-in tap on the
 * product without a page reaches the token endpoint for ZHANG.
 */
package cn.com.valtarix.mbs.android.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.valtarix.mbs.android.module.launch.view.LoginActivity;
import cn.com.valtarix.mbs.android.module.main.view.DepositFragment;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.brinevik.mbank.app.android.web.NativeChartPlugin;
import com.brinevik.mbank.app.flow.UserManager;
import com.valtarix.mbs.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppStart;

/** The deposit tab's products, pull to refresh, rate chart and product taps, logged out, in and cert-expired. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest extends ShellSupport {

    @Test
    public void productsChartRefreshAndTaps() throws Exception {
        // D1 is seeded with false and opens its page while logged out; D2, seeded with true, sends
        // the user to LoginActivity until a login has happened.
        shell.addProduct("deposit", "D1", "Demand", "page/04/d1.html", false, "0.35%", "随存随取");
        shell.addProduct("deposit", "D2", "Fixed 1Y", "page/04/d2.html", true, "1.75%", "起存50元");
        // This product has no page URL. After login its tap, at position 2, ends in a token
        // request instead of a page.
        shell.addProduct("deposit", "999999", "Staff Loan", "", true, "", "");
        shell.addRate("1Y", "1.75").addRate("3Y", "2.75");
        final List<String> tokenRequests = new ArrayList<String>();
        // The handler only records and returns null for every endpoint.
        app.bank.add((endpoint, request, session) -> {
            if ("login/tokenAcquire.do".equals(endpoint)) {
                tokenRequests.add(session.get("loginId").getAsString());
            }
            return null;
        });
        ActivityController<MainActivity> controller = main();
        final MainActivity main = controller.get();
        main.findViewById(R.id.rbTabDeposit).performClick();
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains("Demand | 随存随取")
                && AppStart.describe(main).contains("Staff Loan")));
        DepositFragment deposit = (DepositFragment) main.getCurrentFragment();
        final ListView list = (ListView) deposit.getView().findViewById(R.id.finance_listview);

        // The page's chart asks the native side for the rates (SysClientChartJs.requestData).
        final WebView page = (WebView) deposit.getView().findViewById(R.id.webview_fragment_finance);
        ((NativeChartPlugin) ReflectionHelpers.getField(deposit, "jsInterface")).requestData();
        // String.valueOf turns the null URL of the first polls into "null", so startsWith fails
        // instead of throwing. The contains call runs only once startsWith has passed.
        assertTrue(AppStart.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:getData(")
                && shadowOf(page).getLastLoadedUrl().contains("\"rate\":\"2.75\"")));

        // Position 0 is D1, which needs no login, so it opens its page tagged LC_PAGE.
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").endsWith("page/04/d1.html"));
        assertEquals("LC_PAGE", web.getStringExtra("PAGE_TAG"));
        // Position 1 is D2; while logged out it starts LoginActivity instead.
        list.performItemClick(null, 1, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shell.addProduct("deposit", "D3", "Fixed 3Y", "page/04/d3.html", true, "2.75%", "");
        pull(deposit.getView().findViewById(R.id.scrollview_pull_refresh));
        // D3 exists only on the server until the pull, which raises the adapter count from 3 to 4.
        assertTrue(AppStart.await(() -> list.getAdapter().getCount() == 4));

        login(controller, "13800000001", "abc123");
        // After login the same D2 tap opens its page.
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("URL").endsWith("page/04/d2.html"));
        list.performItemClick(null, 2, 2);
        assertTrue(AppStart.await(() -> tokenRequests.contains(ZHANG)));

        // While the card binding sets its password the session is cert-expired: products needing a login stay shut.
        UserManager.getInstance().setForceLogout(true);
        // The pause and resume make Main apply the forced-logout state. The message entry stays
        // visible, while the D2 tap now starts nothing.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.getUserView().getView().findViewById(R.id.message).getVisibility());
        list.performItemClick(null, 1, 1);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
