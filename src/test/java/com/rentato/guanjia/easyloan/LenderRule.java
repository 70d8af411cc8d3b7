package com.rentato.guanjia.easyloan;

import android.app.Application;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.PreferenceManager;
import com.rentato.guanjia.easyloan.base.SPComm;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.http.core.PersistentCookieStore;
import com.rentato.guanjia.easyloan.tools.JsonUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;

import lender.LenderServer;

/** Starts the lender stand-in in-process on a free loopback port and points the app's HTTP at it. */
public class LenderRule extends ExternalResource {
    public LenderServer lender;

    @Override
    protected void before() throws Exception {
        newProcess();
        lender = new LenderServer(0);
        AppDriver.useProxy(lender.port());
    }

    @Override
    protected void after() {
        lender.stop();
    }

    /** As a new process of the app: its singletons start empty (each test starts so). */
    public static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{OkHttpClientManager.class, CommInfo.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Leaves the state an earlier login of this mobile leaves behind: its session cookie and the saved login flag. */
    public void savedLogin(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        HttpCookie cookie = new HttpCookie("JSESSIONID", lender.openSession(mobile));
        cookie.setPath("/");
        cookie.setVersion(0);
        new PersistentCookieStore(app).add(URI.create("http://wap.lender.example/"), cookie);
        PreferenceManager preferences = new PreferenceManager(app, SPComm.LOGIN);
        preferences.savePreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN, true);
        preferences.savePreferenceString(SPComm.LOGIN_COOKIE, JsonUtil.toJson(Collections.singletonList(cookie)));
    }
}
