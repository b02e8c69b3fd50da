package com.quanevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.widget.EditText;

import com.quanevan.ui.maxperks.RewardsActivity;
import com.quanevan.ui.maxperks.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;

/**
 * Test helper that plays the device's part: runs the services that the app started, runs AsyncTasks
 * at once, and starts the activity that the app asked for; and signs a club member in.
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
        ShadowLooper.idleMainLooper();
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            IntentService service = (IntentService) Robolectric.buildService(type.asSubclass(IntentService.class), intent)
                    .create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the activity that {@code from} asked for last, through create, start and resume. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Signs in on the club's sign-in screen, as a member does, and returns the rewards screen it opens. */
    public static RewardsActivity signIn(String login, String password) throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.email)).setText(login);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.onSubmit(null);
        ShadowLooper.idleMainLooper();
        return follow(signIn, RewardsActivity.class);
    }
}
