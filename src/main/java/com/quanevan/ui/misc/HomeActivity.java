/*
 * Drives the home screen: on the first show in a process it plays a splash video and only then
 * reveals the home layout, recording this in the shared application's splash_shown flag. When
 * OpenGL ES 2.0 is available, the band view is added once app.isInitialized is true; until then it
 * polls every second and shows a loading dialog after the video ends. Without OpenGL ES 2.0 a
 * static layout is shown. On resume it gets a good-enough location or falls back to the app
 * defaults, then geocodes it to a zip through a background task whose callbacks fill
 * app.currentZip and app.searchedZip.
 */
package com.quanevan.ui.misc;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.lanbebex.utils.LocationUtils;
import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.net.GeocoderZipTask;
import com.lanbebex.utils.net.GeocoderZipTaskResponse;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.deals.DealsListActivity;
import com.quanevan.ui.deals.WebViewActivity;
import com.quanevan.ui.maxperks.RewardsActivity;
import com.quanevan.ui.maxperks.SignInActivity;
import com.quanevan.ui.opengl.RubberBandSurfaceView;
import com.quanevan.ui.store.StoreMapActivity;
import com.quanevan.utils.QuanevanUtils;

/**
 * Acts as its own listener for location updates, splash video completion and the zip geocoding
 * task, so all three callbacks write into the shared application state.
 */
public class HomeActivity extends BasicQuanevanActivity implements LocationUtils.LocationUpdateListener, MediaPlayer.OnCompletionListener, BasicTaskListener {
    /**
     * Delay in milliseconds between checks of app.isInitialized, used both for the first check and
     * for each retry.
     */
    private static final int INTERVAL_CHECK_INIT = 1000;
    /**
     * Dialog id passed to showDialog and removeDialog; onCreateDialog maps it to the loading
     * dialog.
     */
    private static final int DIALOG_INITIALIZING = 0;
    /**
     * Created lazily by setupGlView and only when OpenGL ES 2.0 is available, so it stays null
     * otherwise, and onPause checks for that.
     */
    private RubberBandSurfaceView glView;
    private Handler handler;
    /**
     * Looked up in showSplashScreen and reused by onCompletion to swap the two layouts.
     */
    private ViewGroup splash, home;
    
    static {
        // Loads the native library once, when the class is first used, before any
        // RubberBandSurfaceView is built.
        System.loadLibrary("rubberband");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Checks the home tab and attaches the shared tab listener to this layout's tab group.
        app.registerTabChangedListener(this, R.id.tab_home);
        handler = new Handler();        
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);        
        
        // populateViews runs before showSplashScreen, so the OpenGL or static container is already
        // chosen when the home layout becomes visible.
        populateViews();
        showSplashScreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_home);
        // A location that is not good enough starts updates, and onLocationUpdate stops them and
        // geocodes once a fix passes the same test. If no provider can deliver, the app's fallback
        // location and zip are used instead. A good location that still has no zip, for example
        // after an earlier geocode failed, is geocoded right away.
        if (LocationUtils.isGoodEnough(app.currentLocation)==false) {
            //request locations
            boolean available = LocationUtils.requestLocationUpdates(this, this);
            if(available==false)
            {
                app.currentLocation = app.defaultLocation;
                app.currentZip = app.defaultZip;
            }
        } else if (TextUtils.isEmpty(app.currentZip)) {
            // The task receives latitude and longitude as strings and reports back to
            // onTaskSuccess or onTaskFailure on this activity.
            BasicTask task = new GeocoderZipTask(app, this);
            task.execute(""+app.currentLocation.getLatitude(), ""+app.currentLocation.getLongitude());
        }
        
        // If initialization is already done the view is set up immediately; otherwise polling
        // starts and calls setupGlView once the flag turns true.
        if (app.opengl20Available) {
            if (app.isInitialized) {
                setupGlView();
                glView.onResume();
            } else {
                waitLoading();
            }
        }
        CoremetricsService.statsFirePageView(app, "HomeView");
    }
    
    @Override
    protected void onPause() {
        // Stops location updates while paused; onResume requests them again if the location is
        // still not good enough.
        LocationUtils.removeLocationUpdates(this);
        // Stops polling for the app's initialization; onResume polls again while it is not done.
        handler.removeCallbacksAndMessages(null);
        // glView exists only after setupGlView has run, so the null check covers a pause that
        // happens during polling.
        if (app.opengl20Available && app.isInitialized && glView!=null) {
            glView.onPause();
        }
        super.onPause();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds a dialog only for DIALOG_INITIALIZING; showDialog keeps it until removeDialog
        // drops it in waitLoading.
        Dialog dialog;
        switch (id) {
        case DIALOG_INITIALIZING:
            dialog = UiUtils.newLoadingDialog(this, "Initializing...");
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // no options menu while the splash video is playing
        return app.splash_shown ? super.onPrepareOptionsMenu(menu) : false;
    }

    /**
     * Checks the flag after one interval and reposts the same Runnable until the flag is true,
     * then adds and resumes the GL view and dismisses the loading dialog.
     */
    private void waitLoading() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (app.isInitialized) {
                    setupGlView();
                    glView.onResume();
                    removeDialog(DIALOG_INITIALIZING);
                } else {
                    handler.postDelayed(this, INTERVAL_CHECK_INIT);
                }
            }
        }, INTERVAL_CHECK_INIT);
    }

    /**
     * Adds the view only once, at index 0 of the OpenGL container and filling it, so repeated
     * calls from onResume and from the poll reuse the same view.
     */
    private void setupGlView() {
        if (glView==null) {
            glView = new RubberBandSurfaceView(this);
            ViewGroup group = (ViewGroup) findViewById(R.id.view_opengl);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            group.addView(glView, 0, lp);
        }
    }
    
    private void showSplashScreen() {
        splash = (ViewGroup) findViewById(R.id.splash);
        home = (ViewGroup) findViewById(R.id.home);
        
        // splash_shown lives in the application object, so the video plays once per process even
        // when this activity is recreated.
        if (app.splash_shown == false) {
            splash.setVisibility(View.VISIBLE);
            home.setVisibility(View.GONE);
            VideoView video = (VideoView) findViewById(R.id.video);
            video.setOnCompletionListener(this);
            // pick the splash video by display height
            int videoId;
            // Heights 480 and 854 pick the small video, while 800 and any other height pick the
            // normal one; an 854-pixel display, for example, plays video_small.
            switch(UiUtils.getDisplayHeight(this)) {
                case 480 : videoId = R.raw.video_small; break;
                case 800: videoId = R.raw.video_normal; break;
                case 854: videoId = R.raw.video_small; break;
                default : videoId = R.raw.video_normal; break;
            }
            // Builds an android.resource URI from the package name and the raw resource id.
            video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoId));
            video.requestFocus();
            video.start();
        } else {
            splash.setVisibility(View.GONE);
            home.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ends the splash: it swaps the layouts and marks the splash as shown so the options menu
        // appears and later recreations skip the video. It then shows the loading dialog only if
        // GL initialization is still pending, and waitLoading removes that dialog later.
        splash.setVisibility(View.GONE);
        home.setVisibility(View.VISIBLE);
        app.splash_shown = true;
        if (app.opengl20Available && app.isInitialized==false) {
            showDialog(DIALOG_INITIALIZING);
        }
    }
    
    /**
     * Click handler for the search button. Trimmed input that is a valid zip is stored in
     * app.searchedZip and the map opens with no extras; any other text goes to the map as the
     * address extra. Empty or blank input only sets an error on the field.
     */
    public void onSearch(View v) {        
        EditText inputView = (EditText) findViewById(R.id.store_input);
        String input = inputView.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            Intent intent = new Intent(this, StoreMapActivity.class);
            if(QuanevanUtils.isValidZip(input))
            {
                app.searchedZip=input;
            } else {
                intent.putExtra("address", input);
            }
            startActivity(intent);
        } else {
            inputView.setError(getString(R.string.empty_field));
        }
    }

    @Override
    public void onLocationUpdate(Location location) {
        // Every fix is stored, but only a good-enough one stops updates and starts geocoding.
        // Clearing currentZip first means that if the task fails, the next onResume sees a good
        // location with an empty zip and geocodes again.
        app.currentLocation = location;
        if (LocationUtils.isGoodEnough(app.currentLocation)) {
            LocationUtils.removeLocationUpdates(this);
            app.currentZip = null;
            BasicTask task = new GeocoderZipTask(app, this);
            task.execute(""+app.currentLocation.getLatitude(), ""+app.currentLocation.getLongitude());
        }
    }

    @Override
    public void onShowTaskProgress(int task) {
    }

    @Override
    public void onHideTaskProgress(int task) {
    }

    @Override
    public void onTaskFailure(int task, BasicTaskResponse taskResponse) {
        // A failure only logs; currentZip stays empty, which onResume treats as a reason to retry.
        LogUtils.d("Could not get zip");
    }

    @Override
    public void onTaskSuccess(int task, BasicTaskResponse taskResponse) {
        // The response is cast to GeocoderZipTaskResponse because this activity only runs that
        // task.
        app.currentZip = ((GeocoderZipTaskResponse)taskResponse).zip;
        // default search zip if not otherwise wanted
        LogUtils.d("Zip found : "+app.currentZip);
        // A zip already set by onSearch is kept; only an empty searchedZip takes the located zip.
        if(TextUtils.isEmpty(app.searchedZip))
            app.searchedZip = app.currentZip;
    }
    
    /**
     * Click handler for the band views. The rewards band sends a logged-out user to sign-in
     * instead, and the shop-now screen starts single-top so an instance already on top is reused.
     */
    public void onRubberBand(View view){
        switch(view.getId()){
        case R.id.view_band_deals :
            Intent intent = new Intent(this, DealsListActivity.class);            
            startActivity(intent);
            break;
        case R.id.view_band_shop_now :            
            Intent intentWebsite = new Intent(this, WebViewActivity.class);
            intentWebsite.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intentWebsite);
            break;
        case R.id.view_band_maxperks :
            if (app.isLoggedIn()) {
                    Intent intentRewards = new Intent(this, RewardsActivity.class);
                    startActivity(intentRewards);
            } else {
                    Intent intentLogin = new Intent(this, SignInActivity.class);    
                    startActivity(intentLogin);
                }
            break;
        case R.id.view_band_alerts :
            Intent intentAlerts = new Intent(this, AlertsActivity.class);            
            startActivity(intentAlerts);
            break;
        }
    }
    
    /**
     * Shows exactly one of the OpenGL and static containers, depending on OpenGL ES 2.0 support.
     */
    private void populateViews() {
        ViewGroup openglGroup = (ViewGroup) findViewById(R.id.view_opengl);
        ViewGroup staticGroup = (ViewGroup) findViewById(R.id.view_static);
        if (app.opengl20Available) {
            openglGroup.setVisibility(View.VISIBLE);
            staticGroup.setVisibility(View.GONE);
        } else {
            openglGroup.setVisibility(View.GONE);
            staticGroup.setVisibility(View.VISIBLE);
        }
    }
    
}
