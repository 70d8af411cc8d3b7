package lender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Lender stand-in: the endpoints of withdrawals, bank cards and bills (state in LenderServer's users), the
 * depository gateway page, the bill detail page, and the test hooks for cards and loans.
 */
public final class LoanApi {

    /** Products: periodType, periodValue, monthly interest rate. */
    static final String[][] PRODUCTS = {{"M", "3", "0.0120"}, {"M", "6", "0.0110"}, {"M", "12", "0.0100"}};
    static final String PERIOD_DEFAULT = "6";
    /** Accident insurance premium, per period, as a share of the amount. */
    static final BigDecimal INSURANCE_RATE = new BigDecimal("0.0020");
    static final BigDecimal MIN_AMOUNT = new BigDecimal(500);
    static final BigDecimal STEP = new BigDecimal(100);
    static final String GATEWAY = "/loan/depository/gateway.do";

    private static final byte[] KEY = new byte[32];   // signs the gateway's reqData
    static {
        new SecureRandom().nextBytes(KEY);
    }
    private static final Gson GSON = new Gson();

    private LoanApi() {
    }

    /** The reply to an API call under /loan/, or null when the path is not one of these. */
    static Map<String, Object> handle(LenderServer server, String api, Map<String, String> form, LenderServer.User user) {
        switch (api) {
            case "loanApply/getProductInfos.do":
            case "bindCard/getAccountList.do":
            case "bindCard/checkCardUsable.do":
            case "password/getSMSBussinessPassword.do":
            case "password/checkSMSBussinessPwd.do":
            case "plan/trialRepaymentPlan.do":
            case "easyLoan/loanApply/addLoanApply.do":
            case "depository/openAccount.do":
            case "plan/getLoanApplys.do":
            case "easyLoan/loanAccount/changeLoanAccount.do":
            case "authentication/personFaceNew.do":
                return user == null ? LenderServer.noSession() : call(server, api, form, user);
            default:
                return null;
        }
    }

    private static Map<String, Object> call(LenderServer server, String api, Map<String, String> form, LenderServer.User user) {
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        switch (api) {
            case "loanApply/getProductInfos.do":
                List<Map<String, String>> products = new ArrayList<Map<String, String>>();
                for (String[] p : PRODUCTS) {
                    products.add(pair("periodType", p[0], "periodValue", p[1]));
                }
                r.put("productList", products);
                r.put("parameterList", Collections.singletonList(pair("code", "PERIOD_DEFAULT", "value", PERIOD_DEFAULT)));
                return r;
            case "bindCard/getAccountList.do":
                r.put("accountList", user.cards);
                return r;
            case "bindCard/checkCardUsable.do":
                return checkCardUsable(server, user, form.get("accountNo"));
            case "password/getSMSBussinessPassword.do":
                user.businessCode = server.digits(6);
                LenderServer.log("SMS to " + user.mobile + ": 您正在申请提现，验证码" + user.businessCode);
                return LenderServer.reply(LenderServer.OK, "验证码已发送");
            case "password/checkSMSBussinessPwd.do":
                if (user.businessCode == null) {
                    return LenderServer.reply(LenderServer.FAILED, "请先获取短信验证码");
                }
                if (!user.businessCode.equals(form.get("bussinessPassword"))) {
                    return LenderServer.reply(LenderServer.FAILED, "短信验证码错误");
                }
                user.businessCode = null;
                return r;
            case "plan/trialRepaymentPlan.do":
                return trialRepaymentPlan(form);
            case "easyLoan/loanApply/addLoanApply.do":
                String refused = refusal(user, form);
                if (refused != null) {
                    return LenderServer.reply(LenderServer.FAILED, refused);
                }
                lend(server, user, form, "LN" + LocalDate.now().format(LenderServer.DAY) + server.digits(6));
                r.put("resultMessage", "申请提交成功");
                return r;
            case "depository/openAccount.do":
                return openAccount(server, user, form);
            case "plan/getLoanApplys.do":
                r.put("effectiveLoanList", user.loans);
                return r;
            case "easyLoan/loanAccount/changeLoanAccount.do":
                return changeLoanAccount(user, form);
            case "authentication/personFaceNew.do":
                return personFace(server, user, form.get("imageList"));
            default:
                return null;
        }
    }

    private static Map<String, String> pair(String k1, String v1, String k2, String v2) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    private static Map<String, String> card(LenderServer.User user, String accountNo) {
        for (Map<String, String> card : user.cards) {
            if (card.get("accountNo").equals(accountNo)) {
                return card;
            }
        }
        return null;
    }

    private static String[] product(String periodType, String periodValue) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(periodType) && p[1].equals(periodValue)) {
                return p;
            }
        }
        return null;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- cards --------------------------------------------------------------------------------

    /** A card no longer usable (its binding lapsed) gets an SMS code to be bound again (getMobileCodeForBindAgain / toBind). */
    private static Map<String, Object> checkCardUsable(LenderServer server, LenderServer.User user, String accountNo) {
        Map<String, String> card = card(user, accountNo);
        if (card == null) {
            return LenderServer.reply(LenderServer.FAILED, "银行卡不存在，请重新选择");
        }
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("usable", card.get("usable"));
        if (!"1".equals(card.get("usable"))) {
            user.auth.pendingCard = new LinkedHashMap<String, String>(card);
            AuthApi.sendBindCode(server, user);
        }
        return r;
    }

    // ---- trial plan ---------------------------------------------------------------------------

    private static Map<String, Object> trialRepaymentPlan(Map<String, String> form) {
        String[] product = product(form.get("periodType"), form.get("periodValue"));
        if (product == null) {
            return LenderServer.reply(LenderServer.FAILED, "请选择借款期限");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.getOrDefault("applyAmount", ""));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return LenderServer.reply(LenderServer.FAILED, "请输入借款金额");
        }
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("trialRepaymentPlan", Collections.singletonMap("trialRepaymentPlanList",
                plan(amount, product, "1".equals(form.get("buyInsurance")), LocalDate.now())));
        return r;
    }

    /**
     * Equal monthly instalments at the product's rate: each period's interest is the rate on the principal still
     * owed, its principal the instalment less that interest, and the last period pays the rest of the principal,
     * so the principals add up to the amount and each due amount is principal + interest + charges.
     */
    static List<Map<String, Object>> plan(BigDecimal amount, String[] product, boolean insurance, LocalDate start) {
        int n = Integer.parseInt(product[1]);
        BigDecimal rate = new BigDecimal(product[2]);
        BigDecimal factor = BigDecimal.ONE.add(rate).pow(n);
        BigDecimal instalment = amount.multiply(rate).multiply(factor)
                .divide(factor.subtract(BigDecimal.ONE), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP);
        BigDecimal premium = insurance ? amount.multiply(INSURANCE_RATE).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
        BigDecimal owed = amount;
        List<Map<String, Object>> plan = new ArrayList<Map<String, Object>>();
        for (int k = 1; k <= n; k++) {
            BigDecimal interest = owed.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            BigDecimal principal = k == n ? owed : instalment.subtract(interest);
            owed = owed.subtract(principal);
            List<Map<String, Object>> charges = new ArrayList<Map<String, Object>>();
            if (insurance) {
                Map<String, Object> charge = new LinkedHashMap<String, Object>();
                charge.put("chargeName", "借款人意外险");
                charge.put("chargeAmount", premium);
                charges.add(charge);
            }
            Map<String, Object> period = new LinkedHashMap<String, Object>();
            period.put("perdNo", String.valueOf(k));
            period.put("dueDate", start.plusMonths(k).format(LenderServer.DAY));
            period.put("dueAmount", money(principal.add(interest).add(premium)));
            period.put("principal", money(principal));
            period.put("interest", money(interest));
            period.put("principalInterest", money(principal.add(interest)));
            period.put("handlingFee", "0.00");
            period.put("AdvanceHandlingFee", "0.00");
            period.put("chargeDetailList", charges);
            plan.add(period);
        }
        return plan;
    }

    // ---- loans --------------------------------------------------------------------------------

    /** Why this withdrawal is refused, or null when it may be made. */
    private static String refusal(LenderServer.User user, Map<String, String> form) {
        if (user.credit == null) {
            return "暂无可用额度";
        }
        if ("205".equals(user.status)) {
            return "请先完成人脸识别";
        }
        if (!"20".equals(user.status)) {
            return "暂时不可提现";
        }
        if (product(form.get("periodType"), form.get("periodValue")) == null) {
            return "请选择借款期限";
        }
        boolean purpose = false;
        for (String[] p : AuthApi.PARAMETERS.get("EASY_LOAN_PURPOSE")) {
            purpose |= p[0].equals(form.get("purpose"));
        }
        if (!purpose) {
            return "请选择借款用途";
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.getOrDefault("applyAmount", ""));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.compareTo(MIN_AMOUNT) < 0 || amount.compareTo(new BigDecimal(user.credit.get("usableQuota"))) > 0
                || amount.remainder(STEP).signum() != 0) {
            return "借款金额需在额度范围内，最少借款" + MIN_AMOUNT + "元，金额需为" + STEP + "的整数倍";
        }
        Map<String, String> card = card(user, form.get("accountNo"));
        if (card == null) {
            return "请选择放款银行卡";
        }
        if (!"1".equals(card.get("usable"))) {
            return "该银行卡暂不可用，请重新绑定";
        }
        return null;
    }

    /** Records the loan (放款中, status "00") and takes its amount from the usable quota. */
    private static void lend(LenderServer server, LenderServer.User user, Map<String, String> form, String loanNo) {
        BigDecimal amount = new BigDecimal(form.get("applyAmount"));
        Map<String, String> card = card(user, form.get("accountNo"));
        Map<String, String> loan = new LinkedHashMap<String, String>();
        loan.put("loanNo", loanNo);
        loan.put("loanAccountName", user.personName);
        loan.put("loanAccountNo", card.get("accountNo"));
        loan.put("createTime", LocalDateTime.now().format(LenderServer.TIME));
        loan.put("loanBankName", card.get("bankName"));
        loan.put("amount", money(amount));
        loan.put("loanTime", "");
        loan.put("status", "00");
        loan.put("currentPeriod", "0");
        loan.put("totalPeriod", form.get("periodValue"));
        loan.put("productType", "31");
        loan.put("periodValue", form.get("periodValue"));
        loan.put("periodType", form.get("periodType"));
        loan.put("applyNo", user.apply == null ? "" : user.apply.get("applyNo"));
        loan.put("purpose", form.get("purpose"));
        loan.put("buyInsurance", form.get("buyInsurance"));
        user.loans.add(loan);
        user.credit.put("usableQuota", money(new BigDecimal(user.credit.get("usableQuota")).subtract(amount)));
        user.credit.put("usedQuota", money(new BigDecimal(user.credit.get("usedQuota")).add(amount)));
        user.credit.put("totalNotRepayment", money(new BigDecimal(user.credit.get("totalNotRepayment")).add(amount)));
        user.firstLoan = false;
        LenderServer.log("loan " + loanNo + " of " + user.mobile + ": " + money(amount) + " to " + card.get("bankName"));
    }

    /** A failed payout (status "11") of the application goes out again, to the chosen card ("0") or the original one ("1"). */
    private static Map<String, Object> changeLoanAccount(LenderServer.User user, Map<String, String> form) {
        boolean change = "0".equals(form.get("changeAccountType"));
        Map<String, String> card = card(user, form.get("accountNo"));
        if (change && (card == null || !"1".equals(card.get("usable")))) {
            return LenderServer.reply(LenderServer.FAILED, "请选择放款银行卡");
        }
        int changed = 0;
        for (Map<String, String> loan : user.loans) {
            if ("11".equals(loan.get("status")) && loan.get("applyNo").equals(form.get("applyNo"))) {
                if (change) {
                    loan.put("loanAccountNo", card.get("accountNo"));
                    loan.put("loanBankName", card.get("bankName"));
                }
                loan.put("status", "00");
                changed++;
            }
        }
        return changed == 0 ? LenderServer.reply(LenderServer.FAILED, "没有放款失败的借款")
                : LenderServer.reply(LenderServer.OK, "换卡成功");
    }

    // ---- depository account -------------------------------------------------------------------

    /** The application goes to the depository gateway, signed; the gateway page opens the account and makes the loan. */
    private static Map<String, Object> openAccount(LenderServer server, LenderServer.User user, Map<String, String> form) {
        String refused = refusal(user, form);
        if (refused == null && (user.apply == null || !user.apply.get("applyNo").equals(form.get("applyNo")))) {
            refused = "授信申请不存在";
        }
        if (refused != null) {
            return LenderServer.reply(LenderServer.FAILED, refused);
        }
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("orderNo", "LN" + LocalDate.now().format(LenderServer.DAY) + server.digits(6));
        data.put("mobile", user.mobile);
        data.put("userNo", user.userNo);
        for (String key : Arrays.asList("applyNo", "periodValue", "periodType", "purpose", "applyAmount", "accountNo",
                "accountMobile", "buyInsurance", "signScene")) {
            data.put(key, form.get(key));
        }
        String reqData = GSON.toJson(data);
        String ts = String.valueOf(System.currentTimeMillis());
        Map<String, String> account = new LinkedHashMap<String, String>();
        account.put("serviceName", "OPEN_ACCOUNT_LOAN");
        account.put("partnerId", LenderServer.ORGANIZATION_NO);
        account.put("reqData", reqData);
        account.put("ts", ts);
        account.put("signature", sign(reqData + ts));
        account.put("gatewayURL", "http://wap.lender.example" + GATEWAY);
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("openAccount", account);
        return r;
    }

    /** The gateway page (GET): checks the signature, opens the account, makes the loan once, and returns to the app. */
    static String gateway(LenderServer server, Map<String, String> query) {
        String reqData = query.getOrDefault("reqData", "");
        String result;
        if (!sign(reqData + query.getOrDefault("ts", "")).equals(query.get("signature"))) {
            result = "签名错误";
        } else {
            Map<String, String> data = GSON.fromJson(reqData, new TypeToken<Map<String, String>>() { }.getType());
            LenderServer.User user = server.user(data.get("mobile"));
            boolean done = false;
            for (Map<String, String> loan : user.loans) {
                done |= loan.get("loanNo").equals(data.get("orderNo"));
            }
            String refused = done ? null : refusal(user, data);
            if (refused != null) {
                result = refused;
            } else {
                user.needOpenAccount = false;
                if (!done) {
                    lend(server, user, data, data.get("orderNo"));
                }
                result = "开户成功，借款申请已提交";
            }
        }
        LenderServer.log("depository gateway: " + result);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>存管账户</title></head><body><h1>存管账户</h1><p>"
                + result + "</p><p><a id=\"back\" href=\"app:openAccountCallback?result=" + result + "\">返回</a></p>"
                + "<script>setTimeout(function(){location.href=document.getElementById('back').href;},1500);</script>"
                + "</body></html>";
    }

    private static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- bill detail page ---------------------------------------------------------------------

    /**
     * The bill detail page (GET bill_detail.html?loanNo=..., the 待还款/已逾期/已结清 rows of the bill list open it): the
     * logged-in user's loan of that number, its status as the bill list labels it and its instalments as plan() gives
     * them from the loan date, or that there is no such bill. 返回 closes the page (the bill list reloads), 返回首页 goes home.
     */
    static String billDetail(LenderServer.User user, String loanNo) {
        Map<String, String> loan = null;
        for (Map<String, String> l : user == null ? Collections.<Map<String, String>>emptyList() : user.loans) {
            if (l.get("loanNo").equals(loanNo)) {
                loan = l;
            }
        }
        StringBuilder body = new StringBuilder();
        if (loan == null) {
            body.append("<p>账单不存在</p>");
        } else {
            String status;
            switch (loan.get("status")) {
                case "10":
                    status = "待还款";
                    break;
                case "20":
                    status = "已逾期";
                    break;
                case "30":
                    status = "已结清";
                    break;
                case "11":
                    status = "放款失败";
                    break;
                default:
                    status = "放款中";
                    break;
            }
            String loanTime = loan.get("loanTime");
            body.append("<p>借款编号 ").append(loanNo).append("</p><p>借款金额 ").append(loan.get("amount"))
                    .append("元</p><p>借款期数 ").append(loan.get("totalPeriod")).append("期</p><p>状态 ").append(status)
                    .append("</p><p>放款日期 ").append(loanTime).append("</p>")
                    .append("<table><tr><th>期次</th><th>还款日</th><th>应还金额</th><th>本金</th><th>利息</th><th>意外险</th></tr>");
            LocalDate start = loanTime.isEmpty() ? LocalDate.now() : LocalDate.parse(loanTime, LenderServer.DAY);
            for (Map<String, Object> period : plan(new BigDecimal(loan.get("amount")),
                    product(loan.get("periodType"), loan.get("periodValue")), "1".equals(loan.get("buyInsurance")), start)) {
                List<?> charges = (List<?>) period.get("chargeDetailList");
                body.append("<tr><td>").append(period.get("perdNo")).append("</td><td>").append(period.get("dueDate"))
                        .append("</td><td>").append(period.get("dueAmount")).append("</td><td>").append(period.get("principal"))
                        .append("</td><td>").append(period.get("interest")).append("</td><td>")
                        .append(charges.isEmpty() ? "0.00" : ((Map<?, ?>) charges.get(0)).get("chargeAmount")).append("</td></tr>");
            }
            body.append("</table>");
        }
        LenderServer.log("bill detail " + loanNo + (loan == null ? ": no such bill" : " of " + user.mobile));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>账单详情</title></head><body><h1>账单详情</h1>" + body
                + "<p><a id=\"back\" href=\"app:requestCloseWebview?returnUrl=bill\">返回</a></p>"
                + "<p><a id=\"home\" href=\"app:requestCloseWebview?returnUrl=index\">返回首页</a></p></body></html>";
    }

    // ---- face ---------------------------------------------------------------------------------

    /** The liveness face image (P21, an uploaded file) is kept with the user's images; a face-check status 205 becomes 20 (AuthApi.approvedStatus). */
    private static Map<String, Object> personFace(LenderServer server, LenderServer.User user, String imageList) {
        List<Map<String, String>> images;
        try {
            images = GSON.fromJson(imageList, new TypeToken<List<Map<String, String>>>() { }.getType());
        } catch (RuntimeException e) {
            images = null;
        }
        Map<String, String> face = null;
        for (Map<String, String> image : images == null ? Collections.<Map<String, String>>emptyList() : images) {
            if ("P21".equals(image.get("imageType")) && server.uploads.containsKey(image.get("imageUrl"))) {
                face = image;
            }
        }
        if (face == null) {
            return LenderServer.reply(LenderServer.FAILED, "人脸图像无效，请重新识别");
        }
        for (int i = user.certImages.size() - 1; i >= 0; i--) {
            if ("P21".equals(user.certImages.get(i).get("imageType"))) {
                user.certImages.remove(i);
            }
        }
        user.certImages.add(face);
        if ("205".equals(user.status)) {
            user.status = AuthApi.approvedStatus(user);
        }
        return LenderServer.reply(LenderServer.OK, "人脸识别成功");
    }

    // ---- test hooks ---------------------------------------------------------------------------

    /** Binds a card to the user as toBind.do does; an unusable card's binding has lapsed (checkCardUsable says "0"). */
    public static void addCard(LenderServer lender, String mobile, String accountNo, String bankMobile, boolean usable) {
        synchronized (lender) {
            Map<String, String> card = AuthApi.card(accountNo, bankMobile);
            AuthApi.bind(lender.user(mobile), card);
            card.put("usable", usable ? "1" : "0");
        }
    }

    /** The SMS code last sent for the card waiting to be bound, or null. */
    public static String bindCode(LenderServer lender, String mobile) {
        synchronized (lender) {
            Map<String, String> card = lender.user(mobile).auth.pendingCard;
            return card == null ? null : card.get("code");
        }
    }

    /** The SMS business password last sent and not yet checked, or null. */
    public static String businessCode(LenderServer lender, String mobile) {
        synchronized (lender) {
            return lender.user(mobile).businessCode;
        }
    }

    /** Makes a withdrawal as addLoanApply.do does (the 6-month product, first purpose); its loan number, or null when refused. */
    public static String addLoan(LenderServer lender, String mobile, String amount, String accountNo) {
        synchronized (lender) {
            LenderServer.User user = lender.user(mobile);
            Map<String, String> form = new LinkedHashMap<String, String>();
            form.put("periodType", "M");
            form.put("periodValue", PERIOD_DEFAULT);
            form.put("purpose", AuthApi.PARAMETERS.get("EASY_LOAN_PURPOSE")[0][0]);
            form.put("applyAmount", amount);
            form.put("accountNo", accountNo);
            form.put("buyInsurance", "1");
            if (refusal(user, form) != null) {
                return null;
            }
            String loanNo = "LN" + LocalDate.now().format(LenderServer.DAY) + lender.digits(6);
            lend(lender, user, form, loanNo);
            return loanNo;
        }
    }

    /** A copy of the user's loans (BillRecordInfo fields), oldest first. */
    public static List<Map<String, String>> loans(LenderServer lender, String mobile) {
        synchronized (lender) {
            List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
            for (Map<String, String> loan : lender.user(mobile).loans) {
                copy.add(new LinkedHashMap<String, String>(loan));
            }
            return copy;
        }
    }

    /** The payout and repayment side: sets a loan's status (10 paid out, 11 payout failed, 20 overdue, 30 settled). */
    public static void setLoanStatus(LenderServer lender, String mobile, String loanNo, String status) {
        synchronized (lender) {
            for (Map<String, String> loan : lender.user(mobile).loans) {
                if (loan.get("loanNo").equals(loanNo)) {
                    loan.put("status", status);
                    if (!"11".equals(status) && loan.get("loanTime").isEmpty()) {
                        loan.put("loanTime", LocalDate.now().format(LenderServer.DAY));
                        loan.put("currentPeriod", "1");
                    }
                }
            }
        }
    }

    /** Whether the user's withdrawals must first open a depository account (the gateway opens it). */
    public static void setNeedOpenAccount(LenderServer lender, String mobile, boolean need) {
        synchronized (lender) {
            lender.user(mobile).needOpenAccount = need;
        }
    }
}
