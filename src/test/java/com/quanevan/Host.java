package com.quanevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.ui.maxperks.RewardsActivity;
import com.quanevan.ui.maxperks.SignInActivity;
import com.quanevan.ui.maxperks.task.WalletOffersTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test helper that plays the device's part: runs the services that the app started, runs AsyncTasks
 * at once, waits for an image loaded in the background, and starts the activity that the app asked
 * for; signs a club member in and opens the club's screens; and types and reads the text of views.
 */
public final class Host {

    private Host() {
    }

    /** AsyncTasks run their background part at once, their results arrive on the next idle. */
    public static void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs every service that the app has started, as the system would, until none is left. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Idles first so that services started from posted work are queued before the first poll.
        ShadowLooper.idleMainLooper();
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            // Only IntentServices are handled, because asSubclass throws for any other service.
            // create() runs onCreate but not onStartCommand, so onHandleIntent is called directly
            // on this thread.
            IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent)
                    .create().get();
            // onHandleIntent is protected, hence the reflection.
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
            // Idling after each service lets it start further services, which this loop then runs
            // too. A service that always starts another keeps the loop going.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits, ten seconds at most, until the view shows the picture that ImageLoader fetches on its own
     * threads and posts to the main looper.
     */
    public static void awaitImage(ImageView view) throws InterruptedException {
        // Returns at the deadline without failing; the caller asserts on the drawable. Sleeping
        // gives the loader's threads time, and idling delivers what they posted.
        long deadline = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the activity that {@code from} asked for last, through create, start and resume. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the intent it found, null included, so the message names the screen that
        // started instead.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs in on the club's sign-in screen, as a member does, and returns the rewards screen it opens. */
    public static RewardsActivity signIn(String login, String password) throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.email, login);
        type(signIn, R.id.password, password);
        signIn.onSubmit(null);
        // Idles so the sign-in result posted to the main looper has started RewardsActivity before
        // follow looks for it.
        ShadowLooper.idleMainLooper();
        return follow(signIn, RewardsActivity.class);
    }

    /** Signs Pat in and opens the screen of the club's sub-menu button, running the syncs it starts. */
    public static <T extends Activity> T openClubTab(int button, Class<T> screen) throws Exception {
        RewardsActivity rewards = signIn("pat.buyer@example.com", "maxperks1");
        rewards.onTab(rewards.findViewById(button));
        T opened = follow(rewards, screen);
        // The opened screen queues its syncs on create; running them here fills it before it is
        // returned.
        runStartedServices();
        return opened;
    }

    /** A fresh app process: the wallet offers loaded by an earlier test in this JVM are forgotten. */
    public static void forgetWalletOffers() throws Exception {
        // lastUpdateTime is private and static, hence setLong on null. Setting it to 0 makes the
        // next WalletOffersTask find the offers never loaded.
        Field lastUpdate = WalletOffersTask.class.getDeclaredField("lastUpdateTime");
        lastUpdate.setAccessible(true);
        lastUpdate.setLong(null, 0L);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Searches the decor view, so views of the window outside the content view are found too.
     */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The id must name a TextView or a subclass. A missing id gives null, and getText then throws
     * NullPointerException.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
