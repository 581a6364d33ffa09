/*
 * Drives the app under Robolectric. launch starts the Stubs servers and the launcher activity;
 * open passes an address to the front screen's WebViewClient as its page would; next starts
 * whichever activity the app then asked for. idle runs the main looper and destroys finished
 * screens, and waitFor repeats idle until a condition holds. The static screens list is shared by
 * every test in the same process and cleared by launch, so each test calls launch before the other
 * methods.
 */
package com.brasatra.net.zjjwly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.blankj.utilcode.util.Utils;
import com.brasatra.net.zjjwly.utils.X5WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import stubs.Stubs;

/**
 * Starts the app in its host: the stand-in servers, then the manifest's launcher activity under
 * Robolectric. For each address in -Dpages it then plays the page's part and prints the screen in
 * front and the last address it loaded:
 * mvn -q test -Dtest=StartApp -Dpages="https://tickets.html/"
 * The tests start the app and play the page through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Controllers of every screen started here, kept so that idle can run the lifecycle of those
     * that finish.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Activity front = launch();
        print(front);
        // An unset property gives one empty string, which the check below skips. For example,
        // -Dpages="a b" opens a, then b from whichever screen a brought up.
        for (String page : System.getProperty("pages", "").split("\\s+")) {
            if (!page.isEmpty()) {
                front = open(front, page);
                print(front);
            }
        }
    }

    /** Starts the stand-in servers and the activity that the manifest names as the launcher. */
    public static Activity launch() throws Exception {
        Stubs.start();
        // Screens from an earlier launch would otherwise still be torn down by this launch's idle
        // calls.
        screens.clear();
        Context app = RuntimeEnvironment.getApplication();
        // Android starts utilcode's provider with each app, which hands it the new application.
        Utils.init(RuntimeEnvironment.getApplication());
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Hands the address to the front screen's WebViewClient.onLoadResource, as its page would, and
     * returns the screen this started, or the front screen when none was.
     */
    public static Activity open(Activity front, String url) throws Exception {
        WebView view = view(front);
        // onLoadResource is called directly, so shouldOverrideUrlLoading is never exercised, and
        // only screens whose client overrides onLoadResource react.
        shadowOf(view).getWebViewClient().onLoadResource(view, url);
        return next(front);
    }

    /** Starts the screen that the app asked for last, or returns the given one when none was asked for. */
    public static Activity next(Activity front) throws Exception {
        // Zero runs only tasks already due, and it also destroys screens that finished meanwhile.
        idle(Duration.ZERO);
        // getNextStartedActivity takes the intent off Robolectric's record, so each requested
        // screen is started only once.
        Intent intent = shadowOf(front.getApplication()).getNextStartedActivity();
        return intent == null ? front : start(intent);
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent must name an explicit component; an implicit intent has no component and
        // fails here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the screen's onCreate has
        // loaded its page before it is returned.
        screens.add(Robolectric.buildActivity(screen, intent).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Runs the main looper for the given time, then destroys the screens that finished, as Android would. */
    public static void idle(Duration duration) {
        // idleFor advances the looper clock and runs every task due within that time, e.g. the
        // delayed close of a call screen.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // Iterates a copy, since screens is changed inside the loop.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                // Runs onDestroy, where for example VideoForm removes its Hangup listener.
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
    }

    /** The system WebView that the screen's X5WebView shows; Robolectric records its loads. */
    public static WebView view(Activity screen) {
        // The screen must have forum_context. getView is cast to the system WebView, which
        // Robolectric can shadow.
        return (WebView) ((X5WebView) screen.findViewById(R.id.forum_context)).getView();
    }

    public static ShadowWebView web(Activity screen) {
        return shadowOf(view(screen));
    }

    /**
     * Runs the main looper, moving the clock on by 50 ms a step, until the condition holds; for at
     * most ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Two clocks run here. The wall clock bounds the wait at ten seconds, while each step
        // moves the looper clock 50 ms. The 20 ms sleep lets socket threads deliver events between
        // steps, so a 3 s looper delay is reached after 60 steps.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(Duration.ofMillis(50));
        }
    }

    private static void print(Activity front) {
        // Screens without the web view print only their class name.
        boolean web = front.findViewById(R.id.forum_context) != null;
        System.out.println(front.getClass().getSimpleName() + (web ? " " + web(front).getLastLoadedUrl() : ""));
    }
}
