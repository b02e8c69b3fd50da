/*
 * Fetches store, category and product listing data from the ShopLocal JSON API by GET, each
 * request carrying the fixed campaign id plus call-specific query parameters. The list-fetching
 * methods hand decoded lists to SyncHelper for storage through the content resolver. Replies are
 * nested: a root object holds content, which holds an error field and a collection, and a null
 * reply or a non-null error ends in AssertionError. getCategoryListings accepts two reply shapes
 * from the same endpoint.
 */
package com.quanevan.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanbebex.utils.net.WebService;
import com.quanevan.net.json.shoplocal.CategoriesContentResponse;
import com.quanevan.net.json.shoplocal.CategoriesInfoResponse;
import com.quanevan.net.json.shoplocal.CategoriesRootResponse;
import com.quanevan.net.json.shoplocal.CategoryContentResponse;
import com.quanevan.net.json.shoplocal.CategoryContentSingleResponse;
import com.quanevan.net.json.shoplocal.CategoryRootResponse;
import com.quanevan.net.json.shoplocal.CategoryRootSingleResponse;
import com.quanevan.net.json.shoplocal.ProductInfoFullResponse;
import com.quanevan.net.json.shoplocal.ProductInfoResponse;
import com.quanevan.net.json.shoplocal.ProductRootResponse;
import com.quanevan.net.json.shoplocal.StoreInfoResponse;
import com.quanevan.net.json.shoplocal.StoreRootResponse;
import com.quanevan.net.json.shoplocal.StoresContentResponse;
import com.quanevan.net.json.shoplocal.StoresRootResponse;
import com.quanevan.provider.SyncHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopLocalService {
	/**
	 * All five endpoint constants append a page name to this base URL.
	 */
	private static final String URI_BASE_SHOP_LOCAL = "http://api.shoplocal.com/quanevan/2010.2/json/";
	private static final String URI_GET_STORES = URI_BASE_SHOP_LOCAL + "getstores.aspx";
	private static final String URI_GET_STORE = URI_BASE_SHOP_LOCAL + "getstore.aspx";
	private static final String URI_GET_CATEGORIES = URI_BASE_SHOP_LOCAL + "getcategories.aspx";
	public static final String URI_GET_CATEGORY_LISTINGS = URI_BASE_SHOP_LOCAL + "getcategorylistings.aspx";
	private static final String URI_GET_PRODUCT_LISTING = URI_BASE_SHOP_LOCAL + "getlisting.aspx";
	public static final String CAMPAIGN_ID = "YOUR_CAMPAIGN_ID";
	/**
	 * Sent as listingimagewidth, and RESULT_SET below as resultset, only by getCategoryListings.
	 */
	public static final String LISTING_IMAGE_WIDTH = "120";
	public static final String RESULT_SET = "full";
	
	private Context ctx;
	
	private WebService service;
	private Gson shopGson;
	
	private static final String TAG="ShopLocalService";
	
	/**
	 * WebService is built from the context alone, with no keystore, unlike ShcService. The default
	 * Gson means JSON keys must match response field names exactly.
	 */
	public ShopLocalService(Context ctx) {
		this.ctx = ctx;
		service = new WebService(ctx);
	    shopGson = new Gson();
	}
	
	/**
	 * The zip value goes into the citystatezip parameter.
	 */
	public void getStores(String zip) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(StoresParams.CAMPAIGN_ID, CAMPAIGN_ID);
        params.put(StoresParams.CITY_STATE_ZIP, zip);
        String res = service.get(URI_GET_STORES, params);
        StoresRootResponse storesRoot;
		if (res != null) {
			storesRoot = shopGson.fromJson(res, StoresRootResponse.class);
			StoresContentResponse stores = storesRoot.getContent();
			// A null error field means success; the store list is read from the collection's data.
			if (stores.getError() == null) {
				List<StoreInfoResponse> storesList = stores.getCollection().getData();
				SyncHelper.updateStores(ctx.getContentResolver(), storesList);
				return;
			}
		} 
		throw new AssertionError("Internet communication problem");
	}
	
	public void getStore(String storeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(StoreParams.CAMPAIGN_ID, CAMPAIGN_ID);
        params.put(StoreParams.STORE_ID, storeId);
        String res = service.get(URI_GET_STORE, params);
        StoreRootResponse storeRoot; 
		if (res != null) {
			storeRoot = shopGson.fromJson(res, StoreRootResponse.class);
			StoreInfoResponse store = storeRoot.getContent().getCollection().getData();
			// mock
			Log.e(TAG, "This method is not currently needed." + store.getStoreId());
		} 
	}
	
	/**
	 * Follows the same pattern as getStores: null reply or a present error throws, otherwise the
	 * category list is stored.
	 */
	public void getCategories(String location) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(CategoriesParams.CAMPAIGN_ID, CAMPAIGN_ID);
        params.put(CategoriesParams.CITY_STATE_ZIP, location);
        String res = service.get(URI_GET_CATEGORIES, params);
        
        CategoriesRootResponse catsRoot; 
		if (res != null) {
			catsRoot = shopGson.fromJson(res, CategoriesRootResponse.class);
			CategoriesContentResponse cats = catsRoot.getContent();
			if (cats.getError() == null) {
				List<CategoriesInfoResponse> catsList = cats.getCollection().getData();
				SyncHelper.updateCategories(ctx.getContentResolver(), catsList);
				return;
			}
		} 
		throw new AssertionError("Internet communication problem");
	}

	/**
	 * count is passed through as the listingcount string without checking.
	 */
	public void getCategoryListings(String location, String catId, String count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(CategoryListingsParams.CAMPAIGN_ID, CAMPAIGN_ID);
        params.put(CategoryListingsParams.CITY_STATE_ZIP, location);
        params.put(CategoryListingsParams.CATEGORY_TREE_ID, catId);
        params.put(CategoryListingsParams.CATEGORY_RESULT_SET, RESULT_SET);
        params.put(CategoryListingsParams.CATEGORY_LISTING_IMAGE_WIDTH, LISTING_IMAGE_WIDTH);
        params.put(CategoryListingsParams.CATEGORY_LISTING_COUNT, count);
        
        String res = service.get(URI_GET_CATEGORY_LISTINGS, params);
        // The null check comes before the try so the fallback parse below never runs on a missing
        // reply.
        if (res == null) {
			throw new AssertionError("Internet communication problem");
        }
        
        CategoryRootResponse catItemsRoot;
        List<ProductInfoFullResponse> catItemsList;
		try {
			// This parse expects collection to be an array of entries, each holding a data list,
			// and only the first entry is read. An empty collection makes get(0) throw
			// IndexOutOfBoundsException, which the catch below does not handle.
			catItemsRoot = shopGson.fromJson(res, CategoryRootResponse.class);
			CategoryContentResponse categoryContent = catItemsRoot.getContent();
			if (categoryContent.getError() == null) {
				catItemsList = categoryContent.getCollection().get(0).getData();
			} else {
				// AssertionError is not a JsonParseException, so it escapes this try instead of
				// triggering the fallback parse.
				throw new AssertionError("Internet communication problem");
			}
		} catch (JsonParseException ex) {
			// a single listing comes back as an object instead of an array
			CategoryRootSingleResponse categoryRoot;
			// The same reply string is parsed again with the single-item shape; a
			// JsonParseException here propagates to the caller.
			categoryRoot = shopGson.fromJson(res, CategoryRootSingleResponse.class);
			CategoryContentSingleResponse categoryContent = categoryRoot.getContent();
			if (categoryContent.getError() == null) {
				// Wrapping the one item in a list gives updateProducts the same type from both
				// branches.
				catItemsList = new ArrayList<ProductInfoFullResponse>();
				catItemsList.add(categoryContent.getCollection().get(0).getData());
			} else {
				throw new AssertionError("Internet communication problem");
			}
		}
		// The same location and catId that formed the query are passed along with the list.
		SyncHelper.updateProducts(ctx.getContentResolver(), 
				catItemsList, location, catId);
	}
	
	public void getProductListing(String storeId, String listingId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(ProductListingParams.CAMPAIGN_ID, CAMPAIGN_ID);
        params.put(ProductListingParams.STORE_ID, storeId);
        params.put(ProductListingParams.LISTING_ID, listingId);
        String res = service.get(URI_GET_PRODUCT_LISTING, params);
        ProductRootResponse productRoot; 
		if (res != null) {
			productRoot = shopGson.fromJson(res, ProductRootResponse.class);
			ProductInfoResponse product = productRoot.getContent().getCollection().getData();
			// mock
			Log.e(TAG, "This method is not currently needed." + product.getTitle());
		} 
	}
	
	/**
	 * ShopLocal query keys are lowercase; every sub-interface inherits campaignid from here.
	 */
	private interface BasicParams {
		String CAMPAIGN_ID = "campaignid";
	}
	
	private interface StoreParams extends BasicParams {
		String STORE_ID = "storeid";
	}
	/**
	 * StoresParams and CategoriesParams each declare citystatezip separately, so changing the key
	 * means editing both.
	 */
	private interface StoresParams extends BasicParams {
		String CITY_STATE_ZIP = "citystatezip";
	}
	
	private interface CategoriesParams extends BasicParams {
		String CITY_STATE_ZIP = "citystatezip";
	}
	
	/**
	 * Public, unlike its siblings; it inherits campaignid and citystatezip through
	 * CategoriesParams.
	 */
	public interface CategoryListingsParams extends CategoriesParams {
		String CATEGORY_TREE_ID = "cattreeid";
		String CATEGORY_RESULT_SET = "resultset";
		String CATEGORY_LISTING_IMAGE_WIDTH = "listingimagewidth";
		String CATEGORY_LISTING_COUNT = "listingcount";
	}

	/**
	 * Extends StoreParams, so it carries campaignid and storeid as well as listingid.
	 */
	private interface ProductListingParams extends StoreParams {
		String LISTING_ID = "listingid";
	}
}
