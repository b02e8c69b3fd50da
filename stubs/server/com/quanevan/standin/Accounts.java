// Stand-in for the data behind the loyalty server (mmp.loyalty.example) and the club server
// (perks.example): members, their receipts and reward cards, coupons, offers, stores, and the
// store and online transactions a member can claim by receipt entry. Held in memory; dates are
// relative to today so the data set stays current.
package com.quanevan.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shared in-memory store of ShcHandler and MaxperksHandler. Callers lock on it while they
 * read or change it.
 */
public final class Accounts {
    /** The 25 profile fields of updateAccountInfo.aspx, in the order the app sends them. */
    public static final List<String> PROFILE_FIELDS = Arrays.asList("Title", "FirstName",
            "MiddleInitial", "LastName", "Birthday", "CompanyName", "PhoneNumber", "PhoneExtension",
            "FaxNumber", "Address1", "Address2", "City", "State", "Zip", "MailingAddress1",
            "MailingAddress2", "MailingCity", "MailingState", "MailingZIP", "MailingPhoneNumber",
            "MailingPhoneExtension", "EmailAddress", "EstatementFlag", "SolicitFlag", "SolicitEmailFlag");

    /** One receipt line; price is the unit price. */
    public static final class Line {
        public final String sku;
        public final String description;
        public final int quantity;
        public final double price;

        Line(String sku, String description, int quantity, double price) {
            this.sku = sku;
            this.description = description;
            this.quantity = quantity;
            this.price = price;
        }

        public double extended() {
            return quantity * price;
        }
    }

    /**
     * A sale the server knows. In store it is named by store, register and receipt number, online
     * by order number; claimedBy is the MaxPerks number it counts for (null = not yet claimed).
     */
    public static final class Receipt {
        public final String id;
        public final String number;
        public final String storeNumber;
        public final String register;
        public final String store;
        public final String activity;
        public final LocalDate date;
        public final List<Line> lines;
        public String claimedBy;

        Receipt(String id, String number, String storeNumber, String register, String store,
                String activity, LocalDate date, Line... lines) {
            this.id = id;
            this.number = number;
            this.storeNumber = storeNumber;
            this.register = register;
            this.store = store;
            this.activity = activity;
            this.date = date;
            this.lines = Arrays.asList(lines);
        }

        public double total() {
            double sum = 0;
            for (Line l : lines) sum += l.extended();
            return sum;
        }
    }

    public static final class RewardCard {
        public final String number;
        public final String pin;
        public final double value;
        public final double remaining;
        public final LocalDate expires;

        RewardCard(String number, String pin, double value, double remaining, LocalDate expires) {
            this.number = number;
            this.pin = pin;
            this.value = value;
            this.remaining = remaining;
            this.expires = expires;
        }
    }

    public static final class Account {
        public final String maxPerksNumber;
        public final String email;
        public final String password;
        public final String memberType;
        /** The 25 profile fields plus SecurityQuestion, SecurityResponse and PrefStore. */
        public final Map<String, String> profile = new LinkedHashMap<String, String>();
        public final List<RewardCard> rewardCards = new ArrayList<RewardCard>();

        Account(String maxPerksNumber, String email, String password, String memberType) {
            this.maxPerksNumber = maxPerksNumber;
            this.email = email;
            this.password = password;
            this.memberType = memberType;
            for (String f : PROFILE_FIELDS) profile.put(f, "");
            profile.put("EmailAddress", email);
        }
    }

    public static final class Store {
        public final String id;
        public final String address;
        public final String city;
        public final String state;
        public final String zip;
        public final String phone;
        public final double latitude;
        public final double longitude;

        Store(String id, String address, String city, String state, String zip, String phone,
                double latitude, double longitude) {
            this.id = id;
            this.address = address;
            this.city = city;
            this.state = state;
            this.zip = zip;
            this.phone = phone;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** Coupon: its keys are CouponResponse's fields; memberType null = for every member. */
    public static final class Coupon {
        public final String memberType;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();

        Coupon(String memberType, String title, String description, String code, String creativeFlag,
                String channel, LocalDate start, LocalDate end) {
            this.memberType = memberType;
            fields.put("Title", title);
            fields.put("Description", description);
            fields.put("StartDate", date(start));
            fields.put("ExpDate", date(end));
            fields.put("CouponCode", code);
            fields.put("Disclaimer", "One per member. Not valid with other offers.");
            fields.put("Channel", channel);
            fields.put("OfferURL", "http://mobile.storefront.example/coupons/" + (code == null ? "offer" : code));
            fields.put("OneXCouponFlag", "Y");
            fields.put("RedemptionFlag", "N");
            fields.put("CreativeFlag", creativeFlag);
            fields.put("ProductImageURL", "http://images.loyalty.example/coupons/"
                    + (code == null ? "offer" : code.toLowerCase()) + ".png");
            fields.put("OfferReactivateFlag", "N");
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final List<Receipt> receipts = new ArrayList<Receipt>();
    private final List<Store> stores = new ArrayList<Store>();
    private final List<Coupon> coupons = new ArrayList<Coupon>();
    private final List<Map<String, Object>> offers = new ArrayList<Map<String, Object>>();
    private long nextMaxPerksNumber = 70005550001L;

    public Accounts() {
        LocalDate today = LocalDate.now();

        Account pat = new Account("70001234567", "pat.buyer@example.com", "maxperks1", "Business");
        Map<String, String> p = pat.profile;
        p.put("Title", "Mr.");
        p.put("FirstName", "Pat");
        p.put("MiddleInitial", "J");
        p.put("LastName", "Buyer");
        p.put("Birthday", "3/14");
        p.put("CompanyName", "Buyer Consulting");
        p.put("PhoneNumber", "630-555-0142");
        p.put("Address1", "1520 Shore Rd");
        p.put("Address2", "Suite 200");
        p.put("City", "Naperville");
        p.put("State", "IL");
        p.put("Zip", "60563");
        p.put("EstatementFlag", "Y");
        p.put("SolicitFlag", "N");
        p.put("SolicitEmailFlag", "Y");
        p.put("SecurityQuestion", "Name of your first pet?");
        p.put("SecurityResponse", "Rex");
        p.put("PrefStore", "1001");
        pat.rewardCards.add(new RewardCard("6011000012345678", "4821", 10, 10, today.plusDays(40)));
        pat.rewardCards.add(new RewardCard("6011000087654321", "1937", 20, 2.5, today.plusDays(10)));
        accounts.put(pat.maxPerksNumber, pat);

        Account casey = new Account("70009876543", "casey.teacher@example.com", "apple2", "Teacher");
        p = casey.profile;
        p.put("Title", "Ms.");
        p.put("FirstName", "Casey");
        p.put("LastName", "Reed");
        p.put("Birthday", "9/2");
        p.put("CompanyName", "Lincoln Elementary");
        p.put("PhoneNumber", "630-555-0199");
        p.put("Address1", "210 Galena Blvd");
        p.put("City", "Aurora");
        p.put("State", "IL");
        p.put("Zip", "60506");
        p.put("EstatementFlag", "N");
        p.put("SolicitFlag", "Y");
        p.put("SolicitEmailFlag", "N");
        p.put("SecurityQuestion", "City you were born in?");
        p.put("SecurityResponse", "Peoria");
        p.put("PrefStore", "1002");
        casey.rewardCards.add(new RewardCard("6011000055550001", "7730", 10, 10, today.plusDays(25)));
        accounts.put(casey.maxPerksNumber, casey);

        stores.add(new Store("1001", "1750 N Naper Blvd", "Naperville", "IL", "60563", "630-555-0101", 41.7997, -88.1431));
        stores.add(new Store("1002", "4400 E New York St", "Aurora", "IL", "60504", "630-555-0102", 41.7606, -88.2434));
        stores.add(new Store("1003", "3041 Ogden Ave", "Lisle", "IL", "60532", "630-555-0103", 41.8012, -88.0942));
        stores.add(new Store("1004", "1500 Butterfield Rd", "Downers Grove", "IL", "60515", "630-555-0104", 41.8331, -88.0153));
        stores.add(new Store("1005", "1400 E Golf Rd", "Schaumburg", "IL", "60173", "847-555-0105", 42.0480, -88.0497));
        stores.add(new Store("1006", "20 W Kinzie St", "Chicago", "IL", "60654", "312-555-0106", 41.8893, -87.6290));

        Line paper = new Line("211122", "Copy Paper, 500 Sheets", 3, 8.99);
        receipts.add(claimed(pat, new Receipt("R1001", "3301", "1001", "2", "Naperville #1001", "Purchase",
                today.minusDays(4), paper, new Line("560913", "Black Ink Cartridge", 1, 32.99))));
        receipts.add(claimed(pat, new Receipt("R1002", "1187", "1003", "1", "Lisle #1003", "Purchase",
                today.minusDays(18), new Line("355480", "Gel Pens, 12 Pack", 2, 11.49),
                new Line("211122", "Copy Paper, 500 Sheets", 2, 8.99))));
        receipts.add(claimed(pat, new Receipt("R1003", "OM-19876", null, null, "Online", "Purchase",
                today.minusDays(45), new Line("800017", "Mesh Task Chair", 1, 129.99))));
        receipts.add(claimed(casey, new Receipt("R2001", "0412", "1002", "3", "Aurora #1002", "Purchase",
                today.minusDays(6), new Line("402204", "Construction Paper Pack", 4, 5.49),
                new Line("355480", "Gel Pens, 12 Pack", 1, 11.49))));
        receipts.add(claimed(casey, new Receipt("R2002", "0977", "1002", "1", "Aurora #1002", "Purchase",
                today.minusDays(30), new Line("402204", "Construction Paper Pack", 2, 5.49),
                new Line("718830", "Glue Sticks, 6 Pack", 3, 3.99))));
        // Sales no member has claimed yet: receipt entry finds these.
        receipts.add(new Receipt("R3001", "4417", "1001", "2", "Naperville #1001", "Purchase",
                today.minusDays(7), new Line("211122", "Copy Paper, 500 Sheets", 2, 8.99),
                new Line("355480", "Gel Pens, 12 Pack", 1, 9.49)));
        receipts.add(new Receipt("R3002", "OM-20001", null, null, "Online", "Purchase",
                today.minusDays(12), new Line("560913", "Black Ink Cartridge", 2, 32.49)));

        coupons.add(new Coupon(null, "$10 off $50", "Save $10 on any purchase of $50 or more.", "SAVE10OFF50",
                "1", "Both", today.minusDays(10), today.plusDays(20)));
        coupons.add(new Coupon(null, "20% off Ink", "20% off all ink and toner cartridges.", "INK20",
                "1", "In Store", today.minusDays(3), today.plusDays(27)));
        coupons.add(new Coupon(null, "Free Ream with Case", "Get a free ream of paper with any case of paper.", null,
                "0", "In Store", today.minusDays(1), today.plusDays(14)));
        coupons.add(new Coupon("Teacher", "Teacher Appreciation 15% off", "15% off classroom supplies for teachers.",
                "TEACH15", "1", "Both", today.minusDays(5), today.plusDays(30)));

        offers.add(offer("OF100", "Ink & Toner", "HP", "564 Black Ink Cartridge", "14.99", "19.99",
                true, false, today.minusDays(5), today.plusDays(9), "1"));
        offers.add(offer("OF101", "Paper", "QuaneVan", "Copy Paper, 10 Ream Case", "39.99", "59.99",
                false, true, today.minusDays(2), today.plusDays(12), "2"));
        offers.add(offer("OF102", "Technology", "SanDisk", "16GB USB Flash Drive", "9.99", "19.99",
                false, false, today.minusDays(7), today.plusDays(7), "3"));
        offers.add(offer("OF103", "Furniture", "QuaneVan", "Mesh Task Chair", "99.99", "149.99",
                false, false, today.minusDays(1), today.plusDays(20), "4"));
        offers.add(offer("OF104", "Paper", "QuaneVan", "Cardstock, 250 Sheets", "7.99", "12.99",
                false, false, today.minusDays(30), today.minusDays(5), "5"));
    }

    private static Receipt claimed(Account account, Receipt receipt) {
        receipt.claimedBy = account.maxPerksNumber;
        return receipt;
    }

    private static Map<String, Object> offer(String id, String category, String brand, String title,
            String current, String regular, boolean maxPerksOnly, boolean appSpecial, LocalDate start,
            LocalDate end, String sequence) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("offerID", id);
        o.put("imageURL", "http://images.loyalty.example/offers/" + id + ".png");
        o.put("category", category);
        o.put("productBrand", brand);
        o.put("productTitle", title);
        o.put("dealInfo", "Save $" + money(Double.parseDouble(regular) - Double.parseDouble(current)));
        o.put("maxPerksOnly", maxPerksOnly);
        o.put("appSpecial", appSpecial);
        o.put("currentPrice", current);
        o.put("regularPrice", regular);
        o.put("startDate", date(start));
        o.put("endDate", date(end));
        o.put("shopLink", "http://mobile.storefront.example/product/" + id);
        o.put("productCode", id.substring(2) + "-" + sequence);
        o.put("promoCode", maxPerksOnly ? "MP" + id.substring(2) : "");
        o.put("priceQualifier", "each");
        o.put("description", brand + " " + title + ", while supplies last.");
        o.put("availableOnline", true);
        o.put("availableInStore", !appSpecial);
        o.put("finePrint", "Limit 2 per customer.");
        o.put("disclaimerString", "Prices valid " + date(start) + " - " + date(end) + ".");
        o.put("offerSequence", sequence);
        return o;
    }

    /** The member named by MaxPerks number, else by e-mail, whose password matches; else null. */
    public Account authenticate(String email, String maxPerksNumber, String password) {
        Account account = null;
        if (maxPerksNumber != null && !maxPerksNumber.isEmpty()) {
            account = accounts.get(maxPerksNumber);
        } else if (email != null && !email.isEmpty()) {
            account = byEmail(email);
        }
        if (account == null || password == null || !password.equals(account.password)) return null;
        return account;
    }

    public Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    /** Keeps a new member and gives it the next MaxPerks number. */
    public Account add(String email, String password, String memberType) {
        Account account = new Account(String.valueOf(nextMaxPerksNumber++), email.trim(), password, memberType);
        accounts.put(account.maxPerksNumber, account);
        return account;
    }

    /** The member's receipts, newest first. */
    public List<Receipt> receiptsOf(Account account) {
        List<Receipt> list = new ArrayList<Receipt>();
        for (Receipt r : receipts) {
            if (account.maxPerksNumber.equals(r.claimedBy)) list.add(r);
        }
        list.sort((a, b) -> b.date.compareTo(a.date));
        return list;
    }

    /** The in-store sale with these numbers, or null. */
    public Receipt findInStore(String storeNumber, String register, String receiptNumber) {
        for (Receipt r : receipts) {
            if (r.storeNumber != null && r.storeNumber.equals(storeNumber) && r.register.equals(register)
                    && r.number.equals(receiptNumber)) return r;
        }
        return null;
    }

    /** The online order with this number, or null. */
    public Receipt findOnline(String orderNumber) {
        for (Receipt r : receipts) {
            if (r.storeNumber == null && r.number.equalsIgnoreCase(orderNumber)) return r;
        }
        return null;
    }

    public List<Store> stores() {
        return stores;
    }

    public List<Coupon> coupons() {
        return coupons;
    }

    public List<Map<String, Object>> offers() {
        return offers;
    }

    static String date(LocalDate d) {
        return String.format(Locale.US, "%02d/%02d/%04d", d.getMonthValue(), d.getDayOfMonth(), d.getYear());
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
