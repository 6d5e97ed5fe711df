/*
 * Runs the home tab of MainActivity against the ShellSupport stubs, seeding products, an advert,
 * notice tasks and cards before main() starts the app. The first test covers logged-out rendering
 * and a banner tap. It then logs in a user without notices, logs out, and logs in ZHANG to see the
 * notice pop-up and the hidden account total. popupWaitsForTheHomeTab shows that the pop-up is
 * held back until the home tab is selected. The last test checks that ticking never-prompt keeps
 * the notice away after AppStart.freshProcess.
 */
package cn.com.valtarix.mbs.android.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valtarix.mbs.android.dialog.BaseDialog;
import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.webview.view.WebViewActivity;

import com.brinevik.mbank.app.android.model.AdvertisementInfo;
import com.valtarix.mbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.bank.AccountEndpoints;
import testsupport.AppStart;

/** The home tab's products, banners and pop-up notices, logged out and for two users. */
@RunWith(RobolectricTestRunner.class)
public class FavorTest extends ShellSupport {

    @Test
    public void productsBannersAndPopups() throws Exception {
        // Products are ranked in the order they are added, so P1 renders as Top1 and P3 as Top3.
        shell.addProduct("select", "P1", "Smart Deposit", "page/04/p1.html", false, "4.15%", "起存1元", "随存随取");
        shell.addProduct("select", "P2", "Fixed 3Y", "page/04/p2.html", true, "3.25%", "", "");
        shell.addProduct("select", "P3", "Saver", "page/04/p3.html", false, "2.10%", "保本", "起存1元-");
        // The advert image is ShellSupport's PNG bytes, which the banner later downloads into the
        // image cache.
        shell.addAdvert("bad", "Spring Gift", "AD1", PNG, "page/05/ad1.html");
        // Only ZHANG has a notice, so the second user's login raises no pop-up.
        shell.addTask(ZHANG, "N1", "2", "Notice", "Branch closed on Friday", "2026-12-03");
        // Balances 1000.50 plus 200 give the 1,200.50 total asserted after ZHANG logs in.
        AccountEndpoints accounts = new AccountEndpoints().addCard(ZHANG, "6230000000001111", "1", "ONEBANK", "1000.50", "900")
                .addCard(ZHANG, "6230000000002222", "2", "ONEBANK", "200", "200");
        app.bank.add(accounts);
        ActivityController<MainActivity> controller = main();
        final MainActivity main = controller.get();
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains("Smart Deposit | Top1 | 4.15%")
                && AppStart.describe(main).contains("Fixed 3Y") && AppStart.describe(main).contains("Spring Gift")));
        // advert3 ending in "-" splits into its hints; advert2 keeps its own text.
        assertTrue(AppStart.describe(main).contains("Saver | Top3 | 2.10% | 保本 | 起存1元"));
        final ListView banners = (ListView) main.findViewById(R.id.fragment_list_activities_show);
        // The banner's picture comes from common/downImage.do into the image cache.
        assertTrue(AppStart.await(() -> ((AdvertisementInfo) banners.getAdapter().getItem(0))
                .getPHOTO_FEIL_PATH().startsWith("file://")));
        // Tapping banner 0 opens its page in WebViewActivity.
        banners.performItemClick(null, 0, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("page/05/ad1.html"));
        // Logged out, the home tab shows the click-to-login text and no dialog has appeared.
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.click_login)));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Li Si has no notices; Zhang San's pop-up shows once he logs in.
        login(controller, "13900000002", "pass88");
        // The condition never holds, so only the wait itself matters. Afterwards the latest dialog
        // must not be a BaseDialog.
        AppStart.await(() -> false);
        assertEquals(false, ShadowDialog.getLatestDialog() instanceof BaseDialog);
        // The eye toggle stays gone for the second user, who has no cards in the account stub.
        assertEquals(View.GONE, main.findViewById(R.id.iv_favor_fragment_eye_show).getVisibility());
        // Logging out needs the confirmation dialog, and the home tab must return to its
        // click-to-login text.
        main.getUserView().getView().findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains(main.getString(R.string.click_login))));
        login(controller, "13800000001", "abc123");
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null
                && "Branch closed on Friday".equals(text(ShadowDialog.getLatestDialog(), R.id.tvContent))));
        ShadowDialog.getLatestDialog().dismiss();
        // Zhang San's two cards make the total; the eye hides it on the server and shows it again.
        final TextView total = (TextView) main.findViewById(R.id.tv_account_all_property);
        assertTrue(AppStart.await(() -> "1,200.50".equals(total.getText().toString())));
        main.findViewById(R.id.iv_favor_fragment_eye_show).performClick();
        assertTrue(AppStart.await(() -> "******".equals(total.getText().toString())));
        // A pause and resume reloads the total, and it must stay masked.
        controller.pause().resume();
        assertTrue(AppStart.await(() -> "******".equals(total.getText().toString())));
    }

    /**
     * Reads the text of a TextView inside the dialog; it fails if the id is missing or is not a
     * TextView.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void popupWaitsForTheHomeTab() throws Exception {
        // A type "9" notice; the loan tab is selected before login, so the pop-up has to wait.
        shell.addTask(ZHANG, "N1", "9", "Notice", "Branch closed on Friday", "2026-12-03");
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        main.findViewById(R.id.rbTabLoan).performClick();
        login(controller, "13800000001", "abc123");
        AppStart.await(() -> false);
        assertEquals(false, ShadowDialog.getLatestDialog() instanceof BaseDialog);
        main.findViewById(R.id.rbTabFavor).performClick();
        // Only selecting the home tab lets the pop-up show.
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog));
        assertEquals("Branch closed on Friday", text(ShadowDialog.getLatestDialog(), R.id.tvContent));
    }

    @Test
    public void neverShowAgainKeepsTheNoticeAwayOnTheNextStart() throws Exception {
        shell.addTask(ZHANG, "N1", "2", "Notice", "Branch closed on Friday", "2026-12-03");
        login(main(), "13800000001", "abc123");
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog));
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.cbNeverPrompt)).setChecked(true);
        notice.findViewById(R.id.btnConfirm).performClick();

        AppStart.freshProcess();
        login(main(), "13800000001", "abc123");
        AppStart.await(() -> false);
        // After AppStart.freshProcess and a second login, exactly one BaseDialog is among all
        // shown dialogs: the first start's notice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BaseDialog).count());
    }
}
