/*
 * Creates ten tables the first time the file is opened. When the version number changes, it drops
 * all of them and builds them again, so cached data is thrown away rather than migrated. The
 * constructor only records the name and version. The first get*Database call then runs onCreate or
 * onUpgrade, and it must run before any table is read.
 */
package com.quanevan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind {@link SyncProvider}: one table per route of the provider. Every
 * table has an _id key that cursor adapters need; columns the screens sort by numerically are
 * numeric, all others are text.
 */
public class SyncDatabase extends SQLiteOpenHelper {

    /**
     * The file lives in the app's database directory. A new name starts an empty file and leaves
     * the old one on disk.
     */
    private static final String DATABASE_NAME = "sync.db";

    /**
     * Raising this runs onUpgrade on the next open, which deletes every cached row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These names are the single source for both the CREATE statements and ALL_TABLES. The
     * interface has package visibility, so other classes in this package can use the same names.
     */
    interface Tables {
        String STORES = "stores";
        String CATEGORIES = "categories";
        String PRODUCTS = "products";
        String ACCOUNT = "account";
        String REWARDS = "rewards";
        String REWARD_CARDS = "reward_cards";
        String TOP_ITEMS = "top_items";
        String PURCHASES = "purchases";
        String RECEIPTS = "receipts";
        String HIDDEN_WALLET = "hidden_wallet";
    }

    /**
     * Must list every table onCreate makes. A table missing here survives onUpgrade, and then
     * onCreate's plain CREATE TABLE fails because that table already exists.
     */
    private static final String[] ALL_TABLES = { Tables.STORES, Tables.CATEGORIES, Tables.PRODUCTS,
            Tables.ACCOUNT, Tables.REWARDS, Tables.REWARD_CARDS, Tables.TOP_ITEMS, Tables.PURCHASES,
            Tables.RECEIPTS, Tables.HIDDEN_WALLET };

    /**
     * Only builds the helper; the database file is created or opened by the first
     * get*Database call.
     */
    public SyncDatabase(Context context) {
        // A null cursor factory gives the default SQLiteCursor for queries.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the file has no tables yet. The statements have no IF NOT EXISTS, so running
     * this on a database that already has them throws.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // distance is REAL so "distance ASC" orders stores by number, not by text
        db.execSQL("CREATE TABLE " + Tables.STORES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "store_id TEXT,"
                + "name TEXT,"
                + "address TEXT,"
                + "city TEXT,"
                + "state TEXT,"
                + "zip TEXT,"
                + "phone TEXT,"
                + "latitude TEXT,"
                + "longitude TEXT,"
                + "distance REAL,"
                + "weekly_hours TEXT,"
                + "sat_hours TEXT,"
                + "sun_hours TEXT)");

        // sort_no is INTEGER so that, for example, 10 sorts after 9; as TEXT it would sort before
        // it. count and level stay TEXT and compare as strings.
        db.execSQL("CREATE TABLE " + Tables.CATEGORIES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category_id TEXT,"
                + "count TEXT,"
                + "level TEXT,"
                + "name TEXT,"
                + "parentid TEXT,"
                + "sort_no INTEGER)");

        // _id keeps the order in which products were inserted, which the lists show
        db.execSQL("CREATE TABLE " + Tables.PRODUCTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category_id TEXT,"
                + "brand TEXT,"
                + "name TEXT,"
                + "promo_price TEXT,"
                + "regular_price TEXT,"
                + "where_available TEXT,"
                + "promo_code TEXT,"
                + "promo_start_date TEXT,"
                + "promo_end_date TEXT,"
                + "rating TEXT,"
                + "item_number TEXT,"
                + "type TEXT,"
                + "image TEXT,"
                + "manufacturer_number TEXT,"
                + "description TEXT,"
                + "features TEXT,"
                + "disclaimer TEXT,"
                + "shop TEXT,"
                + "price_qualifier TEXT,"
                + "additional_info TEXT,"
                + "code TEXT,"
                + "city_state_zip TEXT)");

        // One column for each of the thirty AccountResponse fields, named in snake case
        // (mailingZIP becomes mailing_zip).
        db.execSQL("CREATE TABLE " + Tables.ACCOUNT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "maxperks_number TEXT,"
                + "member_type TEXT,"
                + "title TEXT,"
                + "first_name TEXT,"
                + "middle_initial TEXT,"
                + "last_name TEXT,"
                + "birthday TEXT,"
                + "company_name TEXT,"
                + "phone_number TEXT,"
                + "phone_extension TEXT,"
                + "fax_number TEXT,"
                + "address1 TEXT,"
                + "address2 TEXT,"
                + "city TEXT,"
                + "state TEXT,"
                + "zip TEXT,"
                + "mailing_address1 TEXT,"
                + "mailing_address2 TEXT,"
                + "mailing_city TEXT,"
                + "mailing_state TEXT,"
                + "mailing_zip TEXT,"
                + "mailing_phone_number TEXT,"
                + "mailing_phone_extension TEXT,"
                + "email_address TEXT,"
                + "security_question TEXT,"
                + "security_response TEXT,"
                + "estatement_flag TEXT,"
                + "solicit_flag TEXT,"
                + "solicit_email_flag TEXT,"
                + "pref_store TEXT)");

        // All amounts are TEXT, so any comparison or sort on them in SQL works on characters, not
        // numbers.
        db.execSQL("CREATE TABLE " + Tables.REWARDS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "dollars TEXT,"
                + "next_trigger TEXT,"
                + "next_value TEXT,"
                + "max_reached TEXT,"
                + "remaining TEXT)");

        // Balances and dates are TEXT and come back as they were stored.
        db.execSQL("CREATE TABLE " + Tables.REWARD_CARDS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "month TEXT,"
                + "remaining_balance TEXT,"
                + "expiration_date TEXT,"
                + "original_balance TEXT,"
                + "no TEXT,"
                + "pin TEXT)");

        // quantity is INTEGER so "quantity DESC" orders items by number, not by text
        db.execSQL("CREATE TABLE " + Tables.TOP_ITEMS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sku TEXT,"
                + "description TEXT,"
                + "quantity INTEGER,"
                + "price TEXT)");

        // price stays TEXT so it reads back as the server wrote it ("12.50", not "12.5")
        db.execSQL("CREATE TABLE " + Tables.PURCHASES + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "brand TEXT,"
                + "name TEXT,"
                + "product TEXT,"
                + "price TEXT,"
                + "sku TEXT,"
                + "receipt_id TEXT)");

        // receipt_id is what purchases.receipt_id matches. Both are TEXT and there is no foreign
        // key, so rows join by equal strings, and removing a receipt leaves its purchases in
        // place.
        db.execSQL("CREATE TABLE " + Tables.RECEIPTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date TEXT,"
                + "number TEXT,"
                + "value TEXT,"
                + "receipt_id TEXT,"
                + "store TEXT,"
                + "activity TEXT)");

        // wallet_unique has no UNIQUE constraint, so inserting the same value twice stores two
        // rows.
        db.execSQL("CREATE TABLE " + Tables.HIDDEN_WALLET + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "wallet_unique TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops tables without looking at oldVersion or newVersion, so every version change wipes
        // everything.
        for (String table : ALL_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Rebuilds the empty schema from the same statements a fresh install uses.
        onCreate(db);
    }
}
