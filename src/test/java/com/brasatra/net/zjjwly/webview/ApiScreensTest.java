/*
 * Drives the app under Robolectric and checks what the API-backed screens do with the API's
 * answers. Each test starts from launch() and opens web addresses with open(). It then waits on
 * the WebView's last loaded url, or on ApiServer.positions, which records uploaded positions. The
 * news tests compare an id the API knows with one it does not. The dispatch test needs a strict
 * order: grant location permission, log in so the upload has a user id, open the map, wait for its
 * GPS request, and only then feed a fix. ApiServer.positions is static, so entries stay for the
 * rest of the run.
 */
package com.brasatra.net.zjjwly.webview;

import static com.brasatra.net.zjjwly.StartApp.launch;
import static com.brasatra.net.zjjwly.StartApp.open;
import static com.brasatra.net.zjjwly.StartApp.waitFor;
import static com.brasatra.net.zjjwly.StartApp.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

/** The screens that ask the API server: news articles and the dispatch map's position uploads. */
@RunWith(RobolectricTestRunner.class)
public class ApiScreensTest {

    @Test
    public void newsArticleLoadsTheUrlTheApiGives() throws Exception {
        // ApiServer builds the article address from its data file's news.5 entry, so the expected
        // url below has to match that entry.
        Activity news = open(launch(), "https://newsinfo.html/?id=5");
        assertEquals(NewsInfoForm.class, news.getClass());
        // The lookup runs against the API, so the url only appears after a round trip; waitFor
        // polls until it does.
        waitFor(() -> "https://app.example/zhjq/NewApp/news/5.html".equals(web(news).getLastLoadedUrl()));
    }

    @Test
    public void unknownNewsLeavesThePageAsItWas() throws Exception {
        // ApiServer has no news.404 entry, so it answers with an empty data list and the screen
        // has nothing to load.
        Activity news = open(launch(), "https://newsinfo.html/?id=404");
        // A null url checked at once would pass even if a load were merely late. The pause lets
        // the API answer, and idling the main looper runs any load it posted before the assertion.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web(news).getLastLoadedUrl());
    }

    @Test
    public void dispatchUploadsEachFixThenUpdatesMarkers() throws Exception {
        // The user lets the app use the location, and the GPS has a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Logging in with id D1 gives the map screen the user id its position upload is keyed by;
        // without it the ApiServer.positions lookup below would not find D1.
        Activity scheduling = open(open(launch(), "https://login.html/?id=D1&user=Dan"), "https://scheduling.html/");
        assertEquals(SchedulingForm.class, scheduling.getClass());
        assertEquals("https://portal.example/zhjq/NewApp/poc/poclist.html", web(scheduling).getLastLoadedUrl());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(110.47);
        fix.setLatitude(29.12);
        fix.setAltitude(300);
        fix.setAccuracy(5);
        // Android's Location.isComplete needs provider, accuracy, wall time and elapsed-realtime
        // time all set, so both clocks are filled in here.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        // The satellite count rides in the extras under "satellites", where Android location fixes
        // carry it.
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        LocationManager gps = (LocationManager) scheduling.getSystemService(Context.LOCATION_SERVICE);
        // A fix simulated before the screen has registered for GPS updates reaches no listener, so
        // the test waits for the request first.
        waitFor(() -> !shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        shadowOf(gps).simulateLocation(fix);

        // The upload lands in ApiServer.positions under the id from the lnglatupdate query, here
        // D1.
        waitFor(() -> ApiServer.positions.containsKey("D1"));
        // Right after the upload the screen has called showlnglat(); the marker refresh follows
        // later, hence the separate wait below.
        assertEquals("javascript:showlnglat()", web(scheduling).getLastLoadedUrl());
        // AMap hands over the fix in its own coordinates, a little off the GPS ones in China.
        String[] lngLat = ApiServer.positions.get("D1").split(",");
        // A 0.01 degree tolerance absorbs the coordinate shift, e.g. 110.47 may arrive as 110.475.
        assertEquals(110.47, Double.parseDouble(lngLat[0]), 0.01);
        assertEquals(29.12, Double.parseDouble(lngLat[1]), 0.01);
        waitFor(() -> "javascript:updateMarkers()".equals(web(scheduling).getLastLoadedUrl()));

        // A video link from the map goes to PlayVideo, with the query's Code passed as an intent
        // extra.
        Activity play = open(scheduling, "https://videourl.html/?Code=C1001");
        assertEquals(PlayVideo.class, play.getClass());
        assertEquals("C1001", play.getIntent().getStringExtra("Code"));

        // Leaving the map stops the location requests.
        scheduling.finish();
        // Removal of the request may not be immediate, so the test polls until no GPS request
        // remains.
        waitFor(() -> shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
