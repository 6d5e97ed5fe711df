package cn.com.valtarix.mbs.android.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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

import testsupport.AppStart;

/** A8: the home tab's products, banners and pop-up notices, logged out and for two users. */
@RunWith(RobolectricTestRunner.class)
public class FavorTest extends ShellSupport {

    @Test
    public void productsBannersAndPopups() throws Exception {
        shell.addProduct("select", "P1", "Smart Deposit", "page/04/p1.html", false, "4.15%", "起存1元", "随存随取");
        shell.addProduct("select", "P2", "Fixed 3Y", "page/04/p2.html", true, "3.25%", "", "");
        shell.addAdvert("bad", "Spring Gift", "AD1", PNG, "page/05/ad1.html");
        shell.addTask(ZHANG, "N1", "2", "Notice", "Branch closed on Friday", "2026-12-03");
        ActivityController<MainActivity> controller = main();
        final MainActivity main = controller.get();
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains("Smart Deposit | Top1 | 4.15%")
                && AppStart.describe(main).contains("Fixed 3Y") && AppStart.describe(main).contains("Spring Gift")));
        final ListView banners = (ListView) main.findViewById(R.id.fragment_list_activities_show);
        // The banner's picture comes from common/downImage.do into the image cache.
        assertTrue(AppStart.await(() -> ((AdvertisementInfo) banners.getAdapter().getItem(0))
                .getPHOTO_FEIL_PATH().startsWith("file://")));
        banners.performItemClick(null, 0, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("page/05/ad1.html"));
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.click_login)));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Li Si has no notices; Zhang San's pop-up shows once he logs in.
        login(controller, "13900000002", "pass88");
        AppStart.await(() -> false);
        assertEquals(false, ShadowDialog.getLatestDialog() instanceof BaseDialog);
        main.getUserView().getView().findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppStart.await(() -> AppStart.describe(main).contains(main.getString(R.string.click_login))));
        login(controller, "13800000001", "abc123");
        assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvContent) != null
                && "Branch closed on Friday".equals(text(ShadowDialog.getLatestDialog(), R.id.tvContent))));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
