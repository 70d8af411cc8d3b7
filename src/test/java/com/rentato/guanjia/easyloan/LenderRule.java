package com.rentato.guanjia.easyloan;

import android.app.Application;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.PreferenceManager;
import com.rentato.guanjia.easyloan.base.SPComm;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.http.core.PersistentCookieStore;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import lender.LenderServer;

/** Starts the lender stand-in in-process on a free loopback port and points the app's HTTP at it. */
public class LenderRule extends ExternalResource {
    public LenderServer lender;
    private HttpServer page;

    @Override
    protected void before() throws Exception {
        newProcess();
        lender = new LenderServer(0);
        AppDriver.useProxy(lender.port());
    }

    @Override
    protected void after() {
        OkHttpClientManager.cancelAll(); // a reply still on its way would reach the next test's screens
        lender.stop();
        if (page != null) {
            page.stop(0);
        }
    }

    /** From now on each HTTP request is answered 200 with an HTML page, as a Wi-Fi login page or a proxy's error page. */
    public void answerWithPage() throws IOException {
        page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            byte[] body = "<html><body>网络维护中</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        AppDriver.useProxy(page.getAddress().getPort());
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
