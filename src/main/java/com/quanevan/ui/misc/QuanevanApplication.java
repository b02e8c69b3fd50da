/*
 * Holds process-wide state shared by the screens: splash and OpenGL readiness flags, the current,
 * default and searched location and zip, analytics ids, the signed-in account fields and the last
 * wallet offers. onCreate starts OpenGL initialization when supported and fills in defaults.
 * Unless the first-time flag is still set, it also restores the account fields from shared
 * preferences and drops a login older than ninety days; saveToFile and clearFromFile write or wipe
 * those preferences. Toast messages from any thread are queued and shown through the handler
 * created in onCreate. It also wires the bottom tab bar and the submenu icons, tracking the
 * selected submenu in currentTabId.
 */
package com.quanevan.ui.misc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.MiscUtils;
import com.lanbebex.utils.net.ImageLoader;
import com.quanevan.R;
import com.quanevan.model.WalletOffer;
import com.quanevan.ui.deals.DealsListActivity;
import com.quanevan.ui.maxperks.AccountActivity;
import com.quanevan.ui.maxperks.ReceiptInStoreActivity;
import com.quanevan.ui.maxperks.RecentPurchaseActivity;
import com.quanevan.ui.maxperks.RewardsActivity;
import com.quanevan.ui.maxperks.SignInActivity;
import com.quanevan.ui.maxperks.WalletActiveOffersActivity;
import com.quanevan.ui.opengl.InitThread;
import com.quanevan.ui.opengl.OpenGLUtils;
import com.quanevan.ui.store.StoreMapActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Crash reporting is configured by this annotation and switched on by ACRA.init in onCreate.
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class QuanevanApplication extends Application {
    final public static String TAG = "MyApplication";
    /**
     * Set by HomeActivity after the splash video completes and never reset here, so it lasts for
     * the life of the process.
     */
    public boolean splash_shown = false;
    public boolean opengl20Available = false;
    /**
     * Left false by init; HomeActivity polls it before creating the GL view.
     */
    public boolean isInitialized;
    public byte[][] textures;
    
    /**
     * currentLocation and currentZip are filled by HomeActivity from location updates and
     * geocoding, falling back to the two default fields.
     */
    public Location currentLocation;
    public String currentZip;
    public Location defaultLocation;
    public String defaultZip;
    /**
     * Zip used for store searches, set from a typed zip or, when empty, from the geocoded current
     * zip.
     */
    public String searchedZip;
    
    private String searchRadius;

    /**
     * Submenu image id last passed to setupTabs; 0 means none has been set, and disableAllTabs and
     * the tab helpers skip that value.
     */
    private int currentTabId;

    /**
     * The session id is regenerated on every process start, while the device id is read from
     * preferences and created only once.
     */
    public String coremetricsSessionId;
    public String coremetricsDeviceId;
    
    private String email;
    private String pass;
    private String maxperks;
    private String accountName;
    private String memberType;
    private boolean isLoggedIn;
    private boolean isRemembered;
    private List<WalletOffer> walletOffersList;
    private LinkedHashMap<Long, WalletOffer> walletOffersMap;
    private String loginDate;
    
    /**
     * Created in onCreate on the main thread, so the runnables posted to it run there.
     */
    private Handler handler;
    
    @Override
    public void onCreate() {
        // Initialized before the rest of startup so that crashes during it are reported.
        ACRA.init(this);
        super.onCreate();
        // Starts GL initialization first, so it runs alongside the rest of startup and the splash
        // video.
        init();
        //configure some defaults
        defaultLocation = new Location(LocationManager.NETWORK_PROVIDER);
        defaultLocation.setLatitude(41.7858);
        defaultLocation.setLongitude(-88.1472);
        defaultLocation.setAccuracy(10000);
        defaultLocation.setTime(1000L);
        defaultZip="60563";
        searchRadius = "25";
        
        // read shared preferences
        LogUtils.d(TAG, "Reading preferences from file...");
        SharedPreferences shPrefs = getSharedPreferences(Prefs.USER_PREFERENCES, MODE_PRIVATE);
        // The flag defaults to true, so a missing or cleared preferences file takes the default
        // branch; saveToFile sets it to false.
        boolean isFirstTime = shPrefs.getBoolean(Prefs.IS_FIRST_TIME, true);
        if (isFirstTime) {
            LogUtils.d(TAG, "Is first time...");
            // Set to default values
            email = null;
            pass = null;
            maxperks = null;
            accountName = null;
            isLoggedIn = false;
            isRemembered = false;
            loginDate = null;
            
        } else {
            // Set to saved values
            LogUtils.d(TAG, "Is not first time...");
            isLoggedIn = shPrefs.getBoolean(Prefs.IS_LOGGED_IN, false);
            loginDate = shPrefs.getString(Prefs.LOGIN_DATE, null);
            // A stored login is dropped if loginExpired reports that ninety days have passed since
            // the saved date; the credentials are still read below.
            if (isLoggedIn && loginExpired(loginDate)) isLoggedIn = false;
            email = shPrefs.getString(Prefs.EMAIL, null);
            pass = shPrefs.getString(Prefs.PASSWORD, null);
            maxperks = shPrefs.getString(Prefs.MAXPERKS, null);
            accountName = shPrefs.getString(Prefs.ACCOUNT_NAME, null);
            isRemembered = shPrefs.getBoolean(Prefs.IS_REMEMBERED, false);
        }

        // read/create coremetrics ids
        coremetricsSessionId = MiscUtils.generateRandomId(13);
        coremetricsDeviceId = shPrefs.getString(Prefs.INSTALLATION_ID, null);
        if (coremetricsDeviceId == null) {
            coremetricsDeviceId = MiscUtils.generateRandomId(23);
            SharedPreferences.Editor editor = shPrefs.edit();
            editor.putString(Prefs.INSTALLATION_ID, coremetricsDeviceId);
            // commit writes synchronously, so the id is on disk before startup continues.
            editor.commit();
        }
        LogUtils.d("INSTALLATION ID = "+coremetricsDeviceId);
        handler = new Handler();
    }
    
    private void init() {
        isInitialized = false;
        // When OpenGL ES 2.0 is unsupported no init thread runs and isInitialized stays false, and
        // HomeActivity then never checks the flag.
        opengl20Available = OpenGLUtils.checkGL20Support();
        if (opengl20Available) {
            new InitThread(this).start();
        }
        ImageLoader.initialize(this, 120);
    }
    
    // One message a post, in the order they came, whichever thread sent them.
    private final Queue<String> messages = new ConcurrentLinkedQueue<String>();
    /**
     * Queues the message and posts one display run. Each run polls exactly one message, so N calls
     * give N toasts in arrival order, even when called from background threads.
     */
    public void showToastMessage(String message)
    {
        messages.add(message);
        handler.post(showMessageStatus);
    }
    
    final Runnable showMessageStatus = new Runnable()
    {        
        @Override
        public void run() 
        {
            Toast.makeText(QuanevanApplication.this, messages.poll(), Toast.LENGTH_LONG).show();
        }
    };
    
    /**
     * Keeps the list as given and rebuilds the id lookup map, reusing the map after the first
     * call. The map keeps list order; for a duplicate _id the later offer replaces the earlier one
     * in the map while the list keeps both. An empty list leaves an empty map.
     */
    public void saveWalletOffers(List<WalletOffer> walletOffers) {
        this.walletOffersList = walletOffers;
        if(walletOffersMap!=null)
            walletOffersMap.clear();
        else
            walletOffersMap = new LinkedHashMap<Long, WalletOffer>(walletOffers.size());
        for (WalletOffer walletOffer : walletOffers) {
            walletOffersMap.put(walletOffer._id, walletOffer);
        }
    }
    
    /**
     * Returns null for an unknown id. saveWalletOffers must have been called first, because the
     * map is null until then.
     */
    public WalletOffer getWalletOffer(Long id) {
        return walletOffersMap.get(id);
    }
    
    public List<WalletOffer> getWalletOffers() {
        return walletOffersList;
    }
    
    /**
     * Builds month/day/two-digit year with no zero padding; the fifth day of the third month, for
     * example, gives 3/5/ followed by the year's last two digits. setLoginDate stores this string
     * and loginExpired parses it back.
     */
    public String getCurrentDate() {
        StringBuffer date = new StringBuffer();
        GregorianCalendar cal = new GregorianCalendar();
        date.append(cal.get(Calendar.MONTH) + 1);
        date.append("/");
        date.append(cal.get(Calendar.DAY_OF_MONTH));
        date.append("/");
        String year = ""+cal.get(Calendar.YEAR);
        date.append(year.substring(year.length()-2));
        return date.toString();
    }
    
    /**
     * Same as getCurrentDate without the year, for example 3/5.
     */
    public String getCurrentMonthDay() {
        StringBuffer date = new StringBuffer();
        GregorianCalendar cal = new GregorianCalendar();
        date.append(cal.get(Calendar.MONTH) + 1);
        date.append("/");
        date.append(cal.get(Calendar.DAY_OF_MONTH));
        return date.toString();
    }
    
    /**
     * Formats the given date like getCurrentDate but with the full year, in the default time zone.
     */
    public String getFormattedDate(Date date) {
        StringBuffer sdate = new StringBuffer();
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        sdate.append(cal.get(Calendar.MONTH) + 1);
        sdate.append("/");
        sdate.append(cal.get(Calendar.DAY_OF_MONTH));
        sdate.append("/");
        String year = "" + cal.get(Calendar.YEAR);
        sdate.append(year);
        return sdate.toString();
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getPass() {
        return pass;
    }
    
    public String getMaxperks() {
        return maxperks;
    }
    
    public String getAccountName() {
        return accountName;
    }
    
    public String getMemberType() {
        return memberType;
    }
    
    public boolean isLoggedIn() {
        return isLoggedIn;
    }
    
    public void setLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }
    
    /**
     * Stamps the login with today's date string, which saveToFile persists for the expiry check on
     * the next start.
     */
    public void setLoginDate() {
        this.loginDate = getCurrentDate();
    }
    
    /**
     * Parses the stored date at midnight, adds ninety days, and reports expired once that moment
     * is not after now. A login stored 89 days ago is still valid, and on the ninetieth day it
     * expires. A null or unparseable date gives false, so the login is kept.
     */
    public boolean loginExpired(String logDate) {
        boolean result = false;
        if (logDate != null) {
            SimpleDateFormat sdf;
            try {
                sdf = new SimpleDateFormat("MM/dd/yy");
                Date date1 = sdf.parse(logDate);
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTime(date1);
                cal.add(Calendar.DAY_OF_YEAR, 90);
                GregorianCalendar today = new GregorianCalendar();
                result = !cal.after(today);
            }
            catch (ParseException pe) {
                Log.e(TAG, "parse exception" + pe.getStackTrace());
            }
        }
        return result;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setPass(String pass) {
        this.pass = pass;
    }
    
    public void setMaxperks(String maxperks) {
        this.maxperks = maxperks;
    }
    
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
    
    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }
    
    public String getSearchRadius() {
        return searchRadius;
    }
    
    public void setRemembered(boolean isRemembered) {
        this.isRemembered = isRemembered;
    }
    
    public boolean isRemembered() {
        return isRemembered;
    }
    
    /**
     * Marks the file as no longer first-time and writes the account fields and login date in one
     * synchronous commit.
     */
    public void saveToFile() {
        SharedPreferences prefs = getSharedPreferences(Prefs.USER_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Prefs.IS_FIRST_TIME, false);
        LogUtils.d(TAG, "Writing preferences to file...");
        editor.putBoolean(Prefs.IS_LOGGED_IN, isLoggedIn);
        editor.putString(Prefs.EMAIL, email);
        editor.putString(Prefs.PASSWORD, pass);
        editor.putString(Prefs.MAXPERKS, maxperks);
        editor.putString(Prefs.ACCOUNT_NAME, accountName);
        editor.putString(Prefs.LOGIN_DATE, loginDate);
        editor.putBoolean(Prefs.IS_REMEMBERED, true);
        editor.commit();
    }
    
    /**
     * Removes every key, including the first-time flag, the installation id and the sound setting,
     * so the next start takes the first-time branch and creates a new device id.
     */
    public void clearFromFile() {
        SharedPreferences prefs = getSharedPreferences(Prefs.USER_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        LogUtils.d(TAG, "Clearing preferences from file...");        
        editor.clear();
        editor.commit();
    }

    /**
     * Defaults to off when the key is absent.
     */
    public boolean isRubberSoundsEnabled() {
        SharedPreferences prefs = getSharedPreferences(Prefs.USER_PREFERENCES, MODE_PRIVATE);
        return prefs.getBoolean(Prefs.RUBBER_SOUNDS_ENABLED, false);
    }

    public void saveRubberSoundsEnabled(boolean enabled) {
        SharedPreferences prefs = getSharedPreferences(Prefs.USER_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Prefs.RUBBER_SOUNDS_ENABLED, enabled);
        editor.commit();
    }
    
    /**
     * Checks the given tab button unless tabId is -1, then attaches a TabChangedListener bound to
     * that activity. The button is checked before the listener is attached, so this call starts no
     * navigation.
     */
    public void registerTabChangedListener(Activity activity, int tabId) {
        View main = activity.getWindow().getDecorView();
        if (tabId != -1) {
            RadioButton button = ((RadioButton)main.findViewById(tabId));
            button.setChecked(true);
        }
        RadioGroup tabGroup = (RadioGroup)main.findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(new TabChangedListener(activity));
    }
    
    /**
     * Records the selected submenu id, resets all five submenu icons and then highlights the
     * selected one; the reset must come first, or it would overwrite the highlight.
     */
    public void setupTabs(Activity activity, int tabId) {
        currentTabId = tabId;
        
        //disable all tabs except current one
        disableAllTabs(activity);
        //enable current one
        enableTab(activity, tabId);
    }
    
    private void disableAllTabs(Activity activity) {
        // Skipped while currentTabId is 0; setupTabs assigns the field just before calling this,
        // so it skips only when setupTabs was given 0.
        if (currentTabId != 0) {
        View main = activity.getWindow().getDecorView();
        
        ImageView iv;
            iv = (ImageView)main.findViewById(R.id.button_rewards);
            iv.setImageResource(R.drawable.maxperks_submenu_rewards);
            iv = (ImageView)main.findViewById(R.id.button_wallet);
            iv.setImageResource(R.drawable.maxperks_submenu_wallet);
            iv = (ImageView)main.findViewById(R.id.button_purchases);
            iv.setImageResource(R.drawable.maxperks_submenu_purchases);
            iv = (ImageView)main.findViewById(R.id.button_account);
            iv.setImageResource(R.drawable.maxperks_submenu_account);
            iv = (ImageView)main.findViewById(R.id.button_receipt);
            iv.setImageResource(R.drawable.maxperks_submenu_recipt);
        }
    }
    
    /**
     * Swaps in the checked image for one of the five submenu ids; -1, 0 and any other id change
     * nothing.
     */
    private void enableTab(Activity activity, int tabId) {
        View main = activity.getWindow().getDecorView();
        if ((tabId != -1) && (tabId != 0)) {        
            ImageView iv = (ImageView)main.findViewById(tabId);
            switch(tabId) {
                case R.id.button_rewards:
                    iv.setImageResource(R.drawable.maxperks_submenu_rewards_checked);
                    break;
                case R.id.button_wallet:
                    iv.setImageResource(R.drawable.maxperks_submenu_wallet_checked);
                    break;
                case R.id.button_purchases:
                    iv.setImageResource(R.drawable.maxperks_submenu_purchases_checked);
                    break;
                case R.id.button_account:
                    iv.setImageResource(R.drawable.maxperks_submenu_account_checked);
                    break;
                case R.id.button_receipt:
                    iv.setImageResource(R.drawable.maxperks_submenu_recipt_checked);
                    break;
            }    
        }
    }
    
    /**
     * Mirror of enableTab that restores the plain image; applyTab uses it for the previously
     * selected submenu.
     */
    private void disableTab(Activity activity, int tabId) {
        View main = activity.getWindow().getDecorView();
        if ((tabId != -1) && (tabId != 0)) {        
            ImageView iv = (ImageView)main.findViewById(tabId);
            switch(tabId) {
                case R.id.button_rewards:
                    iv.setImageResource(R.drawable.maxperks_submenu_rewards);
                    break;
                case R.id.button_wallet:
                    iv.setImageResource(R.drawable.maxperks_submenu_wallet);
                    break;
                case R.id.button_purchases:
                    iv.setImageResource(R.drawable.maxperks_submenu_purchases);
                    break;
                case R.id.button_account:
                    iv.setImageResource(R.drawable.maxperks_submenu_account);
                    break;
                case R.id.button_receipt:
                    iv.setImageResource(R.drawable.maxperks_submenu_recipt);
                    break;
            }    
        }
    }
    
    /**
     * Does nothing when the checked id equals currentTabId. Otherwise it highlights the new icon,
     * resets the old one and starts the matching screen with FLAG_ACTIVITY_CLEAR_TOP, so an
     * existing instance in the task is brought back rather than stacked. currentTabId is not
     * changed here.
     */
    public void applyTab(Activity activity, int checkedId) {
        if (checkedId != currentTabId) {
            enableTab(activity, checkedId);    // 1. Enable current tab
            disableTab(activity, currentTabId);  // 2. Disable old tab

            switch(checkedId) {
                case R.id.button_rewards:
                {
                    Intent intent = new Intent(activity, RewardsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
                case R.id.button_wallet:
                {
                    Intent intent = new Intent(activity, WalletActiveOffersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
                case R.id.button_purchases:
                {
                    Intent intent = new Intent(activity, RecentPurchaseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
                case R.id.button_account:
                {
                    Intent intent = new Intent(activity, AccountActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
                case R.id.button_receipt:
                {
                    Intent intent = new Intent(activity, ReceiptInStoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }
    
    /**
     * Bound to one activity, which serves as the context and launcher for tab navigation.
     */
    private class TabChangedListener implements RadioGroup.OnCheckedChangeListener {
        private Activity activity;
        
        public TabChangedListener(Activity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch(checkedId) {
                case R.id.tab_home:
                {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                    break;
                case R.id.tab_find_a_store:
                {
                    Intent intent = new Intent(activity, StoreMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                    break;
                case R.id.tab_deals:
                {
                    Intent intent = new Intent(activity, DealsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                    break;
                case R.id.tab_maxperks:
                    // The login state is read at tap time, so signing in or out changes where this
                    // tab leads.
                    if (isLoggedIn()==true) {
                        Intent intent = new Intent(activity, RewardsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SignInActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }
    
    /**
     * Preference file name and keys; fields in an interface are implicitly public static final
     * constants.
     */
    private interface Prefs {
        String USER_PREFERENCES = "quanevan_preferences";
        String IS_FIRST_TIME = "is_first_time";
        String IS_LOGGED_IN = "is_logged_in";
        String LOGIN_DATE = "login_date";
        String EMAIL = "email";
        String PASSWORD = "pass";
        String MAXPERKS = "maxperks";
        String ACCOUNT_NAME = "account_name";
        String IS_REMEMBERED = "is_remembered";
        String INSTALLATION_ID = "installation_id";
        String RUBBER_SOUNDS_ENABLED = "rubber_sounds_enabled";
    }
}
