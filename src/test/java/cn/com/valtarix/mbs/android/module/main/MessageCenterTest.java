/*
 * Exercises the side-menu message centre for two users through the ShellSupport shell stub. ZHANG
 * gets two tasks. The test checks the badge count, reads one message through
 * DetailsMessageActivity, and sees the count drop after Main resumes. A task removed on the server
 * disappears on a pull refresh. The second user starts with an empty centre that fills when a task
 * is added and the list is pulled.
 */
package cn.com.valtarix.mbs.android.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.com.valtarix.mbs.android.module.main.view.MainActivity;
import cn.com.valtarix.mbs.android.module.slidebar.view.MessageCenterActivity;

import com.brinevik.mbank.app.android.activity.DetailsMessageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valtarix.mbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppStart;

/** The message centre from the side menu: list, details, read state, refresh, for two users. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends ShellSupport {

    @Test
    public void listDetailsReadStateAndRefresh() throws Exception {
        // Type "0" tasks appear as messages, and these two make the menu badge read 2.
        shell.addTask(ZHANG, "T1", "0", "Bill", "Your bill is ready", "2026-12-01");
        shell.addTask(ZHANG, "T2", "0", "Rate", "Rates change", "2026-12-02");
        ActivityController<MainActivity> controller = main();
        final MainActivity main = controller.get();
        final View menu = main.getUserView().getView();
        login(controller, "13800000001", "abc123");
        assertTrue(AppStart.await(() -> "2".equals(text(menu, R.id.tv_messageNum))));

        menu.findViewById(R.id.message).performClick();
        final Activity centre = open(main);
        assertEquals(MessageCenterActivity.class, centre.getClass());
        assertTrue(AppStart.describe(centre).contains("Bill | 2026-12-01 | Your bill is ready | Rate"));
        final PullToRefreshListView list = (PullToRefreshListView) centre.findViewById(R.id.pull_to_refresh_listview);
        // Position 1 with id 0 opens the first message, T1, as the details check confirms.
        list.getRefreshableView().performItemClick(null, 1, 0);
        Activity details = open(centre);
        assertEquals(DetailsMessageActivity.class, details.getClass());
        assertTrue(AppStart.describe(details).contains("Bill | 2026-12-01 | Your bill is ready"));

        // Back in Main the read message no longer counts; withdrawn on the server, it leaves the list.
        controller.pause().resume();
        assertTrue(AppStart.await(() -> "1".equals(text(menu, R.id.tv_messageNum))));
        shell.removeTask(ZHANG, "T1");
        // The removal reaches the centre only through the pull.
        pull(list);
        assertTrue(AppStart.await(() -> !AppStart.describe(centre).contains("Bill")
                && AppStart.describe(centre).contains("Rates change")));

        // Li Si has no messages: the empty centre fills on a refresh once one arrives.
        menu.findViewById(R.id.login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // After logout the message entry is hidden.
        assertTrue(AppStart.await(() -> menu.findViewById(R.id.message).getVisibility() == View.GONE));
        login(controller, "13900000002", "pass88");
        // Waiting for the username makes sure the second login has finished before the menu is
        // used.
        assertTrue(AppStart.await(() -> "Li Si".equals(text(menu, R.id.tv_username))));
        AppStart.await(() -> false);
        menu.findViewById(R.id.message).performClick();
        final Activity empty = open(main);
        // The second user's centre opens with the no-message text shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_message).getVisibility());
        shell.addTask(LI, "T3", "0", "Welcome", "Welcome to mobile banking", "2026-12-04");
        // The new task appears only after the pull, and the empty text is hidden again.
        pull(empty.findViewById(R.id.pull_to_refresh_listview));
        assertTrue(AppStart.await(() -> AppStart.describe(empty).contains("Welcome to mobile banking")));
        assertEquals(View.GONE, empty.findViewById(R.id.tv_no_message).getVisibility());
    }
}
