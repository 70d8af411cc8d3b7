package lender;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lender stand-in: the endpoints of identity (image number, upload), binding a bank card (bank list, SMS code, bind, bind
 * again), the parameter lists, the authentication items and the credit application (state in LenderServer's users:
 * User.auth, User.cards, and LenderServer.uploads), and the pages standing in for the outside 芝麻信用 authorisation.
 *
 * Review rule: a submitted application (status 11) is decided 2 seconds later, at the next status query. It is approved
 * (credit line 5000.00) when the applicant's identity is verified, a bank card is bound, the required items
 * (紧急联系人, 手机运营商) are done and the ID number gives an age of 18 to 55; otherwise it is refused (status 30, 30 days).
 * An approved first applicant (no withdrawal yet) gets status 205, a face check, until a face image is on file (the
 * face upload, personFaceNew.do, then makes it 20); anyone else gets 20.
 */
final class AuthApi {

    static final long REVIEW_MILLIS = 2000;

    /** What these endpoints keep per user. */
    static final class State {
        final Set<String> imageNos = new HashSet<String>();             // image numbers issued to the user
        final Map<String, String> items = new HashMap<String, String>(); // authType -> authStatus ("02" = done)
        Map<String, Object> contact;        // the contact information, as showContactInformationAuth.do echoes it
        Map<String, String> pendingCard;    // card waiting for its SMS code: accountNo, bankName, ..., code
        Map<String, String> operator;       // operator/JD login in progress: authType, step (002/003), code
        Map<String, String> fund;           // provident-fund login in progress: outcome, polls, code
        String lastCode;                    // the last SMS code these endpoints sent (test hook)
        long reviewAt;                      // when a submitted application gets decided, 0 = none pending
        final Set<String> again = new HashSet<String>();                // authTypes the lender lets be done again (authAgain "1")
    }

    /** authType, authName, status ("1" = required), logo. AuthListActivity tells the kinds apart by authName. */
    static final String[][] ITEMS = {
            {"02", "紧急联系人", "1", "images/auth/contact.png"},
            {"01", "手机运营商", "1", "images/auth/operator.png"},
            {"03", "通讯录", "0", "images/auth/phonebook.png"},
            {"04", "芝麻信用", "0", "images/auth/zmxy.png"},
            {"05", "公积金", "0", "images/auth/fund.png"},
            {"11", "京东", "0", "images/auth/jd.png"}};

    /** The outside 芝麻信用 authorisation's callback: the 授权 link of zmxy.html lands here. */
    static final String ZMXY_CALLBACK = "/loan/authenticate/zmxyCallBack.do";

    /** bankNo, bankName (bank list), the short name a bound card carries, then the debit card BINs (first six digits). */
    static final String[][] BANKS = {
            {"ICBC", "中国工商银行", "工商银行", "622202", "622208", "621226"},
            {"ABC", "中国农业银行", "农业银行", "622848", "622845"},
            {"BOC", "中国银行", "中国银行", "621661", "621785"},
            {"CCB", "中国建设银行", "建设银行", "621700", "622700"},
            {"BCM", "交通银行", "交通银行", "622262"},
            {"CMB", "招商银行", "招商银行", "621483", "622588"},
            {"PSBC", "中国邮政储蓄银行", "邮储银行", "621799", "622188", "621098"},
            {"CITIC", "中信银行", "中信银行", "622690"},
            {"CEB", "中国光大银行", "光大银行", "622660"},
            {"CIB", "兴业银行", "兴业银行", "622909"},
            {"CMBC", "中国民生银行", "民生银行", "622622"},
            {"SPDB", "浦发银行", "浦发银行", "622521"},
            {"PAB", "平安银行", "平安银行", "622155"},
            {"HXB", "华夏银行", "华夏银行", "622630"},
            {"CGB", "广发银行", "广发银行", "622568"}};

    /** Provident-fund cities: code, name, login types offered, the code step after login ("sms" or none). */
    static final String[][] FUND_CITIES = {
            {"110100", "北京", "12", "sms"}, {"310100", "上海", "1", ""}, {"320100", "南京", "12", ""},
            {"320500", "苏州", "12", "sms"}, {"330100", "杭州", "123", "sms"}, {"330200", "宁波", "12", ""},
            {"440100", "广州", "12", "sms"}, {"440300", "深圳", "123", ""}, {"420100", "武汉", "12", ""},
            {"510100", "成都", "12", "sms"}, {"500100", "重庆", "1", ""}, {"340100", "合肥", "12", ""}};

    /** Fund login types: login_type -> label, then the fields as name/label pairs. */
    static final Map<String, String[]> FUND_LOGINS = new LinkedHashMap<String, String[]>();
    static {
        FUND_LOGINS.put("1", new String[]{"公积金账号", "account", "公积金账号", "password", "查询密码"});
        FUND_LOGINS.put("2", new String[]{"身份证号", "idcard", "身份证号", "password", "查询密码"});
        FUND_LOGINS.put("3", new String[]{"手机号", "mobile", "手机号", "password", "登录密码"});
    }

    /** The lists of common/getParameters.do by class code: code, value. */
    static final Map<String, String[][]> PARAMETERS = new HashMap<String, String[][]>();
    static {
        PARAMETERS.put("ACCUMULATIONFUND_CITY", FUND_CITIES);
        PARAMETERS.put("EASY_LOAN_PURPOSE", new String[][]{{"01", "日常消费"}, {"02", "教育培训"}, {"03", "旅游出行"},
                {"04", "装修家居"}, {"05", "医疗健康"}});
    }

    /** The endpoints here that need a session. */
    static final Set<String> SESSION_APIS = new HashSet<String>(Arrays.asList("image/getImageNo.do",
            "authenticate/authCertInfo.do", "easyLoan/loanCreditApply/userCreditApplyInit.do",
            "easyLoan/loanCreditApply/userCreditApply.do", "bindCard/getMobileCodeForBind.do",
            "bindCard/getMobileCodeForBindAgain.do", "bindCard/toBind.do",
            "authentication/getAuthenticationItems.do", "fillInformation/showContactInformationAuth.do",
            "fillInformation/fillContactInformationAuth.do", "authentication/authPhoneContact.do",
            "authentication/getZmxyAuthUrl.do", "authentication/authOperatorOrEC.do",
            "authentication/getOperatorResetPwdMessage.do", "authentication/getAccumulationFundLoginElements.do",
            "authentication/accumulationFundLogin.do", "authentication/getAccumulationFundLoginStatus.do",
            "authentication/submitAccumulationFundLoginCode.do"));

    private static final Gson GSON = new Gson();
    private static final Pattern REGION = Pattern.compile("^(.+?(?:省|自治区|特别行政区|市))(.+?(?:市|自治州|地区|盟))(.+)$");

    private AuthApi() {
    }

    /** The reply to an API call under /loan/, or null when the path is not one of these. */
    static Map<String, Object> handle(LenderServer server, String api, Map<String, String> form, LenderServer.User user) {
        switch (api) {
            case "common/getParameters.do":
                return parameters(form.getOrDefault("classCodes", ""));
            case "bindCard/getBankList.do":
                return bankList();
            default:
                break;
        }
        if (!SESSION_APIS.contains(api)) {
            return null;
        }
        if (user == null) {
            return LenderServer.noSession();
        }
        switch (api) {
            case "image/getImageNo.do":
                return imageNo(server, user, form.getOrDefault("beginWith", ""));
            case "authenticate/authCertInfo.do":
                return certInfo(server, user, form);
            case "easyLoan/loanCreditApply/userCreditApplyInit.do":
                return creditApplyInit(server, user);
            case "easyLoan/loanCreditApply/userCreditApply.do":
                return submit(user, form.get("applyNo"));
            case "bindCard/getMobileCodeForBind.do":
                return codeForBind(server, user, form);
            case "bindCard/getMobileCodeForBindAgain.do":
                if (user.auth.pendingCard == null) {
                    return LenderServer.reply(LenderServer.FAILED, "请先获取短信验证码");
                }
                sendBindCode(server, user);
                return LenderServer.reply(LenderServer.OK, "验证码已发送");
            case "bindCard/toBind.do":
                return toBind(user, form.get("mobileCode"));
            case "authentication/getAuthenticationItems.do":
                return sameApply(user, form.get("applyNo")) ? items(user) : LenderServer.reply(LenderServer.FAILED, "申请不存在");
            case "fillInformation/showContactInformationAuth.do":
                return showContact(user);
            case "fillInformation/fillContactInformationAuth.do":
                return fillContact(user, form);
            case "authentication/authPhoneContact.do":
                return phoneContact(user, form.get("phoneContactList"));
            case "authentication/getZmxyAuthUrl.do":
                Map<String, Object> zmxy = LenderServer.reply(LenderServer.OK, "");
                zmxy.put("zmxyAuthenticateUrl", LenderServer.WEB + "zmxy.html?userNo=" + user.userNo);
                return zmxy;
            case "authentication/authOperatorOrEC.do":
                return operator(server, user, form);
            case "authentication/getOperatorResetPwdMessage.do":
                return resetPwdMessage(form.getOrDefault("mobile", ""));
            case "authentication/getAccumulationFundLoginElements.do":
                return fundElements(form.get("areaCode"));
            case "authentication/accumulationFundLogin.do":
                return fundLogin(user, form);
            case "authentication/getAccumulationFundLoginStatus.do":
                return fundStatus(server, user);
            default: // authentication/submitAccumulationFundLoginCode.do
                return fundCode(user, form.get("captcha"));
        }
    }

    // ---- identity -----------------------------------------------------------------------------

    private static Map<String, Object> imageNo(LenderServer server, LenderServer.User user, String beginWith) {
        String no = beginWith + LocalDate.now().format(LenderServer.DAY) + server.digits(8);
        user.auth.imageNos.add(no);
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("imageNo", no);
        return r;
    }

    /** file/upload.do: keeps the multipart part "file" and answers its id. No session needed (the uploader sends no cookie). */
    static Map<String, Object> upload(LenderServer server, String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        byte[] file = b < 0 ? null : part(body, ("--" + contentType.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1), "file");
        if (file == null) {
            return LenderServer.reply(LenderServer.FAILED, "请选择上传的文件");
        }
        String fid = "F" + server.hex(8);
        server.uploads.put(fid, file);
        LenderServer.log("upload " + fid + " (" + file.length + " bytes)");
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "上传成功");
        r.put("uploadFile", Collections.singletonMap("fid", fid));
        return r;
    }

    /** The content of the multipart part with this name, or null. */
    private static byte[] part(byte[] body, byte[] boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = new String(boundary, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (headEnd > 0 && headEnd < next && text.substring(start, headEnd).contains("name=\"" + name + "\"")) {
                return text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    /** authCertInfo.do: stores name, ID number and the card images; existCertNo "1" when another user holds the number. */
    private static Map<String, Object> certInfo(LenderServer server, LenderServer.User user, Map<String, String> form) {
        String name = form.getOrDefault("personName", "");
        String certNo = form.getOrDefault("certNo", "");
        if (name.isEmpty() || certNo.isEmpty()) {
            return LenderServer.reply(LenderServer.FAILED, "请输入姓名和身份证号");
        }
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        for (LenderServer.User other : server.users.values()) {
            if (other != user && certNo.equalsIgnoreCase(other.certNo)) {
                r.put("existCertNo", "1");
                return r;
            }
        }
        List<Map<String, String>> images = new ArrayList<Map<String, String>>();
        String imageList = form.getOrDefault("imageList", "");
        if (!imageList.isEmpty()) {
            try {
                images = GSON.fromJson(imageList, new TypeToken<List<Map<String, String>>>() { }.getType());
            } catch (JsonParseException e) {
                return LenderServer.reply(LenderServer.FAILED, "身份证照片信息有误");
            }
            for (Map<String, String> image : images) {
                if (!user.auth.imageNos.contains(image.get("imageNo")) || !server.uploads.containsKey(image.get("imageUrl"))) {
                    return LenderServer.reply(LenderServer.FAILED, "身份证照片未上传，请重新拍摄");
                }
            }
        }
        user.personName = name;
        user.certNo = certNo;
        if (user.personNo.isEmpty()) {
            user.personNo = "P" + user.userNo.substring(1);
        }
        for (Map<String, String> image : images) {
            user.certImages.removeIf(old -> Objects.equals(old.get("imageType"), image.get("imageType")));
            user.certImages.add(image);
        }
        r.put("existCertNo", "0");
        return r;
    }

    // ---- credit application -------------------------------------------------------------------

    private static Map<String, Object> creditApplyInit(LenderServer server, LenderServer.User user) {
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        if (user.personNo.isEmpty()) {
            r.put("status", "1");
            r.put("statusMessage", "请先完成身份认证");
        } else if (user.apply != null && "00".equals(user.apply.get("status"))) {
            r.put("applyNo", user.apply.get("applyNo"));
        } else if (user.status.equals("-1") || user.status.equals("90")) {
            server.setStatus(user.mobile, "00");
            r.put("applyNo", user.apply.get("applyNo"));
        } else {
            r.put("status", "1");
            r.put("statusMessage", "您已有进行中的申请");
        }
        return r;
    }

    private static boolean sameApply(LenderServer.User user, String applyNo) {
        return user.apply != null && user.apply.get("applyNo").equals(applyNo);
    }

    /** userCreditApply.do: submits the application for review (process status 11). */
    private static Map<String, Object> submit(LenderServer.User user, String applyNo) {
        if (!sameApply(user, applyNo)) {
            return LenderServer.reply(LenderServer.FAILED, "申请不存在");
        }
        if (!"00".equals(user.apply.get("status"))) {
            return LenderServer.reply(LenderServer.FAILED, "申请已提交，请勿重复提交");
        }
        user.status = "11";
        user.apply.put("status", "11");
        user.apply.put("applyTime", LocalDateTime.now().format(LenderServer.TIME));
        user.auth.reviewAt = System.currentTimeMillis() + REVIEW_MILLIS;
        return LenderServer.reply(LenderServer.OK, "提交成功");
    }

    /** Decides a submitted application once its review time has come (called by control.do). */
    static void review(LenderServer server, LenderServer.User user) {
        if (!"11".equals(user.status) || user.auth.reviewAt == 0 || System.currentTimeMillis() < user.auth.reviewAt) {
            return;
        }
        user.auth.reviewAt = 0;
        boolean approved = !user.personNo.isEmpty() && user.accountNo != null && ageFits(user.certNo);
        for (String[] item : ITEMS) {
            approved &= !item[2].equals("1") || "02".equals(user.auth.items.get(item[0]));
        }
        server.setStatus(user.mobile, approved ? approvedStatus(user) : "30");
    }

    /** The status of an approved application: 205 (face check) for a first applicant until a face image (P21) is on file, else 20. */
    static String approvedStatus(LenderServer.User user) {
        boolean face = false;
        for (Map<String, String> image : user.certImages) {
            face |= "P21".equals(image.get("imageType"));
        }
        return user.firstLoan && !face ? "205" : "20";
    }

    private static boolean ageFits(String certNo) {
        try {
            int age = Period.between(LocalDate.parse(certNo.substring(6, 14), LenderServer.DAY), LocalDate.now()).getYears();
            return age >= 18 && age <= 55;
        } catch (DateTimeParseException | IndexOutOfBoundsException e) {
            return false;
        }
    }

    /** The authentication items of the user, each with its status. */
    static List<Map<String, String>> itemList(LenderServer.User user) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String[] item : ITEMS) {
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("authType", item[0]);
            m.put("authName", item[1]);
            m.put("status", item[2]);
            m.put("authStatus", user.auth.items.getOrDefault(item[0], "01"));
            m.put("authLogo", item[3]);
            m.put("authAgain", user.auth.again.contains(item[0]) ? "1" : "0");
            m.put("authUserCode", "0");
            list.add(m);
        }
        return list;
    }

    private static Map<String, Object> items(LenderServer.User user) {
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("isMobileAuth", "1");
        r.put("isPersonAuth", "0");
        r.put("authItemList", itemList(user));
        return r;
    }

    /** Whether the lender lets this done item be done again (authAgain); the item's name, or null for no such item. */
    static String setAuthAgain(LenderServer.User user, String authType, boolean again) {
        for (String[] item : ITEMS) {
            if (item[0].equals(authType)) {
                if (again) {
                    user.auth.again.add(authType);
                } else {
                    user.auth.again.remove(authType);
                }
                return item[1];
            }
        }
        return null;
    }

    /**
     * The outside 芝麻信用 authorisation (GET): zmxy.html, the page zmxyAuthenticateUrl names, offers a link 授权 to
     * the callback, which marks item 04 done for the user and links back to the app (app:requestAuthList).
     */
    static String zmxy(LenderServer server, String path, String userNo) {
        String body;
        if (!path.equals(ZMXY_CALLBACK)) {
            body = "<p>易贷申请查询您的芝麻信用评分</p><p><a id=\"auth\" href=\"http://wap.lender.example" + ZMXY_CALLBACK
                    + "?userNo=" + userNo + "\">授权</a></p>";
        } else {
            String result = "用户不存在";
            for (LenderServer.User user : server.users.values()) {
                if (user.userNo.equals(userNo)) {
                    done(user, "04");
                    result = "授权成功";
                }
            }
            body = "<p>" + result + "</p><p><a id=\"back\" href=\"app:requestAuthList\">返回</a></p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>芝麻信用授权</title></head><body><h1>芝麻信用授权</h1>"
                + body + "</body></html>";
    }

    private static void done(LenderServer.User user, String authType) {
        user.auth.items.put(authType, "02");
        LenderServer.log("auth item " + authType + " of " + user.mobile + " done");
    }

    // ---- parameters and bank card -------------------------------------------------------------

    private static Map<String, Object> parameters(String classCodes) {
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        for (String classCode : classCodes.split(",")) {
            String[][] values = PARAMETERS.get(classCode.trim());
            if (values != null) {
                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                for (String[] v : values) {
                    Map<String, String> m = new LinkedHashMap<String, String>();
                    m.put("code", v[0]);
                    m.put("value", v[1]);
                    list.add(m);
                }
                r.put(classCode.trim(), list);
            }
        }
        return r;
    }

    private static Map<String, Object> bankList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < BANKS.length; i++) {
            Map<String, String> bank = new LinkedHashMap<String, String>();
            bank.put("bankNo", BANKS[i][0]);
            bank.put("bankName", BANKS[i][1]);
            bank.put("bankBigLogo", "images/bank/" + BANKS[i][0] + "_big.png");
            bank.put("bankSmallLogo", "images/bank/" + BANKS[i][0] + ".png");
            bank.put("payCardType", "DC");
            bank.put("sortNo", String.valueOf(i + 1));
            list.add(bank);
        }
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("bankList", list);
        return r;
    }

    /** getMobileCodeForBind.do: checks the holder and the card, keeps it pending and sends the SMS code. */
    private static Map<String, Object> codeForBind(LenderServer server, LenderServer.User user, Map<String, String> form) {
        if (!user.personName.equals(form.get("accountName")) || !user.certNo.equalsIgnoreCase(form.get("certNo"))) {
            return LenderServer.reply(LenderServer.FAILED, "持卡人须为申请人本人");
        }
        Map<String, String> card = card(form.get("accountNo"), form.getOrDefault("mobile", ""));
        if (card == null) {
            return LenderServer.reply(LenderServer.FAILED, "暂不支持该银行卡，请核对卡号或查看支持银行");
        }
        user.auth.pendingCard = card;
        sendBindCode(server, user);
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "验证码已发送");
        r.put("businessPwdStatus", "0");
        r.put("mobileCodeSendFlag", "1");
        return r;
    }

    /** The card as getAccountList.do lists it (usable), or null when the number is no debit card of a supported bank. */
    static Map<String, String> card(String accountNo, String mobile) {
        if (accountNo == null || !accountNo.matches("[0-9]{16,19}") || !luhn(accountNo)) {
            return null;
        }
        for (String[] bank : BANKS) {
            for (int i = 3; i < bank.length; i++) {
                if (accountNo.startsWith(bank[i])) {
                    Map<String, String> card = new LinkedHashMap<String, String>();
                    card.put("accountNo", accountNo);
                    card.put("bankName", bank[2]);
                    card.put("accountType", "DC");
                    card.put("bankSmallLogo", "images/bank/" + bank[0] + ".png");
                    card.put("mobile", mobile);
                    card.put("usable", "1");
                    return card;
                }
            }
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    /** A new SMS code for the pending card (a new card, or one bound again), to its reserved mobile. */
    static void sendBindCode(LenderServer server, LenderServer.User user) {
        Map<String, String> card = user.auth.pendingCard;
        sms(server, user, card.get("mobile"), "绑卡验证码");
        card.put("code", user.auth.lastCode);
    }

    /** toBind.do: binds the pending card when the SMS code matches. */
    private static Map<String, Object> toBind(LenderServer.User user, String mobileCode) {
        Map<String, String> card = user.auth.pendingCard;
        if (card == null) {
            return LenderServer.reply(LenderServer.FAILED, "请先获取短信验证码");
        }
        if (!card.get("code").equals(mobileCode)) {
            return LenderServer.reply(LenderServer.FAILED, "短信验证码错误");
        }
        user.auth.pendingCard = null;
        card.remove("code");
        bind(user, card);
        LenderServer.log("card " + card.get("accountNo") + " bound for " + user.mobile);
        return LenderServer.reply(LenderServer.OK, "绑卡成功");
    }

    /** Adds the card to the user's cards, usable (a card bound again replaces its old entry); the first becomes the disbursement card. */
    static void bind(LenderServer.User user, Map<String, String> card) {
        card.put("usable", "1");
        user.cards.replaceAll(old -> old.get("accountNo").equals(card.get("accountNo")) ? card : old);
        if (!user.cards.contains(card)) {
            user.cards.add(card);
        }
        if (user.accountNo == null) {
            user.accountNo = card.get("accountNo");
        }
    }

    private static void sms(LenderServer server, LenderServer.User user, String to, String what) {
        user.auth.lastCode = server.digits(6);
        LenderServer.log("SMS to " + to + ": 您的易贷" + what + "是" + user.auth.lastCode);
    }

    // ---- contact information, phone book ------------------------------------------------------

    private static Map<String, Object> showContact(LenderServer.User user) {
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        if (user.auth.contact != null) {
            r.putAll(user.auth.contact);
        } else {
            r.put("contactPersonList", new ArrayList<Object>());
        }
        return r;
    }

    /** fillContactInformationAuth.do: keeps the region (names split from the address prefix), street, company and contacts. */
    private static Map<String, Object> fillContact(LenderServer.User user, Map<String, String> form) {
        String homeAddress = form.getOrDefault("homeAddress", "");
        int space = homeAddress.indexOf(' ');
        Matcher region = REGION.matcher(space < 0 ? "" : homeAddress.substring(0, space));
        Map<String, Object> contact = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"homeProvinceCode", "homeCityCode", "homeDistrictCode", "companyName"}) {
            contact.put(key, form.getOrDefault(key, ""));
        }
        boolean named = region.matches();
        contact.put("homeProvinceName", named ? region.group(1) : "");
        contact.put("homeCityName", named ? region.group(2) : "");
        contact.put("homeDistrictName", named ? region.group(3) : "");
        contact.put("homeAddress", homeAddress.substring(space + 1));
        List<Map<String, String>> persons = new ArrayList<Map<String, String>>();
        for (String n : new String[]{"First", "Second"}) {
            Map<String, String> person = new LinkedHashMap<String, String>();
            person.put("contactType", form.getOrDefault("contactType" + n, ""));
            person.put("personName", form.getOrDefault("personName" + n, ""));
            person.put("mobile", form.getOrDefault("mobile" + n, ""));
            person.put("contactName", form.getOrDefault("contactName" + n, ""));
            persons.add(person);
        }
        contact.put("contactPersonList", persons);
        user.auth.contact = contact;
        done(user, "02");
        return LenderServer.reply(LenderServer.OK, "认证成功");
    }

    private static Map<String, Object> phoneContact(LenderServer.User user, String phoneContactList) {
        List<Object> contacts;
        try {
            contacts = GSON.fromJson(phoneContactList, new TypeToken<List<Object>>() { }.getType());
        } catch (JsonParseException e) {
            contacts = null;
        }
        if (contacts == null) {
            return LenderServer.reply(LenderServer.FAILED, "通讯录读取失败");
        }
        LenderServer.log("phone book of " + user.mobile + ": " + contacts.size() + " entries");
        done(user, "03");
        return LenderServer.reply(LenderServer.OK, "认证成功");
    }

    // ---- operator / JD ------------------------------------------------------------------------

    /**
     * authOperatorOrEC.do: a new login sends an SMS code (processCode 002); the right code finishes a JD login and
     * moves an operator login on to its query password (003, six digits, sent as queryPwd); then the item is done (0000).
     */
    private static Map<String, Object> operator(LenderServer server, LenderServer.User user, Map<String, String> form) {
        String authType = form.getOrDefault("authType", "");
        String captcha = form.getOrDefault("captcha", "");
        String queryPwd = form.getOrDefault("queryPwd", "");
        Map<String, String> login = user.auth.operator;
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        if (!authType.equals("01") && !authType.equals("11")) {
            return LenderServer.reply(LenderServer.FAILED, "认证类型有误");
        }
        if (captcha.isEmpty() && queryPwd.isEmpty()) {
            login = new HashMap<String, String>();
            login.put("authType", authType);
            login.put("step", "002");
            sms(server, user, form.getOrDefault("mobile", ""), authType.equals("01") ? "运营商认证验证码" : "京东认证验证码");
            login.put("code", user.auth.lastCode);
            user.auth.operator = login;
            return operatorStep(r, "002", "短信验证码已发送，请查收");
        }
        if (login == null || !login.get("authType").equals(authType)) {
            return operatorStep(r, "001", "认证已失效，请重新认证");
        }
        if (login.get("step").equals("002")) {
            if (!captcha.equals(login.get("code"))) {
                return operatorStep(r, "001", "短信验证码错误");
            }
            if (authType.equals("01")) {
                login.put("step", "003");
                return operatorStep(r, "003", "请输入查询密码");
            }
        } else if (!queryPwd.matches("[0-9]{6}")) {
            return operatorStep(r, "001", "查询密码错误");
        }
        user.auth.operator = null;
        done(user, authType);
        return operatorStep(r, "0000", "认证成功");
    }

    private static Map<String, Object> operatorStep(Map<String, Object> r, String processCode, String message) {
        r.put("resultMessage", message);
        r.put("processCode", processCode);
        return r;
    }

    /** The carrier's service number by the mobile's prefix; the service password is reset by calling it. */
    private static Map<String, Object> resetPwdMessage(String mobile) {
        String prefix = mobile.length() < 3 ? "" : mobile.substring(0, 3);
        String type = "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188".contains(prefix) ? "01"
                : "130 131 132 145 155 156 166 175 176 185 186".contains(prefix) ? "02" : "03";
        String serviceNo = type.equals("01") ? "10086" : type.equals("02") ? "10010" : "10000";
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("provinceName", "");
        info.put("mobileType", type);
        info.put("serviceNo", serviceNo);
        info.put("recommendMethod", "2");
        info.put("tipsMessage", "请拨打运营商客服电话重置服务密码");
        info.put("messageTemplate", "请拨打" + serviceNo + "重置服务密码");
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("mobileResetPwd", info);
        return r;
    }

    // ---- provident fund -----------------------------------------------------------------------

    private static String[] fundCity(String code) {
        for (String[] city : FUND_CITIES) {
            if (city[0].equals(code)) {
                return city;
            }
        }
        return null;
    }

    private static Map<String, Object> fundElements(String areaCode) {
        String[] city = fundCity(areaCode);
        if (city == null) {
            return LenderServer.reply(LenderServer.FAILED, "该城市暂未开通公积金认证");
        }
        List<Map<String, Object>> eles = new ArrayList<Map<String, Object>>();
        for (char type : city[2].toCharArray()) {
            String[] login = FUND_LOGINS.get(String.valueOf(type));
            List<Map<String, String>> fields = new ArrayList<Map<String, String>>();
            for (int i = 1; i < login.length; i += 2) {
                Map<String, String> field = new LinkedHashMap<String, String>();
                field.put("name", login[i]);
                field.put("label", login[i + 1]);
                fields.add(field);
            }
            Map<String, Object> ele = new LinkedHashMap<String, Object>();
            ele.put("login_type", String.valueOf(type));
            ele.put("label", login[0]);
            ele.put("fields", fields);
            eles.add(ele);
        }
        Map<String, String> help = new LinkedHashMap<String, String>();
        help.put("lable", "查询密码");
        help.put("value", "初始查询密码请到" + city[1] + "住房公积金管理中心柜台或官网获取");
        Map<String, Object> noti = new LinkedHashMap<String, Object>();
        noti.put("area_code", city[0]);
        noti.put("city", city[1]);
        noti.put("web_url", "");
        noti.put("tips", "请使用" + city[1] + "住房公积金管理中心官网的账号登录");
        noti.put("information", Collections.singletonMap("fields", Collections.singletonList(help)));
        Map<String, Object> elements = new LinkedHashMap<String, Object>();
        elements.put("loginEles", eles);
        elements.put("loginNoti", noti);
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("loginElements", elements);
        return r;
    }

    /**
     * accumulationFundLogin.do: checks the city, the login type and that every field of it is filled. The login then
     * runs: the first status query answers "processing", the next the outcome (failed for an ID number that is not 18
     * characters, a code step for the cities that have one, success otherwise).
     */
    private static Map<String, Object> fundLogin(LenderServer.User user, Map<String, String> form) {
        String[] city = fundCity(form.get("area_code"));
        String type = form.getOrDefault("login_type", "");
        if (city == null || type.length() != 1 || !city[2].contains(type)) {
            return LenderServer.reply(LenderServer.FAILED, "请选择公积金缴存城市和登录方式");
        }
        Map<String, String> values;
        try {
            values = GSON.fromJson(form.getOrDefault("loginEles", ""), new TypeToken<Map<String, String>>() { }.getType());
        } catch (JsonParseException e) {
            values = null;
        }
        String[] login = FUND_LOGINS.get(type);
        for (int i = 1; i < login.length; i += 2) {
            if (values == null || values.get(login[i]) == null || values.get(login[i]).isEmpty()) {
                return LenderServer.reply(LenderServer.FAILED, "请填写" + login[i + 1]);
            }
        }
        Map<String, String> fund = new HashMap<String, String>();
        fund.put("polls", "0");
        fund.put("outcome", values.containsKey("idcard") && values.get("idcard").length() != 18 ? "3" : city[3].isEmpty() ? "1" : "2");
        user.auth.fund = fund;
        return LenderServer.reply(LenderServer.OK, "登录中");
    }

    private static Map<String, Object> fundStatus(LenderServer server, LenderServer.User user) {
        Map<String, String> fund = user.auth.fund;
        if (fund == null) {
            return LenderServer.reply(LenderServer.FAILED, "请先登录公积金账号");
        }
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        if (fund.get("polls").equals("0")) {
            fund.put("polls", "1");
            r.put("loginStatus", "0");
            return r;
        }
        String outcome = fund.get("outcome");
        r.put("loginStatus", outcome);
        if (outcome.equals("1")) {
            user.auth.fund = null;
            done(user, "05");
        } else if (outcome.equals("2")) {
            r.put("type", "sms");
            if (!fund.containsKey("code")) {
                sms(server, user, user.mobile, "公积金登录验证码");
                fund.put("code", user.auth.lastCode);
            }
        } else {
            user.auth.fund = null;
            r.put("statusMessage", "身份证号或查询密码错误");
        }
        return r;
    }

    private static Map<String, Object> fundCode(LenderServer.User user, String captcha) {
        Map<String, String> fund = user.auth.fund;
        if (fund == null || !fund.containsKey("code")) {
            return LenderServer.reply(LenderServer.FAILED, "请先登录公积金账号");
        }
        if (!fund.get("code").equals(captcha)) {
            return LenderServer.reply(LenderServer.FAILED, "验证码错误");
        }
        user.auth.fund = null;
        done(user, "05");
        return LenderServer.reply(LenderServer.OK, "认证成功");
    }
}
