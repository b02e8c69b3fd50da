// Stand-in for the loyalty server of ShcService: https://mmp.loyalty.example/*.aspx (form POSTs,
// JSON replies with capitalised keys) and its offer feed http://203.0.113.70/mobile/offers.json.
package com.quanevan.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers ShcService: every member call checks Email or MaxPerksNumber with Password; Success is
 * 0 on success, 2 for wrong credentials, 1 for a missing required field, 5 for invalid data.
 */
public final class ShcHandler implements Handler {
    static final int SUCCESS = 0;
    static final int REQUIRED_FIELDS = 1;
    static final int AUTH_FAILURE = 2;
    static final int DATA_INVALID = 5;

    /** Qualified spending is counted per calendar month; each step of it earns one reward. */
    private static final double REWARD_STEP = 75.0;
    private static final double REWARD_VALUE = 10.0;
    private static final int MAX_REWARDS = 4;
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final Accounts accounts;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public ShcHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.path.equals("/mobile/offers.json")) {
            synchronized (accounts) {
                return Response.json(gson.toJson(accounts.offers()));
            }
        }
        synchronized (accounts) {
            switch (r.path) {
            case "/Login.aspx": return login(r);
            case "/getRewards.aspx": return rewards(r);
            case "/getChannelActivity.aspx": return channelActivity(r);
            case "/getReceiptSku.aspx": return receiptSku(r);
            case "/updateAccountInfo.aspx": return updateAccountInfo(r);
            case "/getClosestStores.aspx": return closestStores(r);
            default: return null;
            }
        }
    }

    private Accounts.Account member(Request r) {
        return accounts.authenticate(r.param("Email"), r.param("MaxPerksNumber"), r.param("Password"));
    }

    private Response reply(int success) {
        return reply(success, new LinkedHashMap<String, Object>());
    }

    private Response reply(int success, Map<String, Object> fields) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("Success", success);
        json.putAll(fields);
        return Response.json(gson.toJson(json));
    }

    private Response login(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("MaxPerksNumber", a.maxPerksNumber);
        json.put("MemberType", a.memberType);
        json.putAll(a.profile);
        return reply(SUCCESS, json);
    }

    private Response rewards(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        LocalDate today = LocalDate.now();
        double qualified = 0;
        for (Accounts.Receipt receipt : accounts.receiptsOf(a)) {
            if (receipt.date.getYear() == today.getYear() && receipt.date.getMonth() == today.getMonth()) {
                qualified += receipt.total();
            }
        }
        int earned = Math.min((int) (qualified / REWARD_STEP), MAX_REWARDS);
        boolean maxReached = earned >= MAX_REWARDS;
        int nextStep = maxReached ? MAX_REWARDS : earned + 1;
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        for (Accounts.RewardCard c : a.rewardCards) {
            Map<String, Object> card = new LinkedHashMap<String, Object>();
            card.put("PINNumber", c.pin);
            card.put("CardNumber", c.number);
            card.put("RewardValue", Accounts.money(c.value));
            card.put("RewardAmountRemaining", Accounts.money(c.remaining));
            card.put("ExpirationDate", Accounts.date(c.expires));
            cards.add(card);
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("NextRewardTrigger", Accounts.money(nextStep * REWARD_STEP));
        json.put("NextRewardValue", Accounts.money(nextStep * REWARD_VALUE));
        json.put("CurrentQualifiedAmount", Accounts.money(qualified));
        json.put("MaxRewardReached", maxReached ? "Y" : "N");
        json.put("RewardCards", cards);
        return reply(SUCCESS, json);
    }

    private Response channelActivity(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        List<Accounts.Receipt> receipts = accounts.receiptsOf(a);
        List<Map<String, Object>> recent = new ArrayList<Map<String, Object>>();
        // quantity and last unit price per SKU, newest receipt first
        Map<String, Accounts.Line> bySku = new LinkedHashMap<String, Accounts.Line>();
        Map<String, Integer> quantities = new LinkedHashMap<String, Integer>();
        for (Accounts.Receipt receipt : receipts) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("ReceiptID", receipt.id);
            p.put("Activity", receipt.activity);
            // year first, so that the app's sort by this text (date DESC) is by time
            p.put("Date", receipt.date.toString());
            p.put("ReceiptNumber", receipt.number);
            p.put("Store", receipt.store);
            p.put("TransactionAmount", Accounts.money(receipt.total()));
            recent.add(p);
            for (Accounts.Line line : receipt.lines) {
                if (!bySku.containsKey(line.sku)) bySku.put(line.sku, line);
                Integer q = quantities.get(line.sku);
                quantities.put(line.sku, (q == null ? 0 : q) + line.quantity);
            }
        }
        List<String> skus = new ArrayList<String>(quantities.keySet());
        skus.sort((x, y) -> quantities.get(y) - quantities.get(x));
        List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
        for (String sku : skus.subList(0, Math.min(5, skus.size()))) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("SKU", sku);
            item.put("Description", bySku.get(sku).description);
            item.put("Quantity", String.valueOf(quantities.get(sku)));
            item.put("PricePaid", Accounts.money(bySku.get(sku).price));
            top.add(item);
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("TopItems", top);
        json.put("RecentPurchases", recent);
        return reply(SUCCESS, json);
    }

    private Response receiptSku(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        String id = r.param("ReceiptID");
        if (id == null || id.isEmpty()) return reply(REQUIRED_FIELDS);
        for (Accounts.Receipt receipt : accounts.receiptsOf(a)) {
            if (receipt.id.equals(id)) {
                List<Map<String, Object>> detail = new ArrayList<Map<String, Object>>();
                for (Accounts.Line line : receipt.lines) {
                    Map<String, Object> d = new LinkedHashMap<String, Object>();
                    d.put("SKU", line.sku);
                    d.put("Description", line.description);
                    d.put("Quantity", String.valueOf(line.quantity));
                    d.put("ExtendedPrice", Accounts.money(line.extended()));
                    detail.add(d);
                }
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("Detail", detail);
                return reply(SUCCESS, json);
            }
        }
        return reply(DATA_INVALID);
    }

    private Response updateAccountInfo(Request r) {
        Accounts.Account a = member(r);
        if (a == null) return reply(AUTH_FAILURE);
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String field : Accounts.PROFILE_FIELDS) {
            String v = r.param(field);
            values.put(field, v == null ? "" : v.trim());
        }
        for (String field : new String[] { "FirstName", "LastName", "EmailAddress", "Address1", "City", "State", "Zip" }) {
            if (values.get(field).isEmpty()) return reply(REQUIRED_FIELDS);
        }
        boolean mailing = !values.get("MailingAddress1").isEmpty();
        if (mailing) {
            for (String field : new String[] { "MailingCity", "MailingState", "MailingZIP" }) {
                if (values.get(field).isEmpty()) return reply(REQUIRED_FIELDS);
            }
        }
        boolean valid = values.get("EmailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                && values.get("State").matches("[A-Za-z]{2}")
                && values.get("Zip").matches("\\d{5}(-?\\d{4})?")
                && (!mailing || (values.get("MailingState").matches("[A-Za-z]{2}")
                        && values.get("MailingZIP").matches("\\d{5}(-?\\d{4})?")))
                && values.get("MiddleInitial").length() <= 1
                && validBirthday(values.get("Birthday"));
        for (String flag : new String[] { "EstatementFlag", "SolicitFlag", "SolicitEmailFlag" }) {
            valid = valid && values.get(flag).matches("[YNyn]");
        }
        if (!valid) return reply(DATA_INVALID);
        values.put("State", values.get("State").toUpperCase(Locale.US));
        if (mailing) values.put("MailingState", values.get("MailingState").toUpperCase(Locale.US));
        a.profile.putAll(values);
        return reply(SUCCESS);
    }

    /** "M/d" (or empty); the month has at most 31 days as in a leap year. */
    private static boolean validBirthday(String s) {
        if (s.isEmpty()) return true;
        if (!s.matches("\\d{1,2}/\\d{1,2}")) return false;
        String[] md = s.split("/");
        int month = Integer.parseInt(md[0]);
        int day = Integer.parseInt(md[1]);
        return month >= 1 && month <= 12 && day >= 1 && day <= java.time.Month.of(month).maxLength();
    }

    private Response closestStores(Request r) {
        double lat;
        double lon;
        double radius;
        try {
            lat = Double.parseDouble(r.param("Latitude"));
            lon = Double.parseDouble(r.param("Longitude"));
            radius = Double.parseDouble(r.param("SearchRadius"));
        } catch (NullPointerException | NumberFormatException e) {
            return reply(DATA_INVALID);
        }
        List<Object[]> found = new ArrayList<Object[]>();
        for (Accounts.Store s : accounts.stores()) {
            double d = miles(lat, lon, s.latitude, s.longitude);
            if (d <= radius) found.add(new Object[] { s, d });
        }
        found.sort((x, y) -> Double.compare((Double) x[1], (Double) y[1]));
        List<Map<String, Object>> stores = new ArrayList<Map<String, Object>>();
        for (Object[] f : found) {
            Accounts.Store s = (Accounts.Store) f[0];
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("StoreID", s.id);
            m.put("Address", s.address);
            m.put("City", s.city);
            m.put("State", s.state);
            m.put("Zip", s.zip);
            m.put("PhoneNumber", s.phone);
            m.put("TravelDistance", Math.round((Double) f[1] * 100) / 100.0);
            m.put("Latitude", String.valueOf(s.latitude));
            m.put("Longitude", String.valueOf(s.longitude));
            m.put("SundayHours", "Sun 11:00AM-6:00PM");
            m.put("WeeklyHours", "Mon-Fri 8:00AM-9:00PM");
            m.put("SaturdayHours", "Sat 9:00AM-9:00PM");
            stores.add(m);
        }
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("Stores", stores);
        return reply(SUCCESS, json);
    }

    /** Great-circle distance in miles (haversine). */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(h));
    }
}
