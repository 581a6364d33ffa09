/*
 * Checks that launching yields MainActivity with the X5 environment initialised and the home page
 * loaded. It then checks that each marker address fed to the home page's client opens its screen
 * and carries its query value. Every step goes through StartApp, so a marker found in the list but
 * missing from MainActivity fails as a wrong class, since open then returns the home page itself.
 */
package com.brasatra.net.zjjwly;

import static com.brasatra.net.zjjwly.StartApp.launch;
import static com.brasatra.net.zjjwly.StartApp.open;
import static com.brasatra.net.zjjwly.StartApp.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brasatra.net.zjjwly.webview.HbCarForm;
import com.brasatra.net.zjjwly.webview.HkVideoForm;
import com.brasatra.net.zjjwly.webview.NewsInfoForm;
import com.brasatra.net.zjjwly.webview.OperationManualForm;
import com.brasatra.net.zjjwly.webview.PermissionsForm;
import com.brasatra.net.zjjwly.webview.ReportForm;
import com.brasatra.net.zjjwly.webview.SchedulingForm;
import com.brasatra.net.zjjwly.webview.SigninForm;
import com.brasatra.net.zjjwly.webview.SmsForm;
import com.brasatra.net.zjjwly.webview.TicketsForm;
import com.brasatra.net.zjjwly.webview.TourismForm;
import com.brasatra.net.zjjwly.webview.UpSmsForm;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * getIsInitX5Environment being true shows that the application's startup ran before the
     * launcher screen.
     */
    @Test
    public void startInitialisesX5AndLoadsTheHomePage() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(QbSdk.getIsInitX5Environment());
        assertEquals("https://app.example/zhjq/NewApp/index.html", web(main).getLastLoadedUrl());
    }

    @Test
    public void eachMarkerOpensItsScreen() throws Exception {
        Activity main = launch();
        // Each address carries only its marker, plus query values where the marker ends with one.
        Object[][] markers = {
                {"https://hkvideo.html/", HkVideoForm.class},
                {"https://hbcar.html/", HbCarForm.class},
                {"https://newsinfo.html/?id=12", NewsInfoForm.class},
                {"https://manual.html/", OperationManualForm.class},
                {"https://permissions.html/", PermissionsForm.class},
                {"https://report.html/", ReportForm.class},
                {"https://scheduling.html/", SchedulingForm.class},
                {"https://signin.html/", SigninForm.class},
                {"https://sms.html/?smsid=34", SmsForm.class},
                {"https://tickets.html/", TicketsForm.class},
                {"https://tourism.html/", TourismForm.class},
                {"https://upsms.html/", UpSmsForm.class}};
        // Every address is fed to the home page's client rather than to the screen opened before,
        // so each check starts from the same page.
        for (Object[] marker : markers) {
            Activity screen = open(main, (String) marker[0]);
            // When no screen starts, open returns main, and the class check fails with
            // MainActivity.
            assertEquals(marker[1], screen.getClass());
        }
        // Opened again to read the extras: "?id=12" must give id "12", and "?smsid=34" must give
        // smsid "34".
        assertEquals("12", open(main, "https://newsinfo.html/?id=12").getIntent().getStringExtra("id"));
        assertEquals("34", open(main, "https://sms.html/?smsid=34").getIntent().getStringExtra("smsid"));
    }
}
