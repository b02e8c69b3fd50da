// Stand-in for the ShopLocal weekly-ad API (http://api.shoplocal.com/quanevan/2010.2/json/):
// categories and category listings of a small data set of two areas (zips 60563 and 10001).
package com.quanevan.standin;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers getcategories and getcategorylistings in the JSON shape of the ShopLocal 2010.2 API:
 * {"content":{"error"?, "date", "collection": ...}}, every value a String, keys lower case. A failed
 * request is answered with content.error set, as the API does.
 * Category tree id 5117788 is the weekly ad, which also feeds the wallet's shop-local offers.
 */
public class ShopLocalHandler implements Handler {

    static final String PATH_PREFIX = "/quanevan/2010.2/json/";
    /** The one campaign this stand-in serves (the id the app sends). */
    static final String CAMPAIGN_ID = "YOUR_CAMPAIGN_ID";
    static final String WEEKLY_AD_CATEGORY = "5117788";
    /** Host of the listing images, served by ImageHandler. */
    static final String IMAGE_HOST = "images.shoplocal.example";
    static final String SHOP_HOST = "www.shop.example";
    private static final List<String> CALLS = Arrays.asList("getcategories.aspx", "getcategorylistings.aspx");

    private static final String DATE_FORMAT = "MM/dd/yy hh:mm:ss a";
    private static final String CONTENT_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** An area the data set covers: a zip with its city and state. */
    private static final class Area {
        final String zip;
        final String city;
        final String state;
        final List<String> categoryIds;

        Area(String zip, String city, String state, String... categoryIds) {
            this.zip = zip;
            this.city = city;
            this.state = state;
            this.categoryIds = Arrays.asList(categoryIds);
        }
    }

    /**
     * One listing (a product on promotion) of a category in some areas. Prices are plain numbers;
     * lowPrice/highPrice make a price range. The promotion runs from startDays to endDays, counted
     * from today.
     */
    private static final class Listing {
        final String id;
        final String categoryId;
        final List<String> zips;
        final String title;
        final String brand;
        final String code;
        final String price;
        final String lowPrice;
        final String highPrice;
        final String qualifier;
        final String originalPrice;
        final boolean online;
        final String dealInfo;
        final String fineprint;
        final int startDays;
        final int endDays;

        Listing(String id, String categoryId, String zips, String title, String brand, String code,
                String price, String lowPrice, String highPrice, String qualifier, String originalPrice,
                boolean online, String dealInfo, String fineprint, int startDays, int endDays) {
            this.id = id;
            this.categoryId = categoryId;
            this.zips = Arrays.asList(zips.split(","));
            this.title = title;
            this.brand = brand;
            this.code = code;
            this.price = price;
            this.lowPrice = lowPrice;
            this.highPrice = highPrice;
            this.qualifier = qualifier;
            this.originalPrice = originalPrice;
            this.online = online;
            this.dealInfo = dealInfo;
            this.fineprint = fineprint;
            this.startDays = startDays;
            this.endDays = endDays;
        }
    }

    private final Map<String, Area> areas = new LinkedHashMap<String, Area>();
    private final Map<String, String> categoryNames = new LinkedHashMap<String, String>();
    private final List<Listing> listings = new ArrayList<Listing>();
    private final Gson gson = new Gson();

    public ShopLocalHandler() {
        areas.put("60563", new Area("60563", "Naperville", "IL",
                WEEKLY_AD_CATEGORY, "5117801", "5117802", "5117803"));
        areas.put("10001", new Area("10001", "New York", "NY",
                WEEKLY_AD_CATEGORY, "5117804", "5117805", "5117802"));

        categoryNames.put(WEEKLY_AD_CATEGORY, "Weekly Ad");
        categoryNames.put("5117801", "Office Supplies");
        categoryNames.put("5117802", "Technology");
        categoryNames.put("5117803", "Furniture");
        categoryNames.put("5117804", "Paper");
        categoryNames.put("5117805", "Ink & Toner");

        // weekly ad
        listings.add(new Listing("401001", WEEKLY_AD_CATEGORY, "60563", "Copy Paper, 10-Ream Case",
                "Boise", "481929", "29.99", null, null, "case", "49.99", true,
                "Limit 2 per customer", "While supplies last. No rain checks.", -2, 5));
        listings.add(new Listing("401002", WEEKLY_AD_CATEGORY, "60563,10001",
                "Sharpie Fine Point Markers, 12-Pack", "Sharpie", "307218", "6.99", null, null, "pack",
                "11.49", true, "", "Assorted colors.", -2, 5));
        listings.add(new Listing("401003", WEEKLY_AD_CATEGORY, "10001", "HP 61 Black Ink Cartridge",
                "HP", "203615", "14.99", null, null, "", "19.99", false, "In store only",
                "Valid at participating stores.", -1, 6));
        listings.add(new Listing("401004", WEEKLY_AD_CATEGORY, "60563", "Avery Shipping Labels, 300 ct",
                "Avery", "512330", "12.99", null, null, "box", "21.99", true, "",
                "Offer ended.", -14, -7));
        // office supplies
        listings.add(new Listing("402001", "5117801", "60563", "Swingline Desktop Stapler", "Swingline",
                "200461", "9.99", null, null, "", "14.99", true, "", "", -3, 4));
        listings.add(new Listing("402002", "5117801", "60563", "Post-it Notes, 12 Pads", "Post-it",
                "401102", "", "8.99", "12.99", "each", "", true, "Sizes vary", "Selection varies by store.",
                -3, 4));
        // technology
        listings.add(new Listing("403001", "5117802", "60563,10001", "SanDisk 16GB USB Flash Drive",
                "SanDisk", "618370", "19.99", null, null, "", "29.99", true, "", "", -1, 6));
        listings.add(new Listing("403002", "5117802", "60563", "Logitech Wireless Mouse", "Logitech",
                "707842", "24.99", null, null, "", "34.99", true, "", "", -1, 6));
        listings.add(new Listing("403003", "5117802", "10001", "Canon Pixma All-in-One Printer", "Canon",
                "880251", "79.99", null, null, "", "99.99", false, "Ink sold separately",
                "In-store pickup only.", -1, 6));
        // furniture
        listings.add(new Listing("404001", "5117803", "60563", "Mesh Back Office Chair", "Realspace",
                "900113", "99.99", null, null, "", "149.99", false, "", "Assembly required.", -4, 10));
        listings.add(new Listing("404002", "5117803", "60563", "L-Shaped Computer Desk", "Realspace",
                "900457", "199.99", null, null, "", "279.99", true, "Free delivery", "Assembly required.",
                -4, 10));
        // paper
        listings.add(new Listing("405001", "5117804", "10001", "Multipurpose Paper, 1 Ream", "Boise",
                "481100", "5.99", null, null, "ream", "8.99", true, "", "", -2, 5));
        listings.add(new Listing("405002", "5117804", "10001", "Cardstock, 250 Sheets", "Neenah",
                "480220", "11.99", null, null, "", "15.99", false, "", "", -2, 5));
        // ink & toner
        listings.add(new Listing("406001", "5117805", "10001", "HP 61 Tri-Color Ink Cartridge", "HP",
                "203616", "22.99", null, null, "", "27.99", true, "", "", -2, 5));
        listings.add(new Listing("406002", "5117805", "10001", "Brother TN-450 Toner", "Brother",
                "611203", "59.99", null, null, "", "69.99", false, "", "", -2, 5));
    }

    @Override
    public Response handle(Request request) throws Exception {
        if (!request.path.startsWith(PATH_PREFIX)) {
            return null;
        }
        String call = request.path.substring(PATH_PREFIX.length()).toLowerCase(Locale.US);
        if (!CALLS.contains(call)) {
            return null;
        }
        if (!CAMPAIGN_ID.equals(request.param("campaignid"))) {
            return error("Invalid campaignid");
        }
        if (call.equals("getcategories.aspx")) {
            return getCategories(request);
        }
        return getCategoryListings(request);
    }

    /** The categories of the area, each with the number of its listings there. */
    private Response getCategories(Request request) {
        Area area = findArea(request.param("citystatezip"));
        if (area == null) {
            return error("No results found for the specified location");
        }
        List<Object> data = new ArrayList<Object>();
        for (String categoryId : area.categoryIds) {
            Map<String, Object> category = new LinkedHashMap<String, Object>();
            category.put("vo", "CategoryVO");
            category.put("categoryid", categoryId);
            category.put("count", "" + listingsOf(area, categoryId).size());
            category.put("level", "1");
            category.put("parentid", "0");
            category.put("name", categoryNames.get(categoryId));
            data.add(category);
        }
        Map<String, Object> collection = new LinkedHashMap<String, Object>();
        collection.put("vo", "CategoryVO");
        collection.put("data", data);
        return content(collection);
    }

    /**
     * The listings of a category in the area, at most listingcount of them, as a list of
     * collections holding one collection. Like the real API, a single listing comes as an object
     * instead of a one-element array. A category id the area does not carry has no listings.
     */
    private Response getCategoryListings(Request request) {
        Area area = findArea(request.param("citystatezip"));
        if (area == null) {
            return error("No results found for the specified location");
        }
        String categoryId = request.param("cattreeid");
        if (categoryId == null || !categoryId.matches("\\d+")) {
            return error("Invalid cattreeid");
        }
        if (!"full".equals(request.param("resultset"))) {
            return error("Invalid resultset");
        }
        int max = parsePositive(request.param("listingcount"));
        if (max < 0) {
            return error("Invalid listingcount");
        }
        int width = parsePositive(request.param("listingimagewidth"));
        if (width < 0) {
            return error("Invalid listingimagewidth");
        }
        List<Listing> found = listingsOf(area, categoryId);
        List<Object> data = new ArrayList<Object>();
        Date now = new Date();
        for (Listing listing : found) {
            if (data.size() == max) {
                break;
            }
            data.add(listingJson(listing, width, now));
        }
        Map<String, Object> collection = new LinkedHashMap<String, Object>();
        collection.put("vo", "ListingVO");
        collection.put("count", "" + data.size());
        collection.put("data", data.size() == 1 ? data.get(0) : data);
        List<Object> collections = new ArrayList<Object>();
        collections.add(collection);
        return content(collections);
    }

    /**
     * The area of a zip ("60563", "60563-1234") or of "city, state" ("Naperville, IL"); null when
     * the value is missing, malformed or outside the data set.
     */
    private Area findArea(String cityStateZip) {
        if (cityStateZip == null) {
            return null;
        }
        String value = cityStateZip.trim();
        if (value.matches("\\d{5}(-\\d{4})?")) {
            return areas.get(value.substring(0, 5));
        }
        int comma = value.indexOf(',');
        if (comma < 0) {
            return null;
        }
        String city = value.substring(0, comma).trim();
        String state = value.substring(comma + 1).trim();
        for (Area area : areas.values()) {
            if (area.city.equalsIgnoreCase(city) && area.state.equalsIgnoreCase(state)) {
                return area;
            }
        }
        return null;
    }

    private List<Listing> listingsOf(Area area, String categoryId) {
        List<Listing> found = new ArrayList<Listing>();
        if (!area.categoryIds.contains(categoryId)) {
            return found;
        }
        for (Listing listing : listings) {
            if (listing.categoryId.equals(categoryId) && listing.zips.contains(area.zip)) {
                found.add(listing);
            }
        }
        return found;
    }

    /** A whole number above zero, or -1. */
    private static int parsePositive(String value) {
        if (value == null || !value.trim().matches("\\d{1,6}")) {
            return -1;
        }
        int number = Integer.parseInt(value.trim());
        return number > 0 ? number : -1;
    }

    /** The full listing record; dates are "MM/dd/yy hh:mm:ss a" around now. */
    private Map<String, Object> listingJson(Listing listing, int imageWidth, Date now) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String start = format.format(new Date(now.getTime() + listing.startDays * DAY));
        String end = format.format(new Date(now.getTime() + listing.endDays * DAY));
        boolean range = listing.lowPrice != null;
        String shownPrice = range ? "" : "$" + listing.price;

        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("title", listing.title);
        json.put("vo", "ListingVO");
        json.put("listingid", listing.id);
        json.put("gridlistingofferid", "9" + listing.id);
        json.put("description", (listing.title.startsWith(listing.brand) ? "" : listing.brand + " ")
                + listing.title + ".");
        json.put("retailerproductcode", listing.code);
        json.put("availableonline", listing.online ? "Y" : "N");
        json.put("availableonlineproductcode", listing.online ? listing.code : "");
        json.put("buynow", listing.online ? "http://" + SHOP_HOST + "/catalog/product/" + listing.code : "");
        json.put("imageflag", "Y");
        json.put("image", "http://" + IMAGE_HOST + "/listing/" + imageWidth + "/" + listing.id + ".jpg");
        json.put("score", "1");
        json.put("listingstart", start);
        json.put("listingend", end);
        json.put("actualpoststart", start);
        json.put("finalprice", range ? listing.lowPrice : listing.price);
        json.put("pricequalifier", listing.qualifier);
        json.put("totalinterestexposureratio", "0");
        json.put("promotionstartdate", start);
        json.put("promotionenddate", end);
        json.put("pretailername", "Quanevan");
        json.put("brandname", listing.brand);
        json.put("pretailerid", "1234");
        json.put("promotiontypeid", "1");
        json.put("brandid", "" + Math.abs(listing.brand.hashCode() % 10000));
        json.put("promotioncode", "WA" + listing.categoryId.substring(listing.categoryId.length() - 2));
        json.put("productdescription", listing.title);
        json.put("interestexposureratio", "0");
        json.put("additionaldealinfo", listing.dealInfo);
        json.put("originaldeal", listing.originalPrice.isEmpty() ? "" : "$" + listing.originalPrice);
        json.put("promotionpoststartdate", start);
        json.put("promotionpostenddate", end);
        json.put("highprice", range ? listing.highPrice : "");
        json.put("lowprice", range ? listing.lowPrice : "");
        json.put("price", shownPrice);
        json.put("fineprint", listing.fineprint);
        return json;
    }

    private Response content(Object collection) {
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("date", new SimpleDateFormat(CONTENT_DATE_FORMAT, Locale.US).format(new Date()));
        content.put("collection", collection);
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        root.put("content", content);
        return Response.json(gson.toJson(root));
    }

    private Response error(String message) {
        Map<String, Object> content = new LinkedHashMap<String, Object>();
        content.put("error", message);
        content.put("date", new SimpleDateFormat(CONTENT_DATE_FORMAT, Locale.US).format(new Date()));
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        root.put("content", content);
        return Response.json(gson.toJson(root));
    }
}
