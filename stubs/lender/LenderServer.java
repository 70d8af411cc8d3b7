/*
 * Lender server stand-in for the easyloan app (tests and the start command).
 *
 * A small HTTP server (com.sun.net.httpserver + Gson) that plays the lender back end of
 * shared/design/lender-api.md. The app reaches it through -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT, so requests arrive in absolute form (POST http://wap.lender.example/loan/...)
 * and are answered by path. API calls are form posts answered with the flat JSON envelope
 * {resultCode, resultMessage, ...fields}; "90000000" means "no session". GETs serve the image
 * captcha, placeholder PNG images, the plain web pages under /revolving_loan/views/ (bill_detail.html shows the
 * logged-in user's loan that loanNo names), the customer-service web chat's stand-in page (/wapchat.html, from
 * stubs/lender/wapchat.html) and the update package file offered (a 1 MiB file at its appurl).
 *
 * State is in memory: users keyed by mobile, sessions by the JSESSIONID cookie set by login.do,
 * image and SMS codes keyed by mobile ("sent" by printing them; tests read them back).
 * main(): port from args[0] (default 38457); -Dlender.update=TARGET,OLDEST offers an update from the
 * start. What the lender decides is set by a line typed on stdin or sent to the admin port (the lender
 * port + 1), each calling a hook: "loan <mobile> 10|11|20|30", "depository <mobile> on|off",
 * "expire <mobile>", "update <targetversion> <oldest usable>", "authagain <mobile> <authType> on|off".
 */
package lender;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LenderServer {

    static final String OK = "00000000";
    static final String NO_SESSION = "90000000";
    static final String FAILED = "99999999";
    static final String ORGANIZATION_NO = "O20180111100888";
    static final String VIEWS = "/revolving_loan/views/";
    static final String WEB = "http://wap.lender.example" + VIEWS;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** One registered user (created by the first login of a mobile). */
    static class User {
        final String mobile;
        final String userNo;
        String clientId;
        String terminalNo = "";
        String personNo = "";
        String personName = "";
        String certNo = "";
        final List<Map<String, String>> certImages = new ArrayList<Map<String, String>>();
        String accountNo;               // bound disbursement card, null while none
        String status = "-1";           // processModel.status, lender-api.md §8.2
        String remainingDays = "";
        boolean firstLoan = true;
        boolean needOpenAccount = false;
        Map<String, String> apply;      // loanCreditApply {applyNo, status, applyTime}
        Map<String, String> credit;     // loanCredit
        final List<Map<String, String>> cards = new ArrayList<Map<String, String>>();   // bound cards (BankCardInfo fields + usable)
        String businessCode;                // SMS business password sent, not yet checked
        final List<Map<String, String>> loans = new ArrayList<Map<String, String>>();   // withdrawals (BillRecordInfo fields + applyNo)
        final AuthApi.State auth = new AuthApi.State();

        User(String mobile, String userNo) {
            this.mobile = mobile;
            this.userNo = userNo;
        }
    }

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>();      // session id -> mobile
    private final Map<String, String> imageCodes = new HashMap<String, String>();    // mobile -> captcha
    private final Map<String, String> smsCodes = new HashMap<String, String>();      // mobile -> SMS code
    private final Map<String, Map<String, String>> locations = new HashMap<String, Map<String, String>>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();             // file id -> uploaded bytes
    private String targetVersion = "2.1.3";
    private String oldestUsable = "2.1.3";
    private String appUrl = "app/easyloan-2.1.3.apk";
    private int sequence;

    /** Binds 127.0.0.1:port (0 = ephemeral) and starts serving. */
    public LenderServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 38457;
        LenderServer lender = new LenderServer(port);
        String update = System.getProperty("lender.update");
        if (update != null) {
            log(lender.command("update " + update.replace(',', ' ')));
        }
        System.out.println("lender stand-in listening on 127.0.0.1:" + lender.port()
                + " (the app reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + lender.port() + ")");
        System.out.println("lender: image and SMS codes are printed here instead of being sent");
        // the admin port (next to the lender port) takes the console's lines
        ServerSocket admin = new ServerSocket(lender.port() + 1, 50, InetAddress.getLoopbackAddress());
        Thread adminThread = new Thread(() -> {
            for (;;) {
                try (Socket s = admin.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            String answer = lender.command(line);
                            log("admin: " + line.trim() + " -> " + answer);
                            out.write(answer + "\n");
                            out.flush();
                        }
                    }
                } catch (IOException e) {
                    log("admin: " + e);
                }
            }
        }, "lender-admin");
        adminThread.setDaemon(true);
        adminThread.start();
        System.out.println("lender: type, or send to 127.0.0.1:" + (lender.port() + 1) + ", " + USAGE);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                System.out.println(lender.command(line));
            }
        }
    }

    static final String USAGE = "loan <mobile> 10|11|20|30 | depository <mobile> on|off | expire <mobile>"
            + " | update <targetversion> <oldest usable> | authagain <mobile> <authType> on|off";

    /**
     * One console or admin line, calling the hook it names; returns the answer. loan: the payout result of the user's
     * latest loan (10 paid out, 11 payout failed, 20 overdue, 30 settled); depository: whether withdrawals first open a
     * depository account; expire: ends the user's sessions; update: the version offered and the oldest usable one;
     * authagain: whether the user may do a done authentication item again.
     */
    synchronized String command(String line) {
        String[] p = line.trim().split("\\s+");
        String last = p[p.length - 1];
        boolean onOff = last.equals("on") || last.equals("off");
        switch (p[0]) {
            case "loan":
                if (p.length == 3 && p[2].matches("10|11|20|30")) {
                    User user = users.get(p[1]);
                    if (user == null || user.loans.isEmpty()) {
                        return "no loan of " + p[1];
                    }
                    String loanNo = user.loans.get(user.loans.size() - 1).get("loanNo");
                    LoanApi.setLoanStatus(this, p[1], loanNo, p[2]);
                    return "loan " + loanNo + " of " + p[1] + " set to " + p[2];
                }
                break;
            case "depository":
                if (p.length == 3 && onOff) {
                    LoanApi.setNeedOpenAccount(this, p[1], last.equals("on"));
                    return "depository account required for " + p[1] + ": " + last;
                }
                break;
            case "expire":
                if (p.length == 2) {
                    expireSessions(p[1]);
                    return "sessions of " + p[1] + " expired";
                }
                break;
            case "update":
                if (p.length == 3) {
                    setUpdate(p[1], p[2], "app/easyloan-" + p[1] + ".apk");
                    return "update offered: " + p[1] + " (oldest usable " + p[2] + "), http://wap.lender.example/" + appUrl;
                }
                break;
            case "authagain":
                if (p.length == 4 && onOff) {
                    String name = AuthApi.setAuthAgain(user(p[1]), p[2], last.equals("on"));
                    return name == null ? "no item " + p[2] : "authAgain of " + p[2] + " " + name + " for " + p[1] + ": " + last;
                }
                break;
            default:
                break;
        }
        return "usage: " + USAGE;
    }

    // ---- test hooks ---------------------------------------------------------------------------

    /** The version the update check offers (default: 2.1.3, i.e. nothing newer than the app). */
    public synchronized void setUpdate(String targetVersion, String oldestUsable, String appUrl) {
        this.targetVersion = targetVersion;
        this.oldestUsable = oldestUsable;
        this.appUrl = appUrl;
    }

    /** Opens a session for the mobile as login.do does, for runs that start from a saved login; returns its JSESSIONID. */
    public synchronized String openSession(String mobile) {
        user(mobile);
        String session = hex(16);
        sessions.put(session, mobile);
        return session;
    }

    /** Ends every live session of this mobile, as a session timeout on the lender does. */
    public synchronized void expireSessions(String mobile) {
        sessions.values().removeIf(mobile::equals);
        log("sessions of " + mobile + " expired");
    }

    /** The image captcha currently valid for this mobile, or null. */
    public synchronized String imageCode(String mobile) {
        return imageCodes.get(mobile);
    }

    /** The SMS login code currently valid for this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The last SMS code the auth endpoints sent to this user (card binding, operator/JD, provident fund), or null. */
    public synchronized String authCode(String mobile) {
        User user = users.get(mobile);
        return user == null ? null : user.auth.lastCode;
    }

    /** Runs an API call under /loan/ as the app of this user (created if unknown) would, for test set-up; returns the reply. */
    public synchronized Map<String, Object> call(String mobile, String api, Map<String, String> form) {
        return api(api, form, user(mobile), null, null);
    }

    /** The push client id sent with the last login of this mobile, or null. */
    public synchronized String clientId(String mobile) {
        User user = users.get(mobile);
        return user == null ? null : user.clientId;
    }

    /** The form fields of the last location.do from this user ("" = sent while logged out), or null. */
    public synchronized Map<String, String> lastLocation(String mobile) {
        return locations.get(mobile);
    }

    /** Whether the parameter lists offer the provident-fund cities (the default) or an empty list of them; kept by every instance. */
    public synchronized void offerFundCities(boolean offer) {
        AuthApi.PARAMETERS.put("ACCUMULATIONFUND_CITY", offer ? AuthApi.FUND_CITIES : new String[0][]);
    }

    /**
     * The review hook: sets the process status of a user (created if unknown) and fills in what
     * that status implies: an application for 00/11/2xx/30/90 (a new one after 90), a credit line
     * for 20/201..205, 30 days to wait for 30.
     */
    public synchronized void setStatus(String mobile, String status) {
        User user = user(mobile);
        user.status = status;
        if (Arrays.asList("00", "11", "20", "201", "203", "204", "205", "206", "30", "90").contains(status)) {
            if (user.apply == null || "90".equals(user.apply.get("status")) && !status.equals("90")) {
                user.apply = new LinkedHashMap<String, String>();
                user.apply.put("applyNo", "AP" + LocalDate.now().format(DAY) + String.format("%04d", ++sequence));
                user.apply.put("applyTime", LocalDateTime.now().format(TIME));
            }
            user.apply.put("status", status.startsWith("20") ? "20" : status);
        }
        if (status.startsWith("20") && !status.equals("206") && user.credit == null) {
            LocalDate today = LocalDate.now();
            user.credit = new LinkedHashMap<String, String>();
            user.credit.put("sceneTotalCreditQuota", "5000.00");
            user.credit.put("usableQuota", "5000.00");
            user.credit.put("usedQuota", "0.00");
            user.credit.put("totalNotRepayment", "0.00");
            user.credit.put("freezeQuota", "0.00");
            user.credit.put("startDate", today.format(DAY));
            user.credit.put("endDate", today.plusYears(1).format(DAY));
        }
        user.remainingDays = status.equals("30") ? "30" : "";
        log("status of " + mobile + " set to " + status);
    }

    // ---- dispatch -----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod())) {
                    get(ex, path, query);
                } else if ("POST".equals(ex.getRequestMethod()) && path.equals("/file/upload.do")) {
                    Map<String, Object> reply = AuthApi.upload(this, ex.getRequestHeaders().getFirst("Content-Type"),
                            ex.getRequestBody().readAllBytes());
                    send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                    log("POST " + path + " -> " + reply.get("resultCode") + " " + reply.get("resultMessage"));
                } else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/loan/")) {
                    Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    String session = session(ex);
                    User user = loggedIn(session);
                    Map<String, Object> reply = api(path.substring("/loan/".length()), form, user, session, ex);
                    if (reply == null) {
                        send(ex, 404, "text/plain", ("no such API: " + path).getBytes(StandardCharsets.UTF_8));
                        log("POST " + path + " -> 404");
                    } else {
                        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                        log("POST " + path + (user == null ? "" : " [" + user.mobile + "]") + " -> " + reply.get("resultCode")
                                + " " + reply.get("resultMessage"));
                    }
                } else {
                    send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** API calls under /loan/; null means unknown path. */
    private Map<String, Object> api(String api, Map<String, String> form, User user, String session, HttpExchange ex) {
        switch (api) {
            case "appManagerConfig/getAppUpdateConfig.do":
                return updateConfig();
            case "advert/getPositionInfos.do":
                return positionInfos(form.get("positionId"));
            case "location/collectLocation.do":
                locations.put(user == null ? "" : user.mobile, form);
                log("location of " + (user == null ? "a visitor" : user.mobile) + ": " + form.get("latitude") + ","
                        + form.get("longitude") + " " + form.get("provinceName") + " " + form.get("cityName"));
                return reply(OK, "");
            case "sms/getMobileMessage.do":
                return mobileMessage(form.get("mobile"), form.get("imageCode"));
            case "login.do":
                return login(form, ex);
            case "logout.do":
                if (session != null && sessions.remove(session) != null) {
                    ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=; Path=/; Max-Age=0");
                }
                return reply(OK, "安全退出");
            case "easyLoan/process/control.do":
                return user == null ? noSession() : control(user);
            case "userInfo/getUserInfo.do":
                return user == null ? noSession() : userInfo(user);
            case "authenticate/getCertImage.do":
                if (user == null) {
                    return noSession();
                }
                Map<String, Object> certs = reply(OK, "");
                certs.put("imageList", user.certImages);
                return certs;
            default:
                Map<String, Object> r = AuthApi.handle(this, api, form, user);
                return r != null ? r : LoanApi.handle(this, api, form, user);
        }
    }

    private void get(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.equals("/loan/sms/getImageCode.do")) {
            String mobile = query.get("mobile");
            String code = digits(4);
            imageCodes.put(mobile, code);
            log("image code for " + mobile + ": " + code);
            send(ex, 200, "image/png", captcha(code));
        } else if (path.equals("/" + appUrl)) {
            // a package of 1 MiB, so that a download's progress can be watched
            send(ex, 200, "application/vnd.android.package-archive", Arrays.copyOf(
                    ("easyloan " + targetVersion + " update package (lender stand-in)\n").getBytes(StandardCharsets.UTF_8), 1 << 20));
        } else if (path.equals(VIEWS + "zmxy.html") || path.equals(AuthApi.ZMXY_CALLBACK)) {
            send(ex, 200, "text/html;charset=UTF-8", AuthApi.zmxy(this, path, query.get("userNo")).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(LoanApi.GATEWAY)) {
            send(ex, 200, "text/html;charset=UTF-8", LoanApi.gateway(this, query).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(VIEWS + "bill_detail.html")) {
            send(ex, 200, "text/html;charset=UTF-8", LoanApi.billDetail(loggedIn(session(ex)), query.get("loanNo"))
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/wapchat.html")) {
            send(ex, 200, "text/html;charset=UTF-8", Files.readAllBytes(Paths.get("stubs/lender/wapchat.html")));
        } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
            boolean logo = path.toLowerCase().contains("logo");
            send(ex, 200, "image/png", placeholder(logo ? 48 : 320, logo ? 48 : 160, path.hashCode()));
        } else if (path.startsWith(VIEWS) && PAGES.containsKey(path.substring(VIEWS.length()))) {
            String title = PAGES.get(path.substring(VIEWS.length()));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>易贷 " + title + "</p></body></html>";
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- start, user, login -------------------------------------------------------------------

    private Map<String, Object> updateConfig() {
        Map<String, Object> r = reply(OK, "");
        r.put("size", "8.6M");
        r.put("targetversion", targetVersion);
        r.put("useableoldestversion", oldestUsable);
        r.put("appurl", appUrl);
        r.put("updatenoet1", "1. 优化借款流程");
        r.put("updatenoet2", "2. 修复已知问题");
        return r;
    }

    private Map<String, Object> mobileMessage(String mobile, String imageCode) {
        if (mobile == null || !mobile.matches("^1[3-9][0-9]{9}$")) {
            return reply(FAILED, "请输入正确的手机号码");
        }
        String expected = imageCodes.remove(mobile);   // one try per captcha
        if (expected == null) {
            return reply(FAILED, "图形验证码已失效，请刷新");
        }
        if (!expected.equalsIgnoreCase(imageCode == null ? "" : imageCode.trim())) {
            return reply(FAILED, "图形验证码错误");
        }
        String code = digits(6);
        smsCodes.put(mobile, code);
        log("SMS to " + mobile + ": 您的易贷验证码是" + code);
        return reply(OK, "短信验证码已发送");
    }

    private Map<String, Object> login(Map<String, String> form, HttpExchange ex) {
        String mobile = form.get("mobile");
        String expected = mobile == null ? null : smsCodes.get(mobile);
        if (expected == null) {
            return reply(FAILED, "请先获取短信验证码");
        }
        if (!expected.equals(form.get("password"))) {
            return reply(FAILED, "短信验证码错误");
        }
        smsCodes.remove(mobile);
        User user = user(mobile);
        user.clientId = form.getOrDefault("clientId", "");
        user.terminalNo = form.getOrDefault("terminalNo", "");
        log("login of " + mobile + ", push client id " + user.clientId);
        String session = hex(16);
        sessions.put(session, mobile);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return reply(OK, "登录成功");
    }

    private Map<String, Object> userInfo(User user) {
        Map<String, Object> r = reply(OK, "");
        r.put("alias", user.terminalNo);
        r.put("personNo", user.personNo);
        r.put("sourceOrganizationNo", ORGANIZATION_NO);
        r.put("mobile", user.mobile);
        r.put("face", "");
        r.put("userNo", user.userNo);
        r.put("personName", user.personName);
        r.put("certNo", user.certNo);
        r.put("score", "");
        r.put("businessPwd", "0");
        r.put("accountTotal", String.valueOf(user.accountNo == null ? 0 : 1));
        r.put("oneKeyLoan", "0");
        return r;
    }

    private Map<String, Object> control(User user) {
        AuthApi.review(this, user);
        Map<String, Object> model = new LinkedHashMap<String, Object>();
        model.put("status", user.status);
        model.put("personNo", user.personNo);
        model.put("remainingDays", user.remainingDays);
        model.put("firstLoan", user.firstLoan);
        model.put("needOpenAccount", user.needOpenAccount);
        model.put("loanCreditApply", user.apply);
        model.put("loanCredit", user.credit);
        model.put("accountResult", user.accountNo == null ? null : Collections.singletonMap("accountNo", user.accountNo));
        model.put("authItems", AuthApi.itemList(user));
        Map<String, Object> r = reply(OK, "");
        r.put("processModel", model);
        return r;
    }

    // ---- ads (static data) --------------------------------------------------------------------

    private Map<String, Object> positionInfos(String positionId) {
        Map<String, Object> r = reply(OK, "");
        List<Map<String, Object>> positions = new ArrayList<Map<String, Object>>();
        String[][] ads = ADS.get(positionId);
        if (ads != null) {
            List<Map<String, String>> contents = new ArrayList<Map<String, String>>();
            for (int i = 1; i < ads.length; i++) {
                Map<String, String> c = new LinkedHashMap<String, String>();
                c.put("contentId", positionId + "0" + i);
                c.put("positionId", positionId);
                c.put("contentName", ads[i][0]);
                c.put("contentRem", ads[i][0]);
                c.put("imageUrl", ads[i][1]);
                c.put("linkType", ads[i][2]);
                c.put("content", ads[i][3]);
                c.put("defaultContent", "");
                contents.add(c);
            }
            Map<String, Object> position = new LinkedHashMap<String, Object>();
            position.put("positionId", positionId);
            position.put("positionName", ads[0][0]);
            position.put("contentNum", String.valueOf(contents.size()));
            position.put("contentList", contents);
            positions.add(position);
            Map<String, Object> info = new LinkedHashMap<String, Object>(position);
            info.remove("contentList");
            r.put("positionInfo", info);
        }
        r.put("positionList", positions);
        return r;
    }

    /** positionId -> {position name}, then {contentName, imageUrl (relative to IMAGE_SERVER), linkType, content}. */
    static final Map<String, String[][]> ADS = new HashMap<String, String[][]>();
    static {
        ADS.put("20180312100433", new String[][]{{"首页主图"},
                {"易贷 随借随还", "images/ad/home_main.png", "01", ""}});
        ADS.put("20180312100437", new String[][]{{"提现页轮播"},
                {"新用户专享", "images/ad/withdraw_banner1.png", "04", WEB + "activity.html?id=1"},
                {"按时还款 提升额度", "images/ad/withdraw_banner2.png", "01", ""}});
        ADS.put("20180312100435", new String[][]{{"个人中心悬浮球"},
                {"贷款精选", "images/ad/personal_ball.png", "04", WEB + "activity.html?id=2"}});
    }

    /** Web pages (lender-api.md §6.1) and their titles. */
    static final Map<String, String> PAGES = new HashMap<String, String>();
    static {
        PAGES.put("registration_agreement.html", "注册协议");
        PAGES.put("contract.html", "借款合同");
        PAGES.put("accident_insurance.html", "意外险说明");
        PAGES.put("problem.html", "常见问题");
        PAGES.put("about.html", "关于我们");
        PAGES.put("supermarket.html", "贷款精选");
        PAGES.put("activity.html", "活动详情");
    }

    // ---- helpers ------------------------------------------------------------------------------

    User user(String mobile) {
        User user = users.get(mobile);
        if (user == null) {
            user = new User(mobile, String.format("U%08d", ++sequence));
            users.put(mobile, user);
            log("new user " + user.userNo + " for " + mobile);
        }
        return user;
    }

    /** The user whose session this is, or null. */
    private User loggedIn(String session) {
        return session == null || !sessions.containsKey(session) ? null : users.get(sessions.get(session));
    }

    static Map<String, Object> reply(String code, String message) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("resultCode", code);
        r.put("resultMessage", message);
        return r;
    }

    static Map<String, Object> noSession() {
        return reply(NO_SESSION, "登录已失效，请重新登录");
    }

    private static String session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String cookie : header.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** Parses a urlencoded form or query; the first value of a repeated key wins. */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
            if (!key.isEmpty()) {
                form.putIfAbsent(key, kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    static void log(String line) {
        System.out.println("lender: " + line);
    }

    // ---- images -------------------------------------------------------------------------------

    /** 3x5 pixel digits 0-9, row by row. */
    static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111"};

    /** The captcha: the code's digits drawn 5x scaled on a light background with noise. */
    private byte[] captcha(String code) {
        int w = 10 + 20 * code.length(), h = 40;
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = random.nextInt(8) == 0 ? 0xB0B0C0 : 0xF2F2F2;
        }
        for (int d = 0; d < code.length(); d++) {
            String glyph = FONT[code.charAt(d) - '0'];
            int x0 = 10 + 20 * d, y0 = 5 + random.nextInt(6);
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) == '1') {
                    for (int y = 0; y < 5; y++) {
                        for (int x = 0; x < 5; x++) {
                            px[(y0 + i / 3 * 5 + y) * w + x0 + i % 3 * 5 + x] = 0x1A4D8F;
                        }
                    }
                }
            }
        }
        return png(w, h, px);
    }

    private static byte[] placeholder(int w, int h, int seed) {
        int[] px = new int[w * h];
        Arrays.fill(px, 0x808080 | (seed & 0x7F7F7F));
        return png(w, h, px);
    }

    /** A minimal RGB PNG encoder. */
    static byte[] png(int w, int h, int[] rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                int c = rgb[y * w + x];
                raw[p++] = (byte) (c >> 16);
                raw[p++] = (byte) (c >> 8);
                raw[p++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
