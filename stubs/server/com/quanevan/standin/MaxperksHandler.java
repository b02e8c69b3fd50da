// Stand-in for the club server of MaxperksService: https://perks.example/*.aspx (form POSTs, JSON
// replies with the literal field names), its offer feed http://203.0.113.10/officemaxiphone/offers.json
// and the captcha page https://rewards-portal.example/Captcha.aspx that ReCaptcha.aspx points to.
package com.quanevan.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers MaxperksService with the return codes of its mapReturnCode: 0 success, 1 required
 * fields, 2 wrong credentials, 5 invalid data, 8 receipt already on this account, 9 on another
 * account, 10 older than 90 days, 12 receipt not found, 18 e-mail already signed up.
 */
public final class MaxperksHandler implements Handler {
    static final int SUCCESS = 0;
    static final int REQUIRED_FIELDS = 1;
    static final int AUTH_FAILURE = 2;
    static final int DATA_INVALID = 5;
    static final int EXISTING_RECEIPT_THIS_ACCOUNT = 8;
    static final int EXISTING_RECEIPT_ANOTHER_ACCOUNT = 9;
    static final int EXCEED_90_DAYS = 10;
    static final int RECEIPT_NOT_FOUND_UNKNOWN = 12;
    static final int DUPLICATE_EMAIL_ADDRESS = 18;

    private static final DateTimeFormatter ENTRY_DATE = DateTimeFormatter.ofPattern("M/d/uuuu");

    private final Accounts accounts;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /** Captcha id → its answer, for the captchas handed out and not yet solved. */
    private final Map<String, Integer> captchas = new HashMap<String, Integer>();
    /** The strings handed out for right answers and not yet used by a sign-up. */
    private final Set<String> solved = new HashSet<String>();

    public MaxperksHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.path.equals("/officemaxiphone/offers.json")) {
            synchronized (accounts) {
                return Response.json(gson.toJson(accounts.offers()));
            }
        }
        if (r.host.equals("rewards-portal.example")) {
            return r.path.equals("/Captcha.aspx") ? captchaPage(r) : null;
        }
        synchronized (accounts) {
            switch (r.path) {
            case "/GetCoupons.aspx": return coupons(r);
            case "/ReCaptcha.aspx": return recaptcha();
            case "/Signup.aspx": return signUp(r);
            case "/OnLineReceiptEntry.aspx": return onlineReceipt(r);
            case "/InStoreReceiptEntry.aspx": return inStoreReceipt(r);
            default: return null;
            }
        }
    }

    private Accounts.Account member(Request r) {
        return accounts.authenticate(r.param("Email"), r.param("MaxPerksNumber"), r.param("Password"));
    }

    private Response reply(int success, Object... keyValues) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("Success", success);
        for (int i = 0; i < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
        return Response.json(gson.toJson(json));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Response coupons(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        List<Map<String, String>> offers = new ArrayList<Map<String, String>>();
        for (Accounts.Coupon c : accounts.coupons()) {
            if (c.memberType == null || c.memberType.equals(a.memberType)) offers.add(c.fields);
        }
        return reply(SUCCESS, "Offers", offers);
    }

    /** Hands out a new captcha; its page is CaptchaURL under https://rewards-portal.example/. */
    private Response recaptcha() {
        String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        synchronized (captchas) {
            captchas.put(id, 0);
        }
        return reply(SUCCESS, "CaptchaURL", "Captcha.aspx?id=" + id);
    }

    /**
     * GET shows the question (a page longer than 50 characters); POST of id and answer gives a
     * page whose body is the short encrypted string, or "{...}" when the answer is wrong.
     */
    private Response captchaPage(Request r) {
        String id = r.param("id");
        synchronized (captchas) {
            if (id == null || !captchas.containsKey(id)) {
                return html("{\"error\":\"captcha link expired\"}");
            }
            if (r.method.equals("GET")) {
                int a = 1 + random.nextInt(9);
                int b = 1 + random.nextInt(9);
                captchas.put(id, a + b);
                return html("<form method=\"post\" action=\"Captcha.aspx\"><input type=\"hidden\" name=\"id\" value=\""
                        + id + "\"/>What is " + a + " + " + b + "? <input name=\"answer\"/><input type=\"submit\"/></form>");
            }
            if (String.valueOf(captchas.get(id)).equals(r.param("answer"))) {
                captchas.remove(id);
                String encrypted = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                solved.add(encrypted);
                return html(encrypted);
            }
            return html("{\"error\":\"wrong answer\"}");
        }
    }

    private static Response html(String body) {
        return new Response(200, "text/html; charset=utf-8", "<html><head></head><body>" + body + "</body></html>");
    }

    private Response signUp(Request r) {
        String[] required = { "Email", "Password", "AccountType", "FirstName", "LastName", "Address", "City",
                "State", "Zip", "EncryptedString" };
        for (String field : required) {
            if (empty(r.param(field))) return reply(REQUIRED_FIELDS);
        }
        synchronized (captchas) {
            if (!solved.remove(r.param("EncryptedString"))) return reply(DATA_INVALID);
        }
        String email = r.param("Email").trim();
        String type = r.param("AccountType");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !(type.equals("B") || type.equals("T"))
                || !r.param("Zip").trim().matches("\\d{5}(-?\\d{4})?")) {
            return reply(DATA_INVALID);
        }
        if (accounts.byEmail(email) != null) return reply(DUPLICATE_EMAIL_ADDRESS);
        Accounts.Account a = accounts.add(email, r.param("Password"), type.equals("T") ? "Teacher" : "Business");
        a.profile.put("FirstName", r.param("FirstName").trim());
        a.profile.put("LastName", r.param("LastName").trim());
        a.profile.put("Address1", r.param("Address").trim());
        a.profile.put("Address2", empty(r.param("Address2")) ? "" : r.param("Address2").trim());
        a.profile.put("City", r.param("City").trim());
        a.profile.put("State", r.param("State").trim());
        a.profile.put("Zip", r.param("Zip").trim());
        a.profile.put("PhoneNumber", empty(r.param("MobileNumber")) ? "" : r.param("MobileNumber").trim());
        for (String flag : new String[] { "EstatementFlag", "SolicitFlag", "SolicitEmailFlag" }) {
            a.profile.put(flag, "Y".equalsIgnoreCase(r.param(flag)) ? "Y" : "N");
        }
        return reply(SUCCESS, "MaxPerksNumber", Long.parseLong(a.maxPerksNumber));
    }

    private Response onlineReceipt(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        String order = r.param("OrderMaxOrderNumber");
        String date = r.param("OrderMaxOrderDate");
        if (empty(order) || empty(date)) return reply(REQUIRED_FIELDS);
        return claim(a, accounts.findOnline(order.trim()), date);
    }

    private Response inStoreReceipt(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        String[] fields = { "StoreNumber", "RegisterNumber", "ReceiptNumber", "TransactionDate", "TotalPurchaseAmount" };
        for (String field : fields) {
            if (empty(r.param(field))) return reply(REQUIRED_FIELDS);
        }
        double total;
        try {
            total = Double.parseDouble(r.param("TotalPurchaseAmount").trim().replace("$", ""));
        } catch (NumberFormatException e) {
            return reply(DATA_INVALID);
        }
        Accounts.Receipt receipt = accounts.findInStore(r.param("StoreNumber").trim(),
                r.param("RegisterNumber").trim(), r.param("ReceiptNumber").trim());
        if (receipt != null && Math.abs(receipt.total() - total) >= 0.005) receipt = null;
        return claim(a, receipt, r.param("TransactionDate"));
    }

    /** Credits the sale to the member when the entered date is within 90 days and matches it. */
    private Response claim(Accounts.Account a, Accounts.Receipt receipt, String enteredDate) {
        LocalDate date;
        try {
            date = LocalDate.parse(enteredDate.trim(), ENTRY_DATE);
        } catch (DateTimeParseException e) {
            return reply(DATA_INVALID);
        }
        if (ChronoUnit.DAYS.between(date, LocalDate.now()) > 90) return reply(EXCEED_90_DAYS);
        if (receipt == null || !receipt.date.equals(date)) return reply(RECEIPT_NOT_FOUND_UNKNOWN);
        if (a.maxPerksNumber.equals(receipt.claimedBy)) return reply(EXISTING_RECEIPT_THIS_ACCOUNT);
        if (receipt.claimedBy != null) return reply(EXISTING_RECEIPT_ANOTHER_ACCOUNT);
        receipt.claimedBy = a.maxPerksNumber;
        return reply(SUCCESS);
    }
}
