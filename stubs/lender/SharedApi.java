package lender;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lender stand-in: the endpoints that identity/bank-card authentication and withdrawals both use (image number,
 * file upload, bank list, binding a card by SMS). Reached from LoanApi.handle's default.
 */
final class SharedApi {

    /** Supported banks: bankNo, bankName, firstCharacter, hotBank, then the card-number prefixes (BINs) of its debit cards. */
    static final String[][] BANKS = {
            {"ICBC", "工商银行", "G", "1", "622202", "621226"},
            {"ABC", "农业银行", "N", "1", "622848", "622845"},
            {"BOC", "中国银行", "Z", "1", "621661", "621785"},
            {"CCB", "建设银行", "J", "1", "621700", "622700"},
            {"BCM", "交通银行", "J", "0", "622262"},
            {"CMB", "招商银行", "Z", "1", "622588", "621483"},
            {"PSBC", "邮储银行", "Y", "0", "621799", "621098"},
            {"CIB", "兴业银行", "X", "0", "622909"}};

    private SharedApi() {
    }

    /** The reply to an API call under /loan/, or null when the path is not one of these. */
    static Map<String, Object> handle(LenderServer server, String api, Map<String, String> form, LenderServer.User user) {
        switch (api) {
            case "image/getImageNo.do":
                if (user == null) {
                    return LenderServer.noSession();
                }
                Map<String, Object> no = LenderServer.reply(LenderServer.OK, "");
                no.put("imageNo", form.getOrDefault("beginWith", "") + LocalDate.now().format(LenderServer.DAY) + server.digits(6));
                return no;
            case "bindCard/getBankList.do":
                return user == null ? LenderServer.noSession() : bankList();
            case "bindCard/getMobileCodeForBind.do":
                return user == null ? LenderServer.noSession() : mobileCodeForBind(server, user, form);
            case "bindCard/toBind.do":
                return user == null ? LenderServer.noSession() : toBind(user, form.get("mobileCode"));
            default:
                return null;
        }
    }

    /** file/upload.do: keeps the multipart part "file" and answers its file id. No session needed (the uploader has no cookies). */
    static Map<String, Object> upload(LenderServer server, String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return LenderServer.reply(LenderServer.FAILED, "上传失败");
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        int part = raw.indexOf("name=\"file\"");
        int start = part < 0 ? -1 : raw.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : raw.indexOf("\r\n" + boundary, start + 4);
        if (end < 0 || end == start + 4) {
            return LenderServer.reply(LenderServer.FAILED, "请选择上传文件");
        }
        String fid = "F" + server.hex(12);
        server.uploads.put(fid, raw.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        LenderServer.log("upload " + fid + ": " + (end - start - 4) + " bytes");
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("uploadFile", Collections.singletonMap("fid", fid));
        return r;
    }

    private static Map<String, Object> bankList() {
        List<Map<String, String>> banks = new ArrayList<Map<String, String>>();
        for (int i = 0; i < BANKS.length; i++) {
            String[] bank = BANKS[i];
            Map<String, String> b = new LinkedHashMap<String, String>();
            b.put("bankNo", bank[0]);
            b.put("bankName", bank[1]);
            b.put("bankBigLogo", "images/bank/" + bank[0].toLowerCase() + "_b.png");
            b.put("bankSmallLogo", "images/bank/" + bank[0].toLowerCase() + "_s.png");
            b.put("firstCharacter", bank[2]);
            b.put("hotBank", bank[3]);
            b.put("directPay", "1");
            b.put("payCardType", "DC");
            b.put("cardCheck", "1");
            b.put("receive", "1");
            b.put("refund", "1");
            b.put("sortNo", String.valueOf(i + 1));
            banks.add(b);
        }
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "");
        r.put("bankList", banks);
        return r;
    }

    /** The card as getAccountList.do lists it (plus its usable flag), or null when the number is no supported debit card. */
    static Map<String, String> card(String accountNo, String mobile) {
        if (accountNo == null || !accountNo.matches("[0-9]{16,19}") || !luhn(accountNo)) {
            return null;
        }
        for (String[] bank : BANKS) {
            for (int i = 4; i < bank.length; i++) {
                if (accountNo.startsWith(bank[i])) {
                    Map<String, String> card = new LinkedHashMap<String, String>();
                    card.put("accountNo", accountNo);
                    card.put("bankName", bank[1]);
                    card.put("accountType", "DC");
                    card.put("bankSmallLogo", "images/bank/" + bank[0].toLowerCase() + "_s.png");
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
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The card waits for the SMS code sent to its reserved mobile; toBind.do then binds it. */
    private static Map<String, Object> mobileCodeForBind(LenderServer server, LenderServer.User user, Map<String, String> form) {
        if (!"DC".equals(form.get("accountType"))) {
            return LenderServer.reply(LenderServer.FAILED, "仅支持储蓄卡");
        }
        String mobile = form.get("mobile");
        if (mobile == null || !mobile.matches("^1[34578][0-9]{9}$")) {
            return LenderServer.reply(LenderServer.FAILED, "请输入正确的预留手机号");
        }
        Map<String, String> card = card(form.get("accountNo"), mobile);
        if (card == null) {
            return LenderServer.reply(LenderServer.FAILED, "暂不支持该银行卡，请更换储蓄卡");
        }
        user.pendingCard = card;
        sendBindCode(server, user);
        Map<String, Object> r = LenderServer.reply(LenderServer.OK, "验证码已发送");
        r.put("businessPwdStatus", "0");
        r.put("mobileCodeSendFlag", "1");
        return r;
    }

    /** A new SMS code for the pending card, to its reserved mobile. */
    static void sendBindCode(LenderServer server, LenderServer.User user) {
        String code = server.digits(6);
        user.pendingCard.put("code", code);
        LenderServer.log("SMS to " + user.pendingCard.get("mobile") + ": 您正在绑定尾号"
                + user.pendingCard.get("accountNo").substring(user.pendingCard.get("accountNo").length() - 4)
                + "的银行卡，验证码" + code);
    }

    private static Map<String, Object> toBind(LenderServer.User user, String mobileCode) {
        if (user.pendingCard == null) {
            return LenderServer.reply(LenderServer.FAILED, "请先获取短信验证码");
        }
        if (!user.pendingCard.get("code").equals(mobileCode)) {
            return LenderServer.reply(LenderServer.FAILED, "短信验证码错误");
        }
        Map<String, String> card = user.pendingCard;
        card.remove("code");
        user.pendingCard = null;
        bind(user, card);
        return LenderServer.reply(LenderServer.OK, "绑卡成功");
    }

    /** Adds the card to the user's cards (a card bound again replaces its old entry, usable again); the first becomes the disbursement card. */
    static void bind(LenderServer.User user, Map<String, String> card) {
        card.put("usable", "1");
        for (int i = 0; i < user.cards.size(); i++) {
            if (user.cards.get(i).get("accountNo").equals(card.get("accountNo"))) {
                user.cards.set(i, card);
                return;
            }
        }
        user.cards.add(card);
        if (user.accountNo == null) {
            user.accountNo = card.get("accountNo");
        }
    }
}
