/*
 * Intent extra keys, command values and tag values shared by the code that starts the services and
 * by SyncService and CoremetricsSyncService. The services read extras with these keys and pick a
 * branch by comparing the command or tag extra with String.equals. Sender and service must
 * therefore use the same constant. The command values must also stay distinct, or one intent would
 * match more than one branch.
 */
package com.quanevan.service;

public interface ServiceParams {
	
	// common params for (almost) all services
	public static final String EXTRA_SERVICE_RECEIVER = "receiver";
	/**
	 * Both services read this key first. SyncService runs the block whose command value equals it,
	 * and CoremetricsSyncService acts only on EXTRA_SERVICE_COMMAND_COREMETRICS.
	 */
	public static final String EXTRA_SERVICE_COMMAND = "command";
	
	// shc login
	public static final String EXTRA_SERVICE_COMMAND_SHC_LOGIN = "shc_login";
	// shc STORE
	public static final String EXTRA_SERVICE_COMMAND_SHC_STORE = "shc_store";
	// shc store address
	public static final String EXTRA_SERVICE_COMMAND_SHC_STORE_ADDRESS = "shc_store_address";
	// shc REWARDS
	public static final String EXTRA_SERVICE_COMMAND_SHC_REWARDS = "shc_rewards";
	// shc PURCHASES
	public static final String EXTRA_SERVICE_COMMAND_SHC_PURCHASES = "shc_purchases";
	// shc RECEIPTS
	public static final String EXTRA_SERVICE_COMMAND_SHC_RECEIPTS = "shc_receipts";

	// shc or shop categories
	public static final String EXTRA_SERVICE_COMMAND_SHC_SHOP_CATEGORIES = "shc_shop_categories";
	// shc or shop products
	public static final String EXTRA_SERVICE_COMMAND_SHC_SHOP_PRODUCTS = "shc_shop_products";

	// shop STORE
	public static final String EXTRA_SERVICE_COMMAND_SHOP_STORE = "shop_store";

	// common args extensions
	public static final String EXTRA_SERVICE_ARGS_EMAIL = "args_email";
	/**
	 * SyncService reads email, pass and maxperks together for the login, rewards, purchases and
	 * receipts commands.
	 */
	public static final String EXTRA_SERVICE_ARGS_PASS = "args_pass";
	public static final String EXTRA_SERVICE_ARGS_MAXPERKS = "args_maxperks";
    /**
     * Read only by the edialog subscribe command, paired with EXTRA_SERVICE_ARGS_EMAIL.
     */
    public static final String EXTRA_SERVICE_ARGS_ZIP_CODE = "args_zip_code";

	// coremetrics
	public static final String EXTRA_SERVICE_COMMAND_COREMETRICS = "coremetrics";
	
	// store address args extensions for open shop
	public static final String EXTRA_SERVICE_ARGS_ADDRESS = "args_store_address";
	// also for open shop
	public static final String EXTRA_SERVICE_ARGS_CATEGORY_ID = "args_category_id";
	/**
	 * Read as a String and passed unparsed to ShopLocalService.getCategoryListings together with
	 * the category id and address.
	 */
	public static final String EXTRA_SERVICE_ARGS_LISTING_COUNT = "args_listing_count";
	
	// cellit
	public static final String EXTRA_SERVICE_COMMAND_CELLIT_SUBSCRIBE = "cellit_subscribe";
	// cellit args extensions
	public static final String EXTRA_SERVICE_ARGS_PHONE = "args_phone";
	
	// edialog
	public static final String EXTRA_SERVICE_COMMAND_EDIALOG_SUBSCRIBE = "edialog_subscribe";

	// shc receipt id
	public static final String EXTRA_SERVICE_ARGS_RECEIPTD_ID = "args_receipt_id";

	// shc latitude
	public static final String EXTRA_SERVICE_ARGS_LATITUDE = "args_latitude";
	// shc longitude
	public static final String EXTRA_SERVICE_ARGS_LONGITUDE = "args_longitude";
	// shc search radius
	public static final String EXTRA_SERVICE_ARGS_SEARCH_RADIUS = "args_search_radius";

	// coremetrics	
	// - tags
	public static final String EXTRA_SERVICE_ARGS_TAG = "coremetrics_tag";
	/**
	 * These tag values go in the EXTRA_SERVICE_ARGS_TAG extra. CoremetricsSyncService matches them
	 * exactly, and any other value makes it send no event.
	 */
	public static final String EXTRA_SERVICE_ARGS_TAG_ELEMENT = "coremetrics_tag_element";
	public static final String EXTRA_SERVICE_ARGS_TAG_CONVERSION = "coremetrics_tag_conversion";
	public static final String EXTRA_SERVICE_ARGS_TAG_PAGE_VIEW = "coremetrics_tag_page_view";
	public static final String EXTRA_SERVICE_ARGS_TAG_LINK_CLICK = "coremetrics_tag_link_click";
	// - extras
	public static final String EXTRA_SERVICE_ARGS_ELEMENT_EID = "element_eid";
	/**
	 * Element events read eid and ecat; conversion events read cid, cat, ccid and cpt. Page views
	 * read pi and cg, and link clicks read pi, nm and hr.
	 */
	public static final String EXTRA_SERVICE_ARGS_ELEMENT_ECAT = "element_ecat";
	public static final String EXTRA_SERVICE_ARGS_CONVERSION_CID = "conversion_cid";
	public static final String EXTRA_SERVICE_ARGS_CONVERSION_CAT = "conversion_cat";
	public static final String EXTRA_SERVICE_ARGS_CONVERSION_CCID = "conversion_ccid";
	public static final String EXTRA_SERVICE_ARGS_CONVERSION_CPT = "conversion_cpt";
	public static final String EXTRA_SERVICE_ARGS_PAGE_VIEW_PI = "page_view_pi";
	public static final String EXTRA_SERVICE_ARGS_PAGE_VIEW_CG = "page_view_cg";
	/**
	 * The link-click pi key differs from the page-view pi key, so a sender must use the key
	 * belonging to the tag it sets.
	 */
	public static final String EXTRA_SERVICE_ARGS_LINK_CLICK_PI = "link_click_pi";
	public static final String EXTRA_SERVICE_ARGS_LINK_CLICK_NM = "link_click_nm";
	public static final String EXTRA_SERVICE_ARGS_LINK_CLICK_HR = "link_click_hr";
	// id and session
	public static final String EXTRA_SERVICE_ARGS_SESSION_ID = "session_id";
	public static final String EXTRA_SERVICE_ARGS_PRODUCT_ID = "product_id";

	// bazaarvoice
	public static final String EXTRA_SERVICE_COMMAND_BAZAAR_RATING = "bazaar_rating";
	
}
