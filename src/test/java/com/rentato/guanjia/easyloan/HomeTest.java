package com.rentato.guanjia.easyloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.fragment.ApplyWithdrawalFragment;
import com.rentato.guanjia.easyloan.fragment.CheckingFragment;
import com.rentato.guanjia.easyloan.fragment.DisableFragment;
import com.rentato.guanjia.easyloan.fragment.HomeFragment;
import com.rentato.guanjia.easyloan.fragment.MainFragment;
import com.rentato.guanjia.easyloan.fragment.RefuseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Home for a logged-in user: the child that the process status picks, pull to refresh, the location report. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String MOBILE = "13800000002";

    @Rule
    public LenderRule server = new LenderRule();

    private HomeFragment homeFragment;

    private Activity home(String status) {
        // Both must be staged before setup() below, since setup() starts the activity and its
        // first status request.
        server.savedLogin(MOBILE);
        server.lender.setStatus(MOBILE, status);
        // Sets the in-memory login flag beside the saved preference that savedLogin writes.
        CommInfo.getInstance().setLogin(true);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homeFragment = (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("HomeFragment");
        return home;
    }

    private Fragment child() {
        return homeFragment.getChildFragmentManager().findFragmentById(R.id.frame_main);
    }

    private void refreshShows(String status, Class<? extends Fragment> expected) throws Exception {
        server.lender.setStatus(MOBILE, status);
        // Passing null means this refresh path must not read its view argument.
        homeFragment.onPullDownToRefresh(null);
        // The status is the failure message, so a stalled case names itself.
        assertTrue(status, AppDriver.runUntil(() -> expected.isInstance(child()), 10));
    }

    @Test
    public void processStatusPicksTheChildAndPullToRefreshAsksAgain() throws Exception {
        home("-2");
        assertTrue(AppDriver.runUntil(() -> child() instanceof DisableFragment, 10));
        refreshShows("00", MainFragment.class);
        refreshShows("11", CheckingFragment.class);
        refreshShows("30", RefuseFragment.class);
        refreshShows("205", ApplyWithdrawalFragment.class);
    }

    @Test
    public void locationFixIsReportedToTheLender() throws Exception {
        home("00");
        AppDriver.runUntil(() -> child() instanceof MainFragment, 10);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        // Delivers the fix straight to the application's listener, as the location SDK would.
        UIApplication.location.myListener.onLocationChanged(fix);
        assertTrue(AppDriver.runUntil(() -> server.lender.lastLocation(MOBILE) != null, 10));
        Map<String, String> reported = server.lender.lastLocation(MOBILE);
        // The double 120.17 arrives at the lender as the text "120.17".
        assertEquals("120.17", reported.get("longitude"));
        assertEquals("杭州市", reported.get("cityName"));
    }
}
