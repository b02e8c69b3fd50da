/*
 * Exposes a SQLite database through Android's content provider interface, routing each content URI
 * to one table with a static UriMatcher. Each of query, insert, delete and update turns the URI
 * into an integer code, then a switch picks the table and, for path forms carrying an id, replaces
 * the caller's filter with an equality filter on that id read through SyncContract helpers. The
 * database helper is created in onCreate and shared by every data method, and applyBatch wraps a
 * list of these calls in one transaction on that database. URIs with no matching case change
 * nothing and return 0 or null.
 */
package com.quanevan.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

public class SyncProvider extends ContentProvider{
	
	/**
	 * Set in onCreate; each data method asks this helper for its database instead of keeping its
	 * own reference.
	 */
	private SyncDatabase openHelper;
	
	/**
	 * The match codes below are compile-time constants, so they already hold their values when
	 * this initialiser runs, even though they are declared after it.
	 */
	private static final UriMatcher sUriMatcher = buildUriMatcher();
	
	/**
	 * Codes are grouped by hundreds per table, with id forms adding 1 or 2; they only need to
	 * differ from each other and from UriMatcher.NO_MATCH.
	 */
	private static final int STORES = 100;
	private static final int STORES_ID = 101;
	
	private static final int PRODUCTS = 200;
	private static final int PRODUCTS_ID = 201;
	
	private static final int ACCOUNT = 300;
	
	private static final int REWARD_CARDS = 400;
	
	private static final int PURCHASES = 500;
	private static final int PURCHASES_ID = 501;
	
	private static final int RECEIPTS = 600;
	private static final int RECEIPTS_ID_PURCHASES = 602;
	
	private static final int REWARDS = 700;
	
	private static final int CATEGORIES = 800;
	private static final int CATEGORIES_ID = 801;
	private static final int CATEGORIES_ID_PRODUCTS = 802;
	
	private static final int TOP_ITEMS = 900;
	
	private static final int HIDDEN_WALLET = 1000;
	
	/**
	 * Registers each path pattern under one authority; '*' stands for any text in a single path
	 * segment. For example, receipts/42/purchases yields RECEIPTS_ID_PURCHASES, while receipts/42
	 * yields NO_MATCH (-1), which every switch sends to its empty default.
	 */
	private static UriMatcher buildUriMatcher(){
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// A URI must carry this exact authority to match any pattern below.
		final String authority = "com.quanevan.provider.syncprovider";
		
		matcher.addURI(authority, "stores", STORES);
		matcher.addURI(authority, "stores/*", STORES_ID);
		
		matcher.addURI(authority, "categories", CATEGORIES);
		matcher.addURI(authority, "categories/*", CATEGORIES_ID);
		// The two category patterns differ in segment count, so a category's product list is never
		// taken for the category itself.
		matcher.addURI(authority, "categories/*/products", CATEGORIES_ID_PRODUCTS);
		
		matcher.addURI(authority, "products", PRODUCTS);
		matcher.addURI(authority, "products/*", PRODUCTS_ID);
		
		matcher.addURI(authority, "account", ACCOUNT);
		
		matcher.addURI(authority, "rewards", REWARDS);
		matcher.addURI(authority, "reward_cards", REWARD_CARDS);
		
		matcher.addURI(authority, "top_items", TOP_ITEMS);
		
		matcher.addURI(authority, "purchases", PURCHASES);
		matcher.addURI(authority, "purchases/*", PURCHASES_ID);
		
		matcher.addURI(authority, "receipts", RECEIPTS);
		matcher.addURI(authority, "receipts/*/purchases", RECEIPTS_ID_PURCHASES);
		
		matcher.addURI(authority, "hidden_wallet", HIDDEN_WALLET);
		
		return matcher;
	}
	
	/**
	 * Only constructs the helper and returns true to report that the provider started.
	 */
	@Override
	public boolean onCreate() {
		final Context context = getContext();
		openHelper = new SyncDatabase(context);
		return true;
	}

	/**
	 * Deletes rows from the table the URI names and returns the count from SQLiteDatabase.delete.
	 * Collection URIs pass the caller's selection through unchanged, and with a null selection
	 * SQLite removes every row of that table. Single-row URIs such as stores/{id} or products/{id}
	 * have no case here and return 0.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final SQLiteDatabase db = openHelper.getWritableDatabase();
		final int match = sUriMatcher.match(uri);
		int rowsDeleted = 0;
		switch(match){
			case PURCHASES:{
				rowsDeleted = db.delete("purchases", selection, selectionArgs);
				break;
			}
			// The caller's selection and arguments are ignored; only purchases whose receipt_id
			// equals the id read from the URI are removed.
			case RECEIPTS_ID_PURCHASES:{
				String where = "receipt_id=?";
				rowsDeleted = db.delete("purchases", where, new String[]{ SyncContract.Receipts.getReceiptId(uri) });
				break;
			}
			case RECEIPTS:{
				rowsDeleted = db.delete("receipts", selection, selectionArgs);
				break;
			}
			case ACCOUNT:{
				rowsDeleted = db.delete("account", selection, selectionArgs);
				break;
			}
			case STORES:{
				rowsDeleted = db.delete("stores", selection, selectionArgs);
				break;
			}
			case PRODUCTS:{
				rowsDeleted = db.delete("products", selection, selectionArgs);
				break;
			}
			case REWARDS:{
				rowsDeleted = db.delete("rewards", selection, selectionArgs);
				break;
			}
			case REWARD_CARDS:{
				rowsDeleted = db.delete("reward_cards", selection, selectionArgs);
				break;
			}
			// Removes rows from products, not from categories, whose category_id equals the id
			// read from the URI.
			case CATEGORIES_ID_PRODUCTS:{
				String where = "category_id=?";
				rowsDeleted = db.delete("products", where, new String[]{ SyncContract.Categories.getCategoryId(uri) });
				break;
			}
			case CATEGORIES:{
				rowsDeleted = db.delete("categories", selection, selectionArgs);
				break;
			}
			case TOP_ITEMS:{
				rowsDeleted = db.delete("top_items", selection, selectionArgs);
				break;
			}
			case HIDDEN_WALLET:{
				rowsDeleted = db.delete("hidden_wallet", selection, selectionArgs);
				break;
			}
			// Unmatched URIs leave rowsDeleted at 0.
			default:{
				
			}
		}
		return rowsDeleted;
	}

	/**
	 * No MIME type is reported for any URI.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Inserts values into the table the URI names, notifies observers of the request URI, and
	 * returns a URI for the new row built from the id SQLite assigned, turned into text by _id +
	 * "", so row id 7 is passed as "7". insertOrThrow throws SQLException on failure instead of
	 * returning -1, so neither a notification nor a result URI follows a failed insert.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SQLiteDatabase db = openHelper.getWritableDatabase();
		final int match = sUriMatcher.match(uri);
		Uri returnUri = null;
		long _id;
		switch(match){
			case PURCHASES:{
				_id = db.insertOrThrow("purchases", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Purchases.buildPurchaseUri(_id + "");
				break;
			}
			// The receipt id in the path is not written into values, so the caller must supply
			// receipt_id there itself; the notification goes to the receipt URI that was passed
			// in.
			case RECEIPTS_ID_PURCHASES:{
				_id = db.insertOrThrow("purchases", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Purchases.buildPurchaseUri(_id + "");
				break;
			}
			case RECEIPTS:{
				_id = db.insertOrThrow("receipts", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Receipts.buildReceiptUri(_id + "");
				break;
			}
			case ACCOUNT:{
				_id = db.insertOrThrow("account", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Account.buildAccountUri(_id + "");
				break;
			}
			case STORES:{
				_id = db.insertOrThrow("stores", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Stores.buildStoreUri(_id + "");
				break;
			}
			case PRODUCTS:{
				_id = db.insertOrThrow("products", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Products.buildProductUri(_id + "");
				break;
			}
			case REWARDS:{
				_id = db.insertOrThrow("rewards", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Rewards.buildRewardUri(_id + "");
				break;
			}
			case REWARD_CARDS:{
				_id = db.insertOrThrow("reward_cards", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.RewardCards.buildRewardCardUri(_id + "");
				break;
			}
			// As with receipts, the category id in the path is not added to values, and the
			// returned URI is a product URI.
			case CATEGORIES_ID_PRODUCTS:{
				_id = db.insertOrThrow("products", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Products.buildProductUri(_id + "");
				break;
			}
			case CATEGORIES:{
				_id = db.insertOrThrow("categories", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.Categories.buildCategoryUri(_id + "");
				break;
			}
			case TOP_ITEMS:{
				_id = db.insertOrThrow("top_items", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.TopItems.buildTopItemsUri(_id + "");
				break;
			}
			case HIDDEN_WALLET:{
				_id = db.insertOrThrow("hidden_wallet", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				returnUri = SyncContract.HiddenWallet.buildHiddenWalletUri(_id + "");
				break;
			}
			// Unmatched URIs insert nothing and return null.
			default:{}
		}
		return returnUri;
	}

	/**
	 * Queries the table the URI names and registers the request URI on the cursor, so a later
	 * notifyChange on that URI, such as those sent by insert and update, tells the cursor's
	 * observers to reload. Id forms replace selection and selectionArgs with one equality filter
	 * but keep projection and sortOrder. An unmatched URI returns a null cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase db = openHelper.getReadableDatabase();
		final int match = sUriMatcher.match(uri);
		Cursor cursor = null;
		switch(match){
			// The id read from the URI is bound as a query argument, not joined into the SQL text.
			case PURCHASES_ID:{
				String where = "_id=?";
				cursor = db.query("purchases", projection, where, new String[]{ SyncContract.Purchases.getPurchaseId(uri) }, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case PURCHASES:{
				cursor = db.query("purchases", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case RECEIPTS_ID_PURCHASES:{
				String where = "receipt_id=?";
				cursor = db.query("purchases", projection, where, new String[]{ SyncContract.Receipts.getReceiptId(uri) }, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case RECEIPTS:{
				cursor = db.query("receipts", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case ACCOUNT:{
				cursor = db.query("account", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);				
				break;
			}
			case STORES_ID:{
				String where = "_id=?";
				cursor = db.query("stores", projection, where, new String[]{ SyncContract.Stores.getStoreId(uri) }, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);				
				break;
			}
			case STORES:{
				cursor = db.query("stores", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case PRODUCTS_ID:{
				String where = "_id=?";
				cursor = db.query("products", projection, where, new String[]{ SyncContract.Products.getProductId(uri) }, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case PRODUCTS:{
				cursor = db.query("products", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case REWARDS:{
				cursor = db.query("rewards", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case REWARD_CARDS:{
				cursor = db.query("reward_cards", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case CATEGORIES_ID_PRODUCTS:{
				String where = "category_id=?";
				cursor = db.query("products", projection, where, new String[]{ SyncContract.Categories.getCategoryId(uri) }, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			// Unlike stores/{id} and products/{id}, a category is looked up by its category_id
			// column rather than _id, the same column update filters on for this URI.
			case CATEGORIES_ID:{
				String where = "category_id=?";
				cursor = db.query("categories", projection, where, new String[]{ SyncContract.Categories.getCategoryId(uri) }, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case CATEGORIES:{
				cursor = db.query("categories", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case TOP_ITEMS:{
				cursor = db.query("top_items", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			case HIDDEN_WALLET:{
				cursor = db.query("hidden_wallet", projection, selection, selectionArgs, null, null, sortOrder);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			}
			default:{
			}
		}
		return cursor;
	}

	/**
	 * Changes rows only for the rewards collection and for one category; any other URI updates
	 * nothing and returns 0. Observers of the request URI are notified after each matched update
	 * even when no row changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final SQLiteDatabase db = openHelper.getReadableDatabase();
		final int match = sUriMatcher.match(uri);
		int affectedRows = 0;
		switch(match){
			case REWARDS:{
				affectedRows = db.update("rewards", values, selection, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			}
			// The caller's selection is replaced by category_id=? bound to the id read from the
			// URI.
			case CATEGORIES_ID:{
				String where = "category_id=?";
				affectedRows = db.update("categories", values, where, new String[]{ SyncContract.Categories.getCategoryId(uri) });
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			}
			default:{}
		}
		return affectedRows;
	}
	
	//multiple operations in one transaction
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// Applies the operations in order inside one transaction. Each operation calls back into
		// this provider through apply, and those calls take their database from the same helper on
		// the same thread, so their writes join this transaction. Passing results and i lets an
		// operation use earlier results as back-references. If any operation throws,
		// setTransactionSuccessful is skipped, endTransaction in the finally block rolls back
		// every write, and the exception propagates.
		final SQLiteDatabase db = openHelper.getReadableDatabase();
		db.beginTransaction();
		try{
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for(int i = 0; i < numOperations; i++){
				results[i] = operations.get(i).apply(this, results, i);
			}
			db.setTransactionSuccessful();
			return results;
		}finally{
			db.endTransaction();
		}
	}
}
