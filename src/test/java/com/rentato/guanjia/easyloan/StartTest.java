/*
 * Covers the app's start: LoadingActivity runs its update check and any saved login, then
 * AppDriver.follow picks up the next activity it starts. LenderRule's server shapes each case: no
 * login, a saved login, an answer that is a page, or an offered update. homeChild reads which
 * fragment home's frame holds, and LoginTest uses it too. The download-dialog test watches the
 * dialog's Timer thread directly to see that polling survives a missing row and stops on cancel.
 */
package com.rentato.guanjia.easyloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.fragment.MainFragment;
import com.rentato.guanjia.easyloan.tools.update.UpdateDownLoadService;
import com.rentato.guanjia.easyloan.tools.update.UpdateDownloadDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Start: splash, update check, home; a saved login is restored before home; an offered update is shown. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public LenderRule server = new LenderRule();

    /**
     * Reads the first fragment of home's manager and the fragment its child manager holds in
     * frame_main; before home adds its fragment, get(0) throws on the empty list.
     */
    static Fragment homeChild(Activity home) {
        Fragment homeFragment = ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(0);
        return homeFragment.getChildFragmentManager().findFragmentById(R.id.frame_main);
    }

    @Test
    public void loggedOutStartShowsHomeWithApply() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Activity home = AppDriver.follow(10);
        assertTrue(home instanceof HomeActivity);
        assertTrue(loading.isFinishing());
        // The wait's result is ignored here; the next line makes the assertion.
        AppDriver.runUntil(() -> homeChild(home) instanceof MainFragment, 10);
        assertTrue(homeChild(home) instanceof MainFragment);
        assertTrue(AppDriver.texts(home).contains("立即申请"));
    }

    @Test
    public void savedLoginIsRestoredAndUserInfoFetchedBeforeHome() throws Exception {
        server.savedLogin("13800000001");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity home = AppDriver.follow(10);
        assertTrue(home instanceof HomeActivity);
        assertTrue(CommInfo.getInstance().isLogin());
        assertEquals("13800000001", CommInfo.getInstance().getUserInfo().getMobile());
        // The restored session cookie comes first in CommInfo's cookie list, as it does after a
        // fresh login.
        assertEquals("JSESSIONID", CommInfo.getInstance().getCookieList().get(0).getName());
    }

    @Test
    public void savedLoginGoesHomeWhenTheUserInfoAnswerIsAPage() throws Exception {
        server.savedLogin("13800000001");
        // The user-info call gets a page instead of data; the start must still reach home and show
        // the timeout toast asserted below.
        server.answerWithPage();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertTrue(AppDriver.follow(10) instanceof HomeActivity);
        assertTrue(ShadowToast.showedToast("请求超时请重试"));
    }

    @Test
    public void newerVersionShowsUpdateDialogWhoseOkStartsTheDownload() throws Exception {
        // Here the second version is lower than the first, and the dialog has a cancel button;
        // forcedUpdateOffersNoCancel passes the same value twice and gets none.
        server.lender.setUpdate("2.2.0", "2.1.0", "app/easyloan-2.2.0.apk");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(dialog.findViewById(R.id.bt_cancel));
        dialog.findViewById(R.id.bt_ok).performClick();
        // A predicate that never holds runs the looper for the full limit of 1, letting the OK
        // click's work start the service.
        AppDriver.runUntil(() -> false, 1);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Drains started services until one names UpdateDownLoadService; a null result fails the
        // next assert.
        while (service != null && !UpdateDownLoadService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
        // The relative path given to setUpdate is joined to the wap host, so
        // "app/easyloan-2.2.0.apk" becomes the full URL here.
        assertEquals("http://wap.lender.example/app/easyloan-2.2.0.apk", service.getStringExtra("downloadurl"));
    }

    @Test
    public void downloadDialogPollsThroughAMissingRowAndStopsWhenDismissed() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        UpdateDownloadDialog dialog = new UpdateDownloadDialog(loading);
        dialog.show();
        // Threads are snapshotted before updateViews so the timer it starts can be told apart as a
        // new thread.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        dialog.updateViews(7);   // no download has this id
        Thread timer = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number; the last new one found is
            // taken.
            timer = !before.contains(t) && t.getName().startsWith("Timer-") ? t : timer;
        }
        Thread.sleep(300);
        // After 300 ms the thread is still running, so a query that returns no row for id 7 does
        // not end the polling.
        assertTrue(timer != null && timer.isAlive());
        dialog.cancel();   // as when the download fails
        timer.join(1000);
        // Cancelling the dialog must end the timer thread within the 1000 ms join.
        assertFalse(timer.isAlive());
    }

    @Test
    public void forcedUpdateOffersNoCancel() throws Exception {
        // With both versions equal the update is forced: OK only, no cancel, and a non-empty
        // description.
        server.lender.setUpdate("2.2.0", "2.2.0", "app/easyloan-2.2.0.apk");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.bt_ok));
        assertEquals(null, dialog.findViewById(R.id.bt_cancel));
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_content)).getText().length() > 0);
    }
}
