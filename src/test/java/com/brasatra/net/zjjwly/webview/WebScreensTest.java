/*
 * Checks where the web screens lead when their pages ask for another address. Each test starts
 * from launch() and follows links with open(), then checks two things: which Activity class opened
 * and the url its WebView last loaded. assertScreen bundles those two checks. Values travel along
 * the way: the id from the login page is appended as userid, and carno, smsid and Code from a
 * link's query reach the next screen. The fixed-pages test also calls each screen's WebViewClient
 * directly. It checks that web links load in the same WebView and other schemes are taken without
 * loading.
 */
package com.brasatra.net.zjjwly.webview;

import static com.brasatra.net.zjjwly.StartApp.launch;
import static com.brasatra.net.zjjwly.StartApp.open;
import static com.brasatra.net.zjjwly.StartApp.view;
import static com.brasatra.net.zjjwly.StartApp.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web screens that hand over to other screens, reached from the home page as the app does. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * The class shows which screen the link chose, and the url shows which page that screen loaded
     * with which query.
     */
    private static void assertScreen(Class<?> screen, String page, Activity actual) {
        assertEquals(screen, actual.getClass());
        assertEquals(page, web(actual).getLastLoadedUrl());
    }

    @Test
    public void carListOpensCarInfo() throws Exception {
        Activity info = open(open(launch(), "https://hbcar.html/"),
                "https://www.tourguide.example/zhjq/NewApp/CarApp/carinfo.html?carno=湘G12345");
        // The car number passes through unchanged, non-ASCII characters included.
        assertScreen(HbCarinfo.class, "https://www.tourguide.example/zhjq/NewApp/CarApp/carinfo.html?carno=湘G12345", info);
    }

    @Test
    public void fixedPagesLoadAndFollowWebLinksOnly() throws Exception {
        Activity main = launch();
        // Each pair holds the address the app asks for and the page the opened screen then loads.
        String[][] pages = {
                {"https://manual.html/", "https://www.tourguide.example/zhjq/NewApp/sm/instructions.html"},
                {"https://permissions.html/", "https://www.tourguide.example/zhjq/NewApp/qx/show.html"},
                {"https://tickets.html/", "https://app.example/zhjq/NewApp/ticketsApp/tickets.html"},
                {"https://tourism.html/", "https://app.example/zhjq/NewApp/tourismApp/tourism.html"},
                {"https://upsms.html/", "https://app.example/zhjq/NewApp/report/upsms.html"}};
        for (String[] page : pages) {
            Activity screen = open(main, page[0]);
            assertEquals(page[1], web(screen).getLastLoadedUrl());
            WebView view = view(screen);
            // The upper-case scheme checks that web links are matched without regard to case; true
            // means the client handles the link itself by loading it in the same view.
            assertTrue(web(screen).getWebViewClient().shouldOverrideUrlLoading(view, "HTTPS://app.example/next.html"));
            assertEquals("HTTPS://app.example/next.html", web(screen).getLastLoadedUrl());
            // A tel: link is also consumed, but nothing is loaded, so the last url stays the web
            // page from before.
            assertTrue(web(screen).getWebViewClient().shouldOverrideUrlLoading(view, "tel:12345"));
            assertEquals("HTTPS://app.example/next.html", web(screen).getLastLoadedUrl());
        }
    }

    @Test
    public void reportsOpenReportInfoOrMessage() throws Exception {
        // Logging in with id R7 supplies the userid that the report pages below carry.
        Activity main = open(launch(), "https://login.html/?id=R7&user=Rui");
        Activity report = open(main, "https://report.html/");
        assertScreen(ReportForm.class, "https://portal.example/zhjq/NewApp/report/report.html?userid=R7", report);
        // The same info.html link is served from the app.example SmsApp path, keeping its smsid.
        Activity sms = open(report, "https://portal.example/zhjq/NewApp/report/SmsApp/info.html?smsid=S9");
        assertScreen(SmsForm.class, "https://app.example/zhjq/NewApp/SmsApp/info.html?smsid=S9", sms);
        Activity info = open(report, "https://portal.example/zhjq/NewApp/report/upsms.html");
        // upsms gains ?userid=R7. Opening it also finishes the report screen, so Back from
        // ReportInfo skips the report list.
        assertScreen(ReportInfo.class, "https://portal.example/zhjq/NewApp/report/upsms.html?userid=R7", info);
        assertTrue(report.isFinishing());
    }

    @Test
    public void signinOpensTheUsersList() throws Exception {
        Activity list = open(open(launch(), "https://signin.html/"),
                "https://portal.example/zhjq/NewApp/signin/setsignin.html?userid=U3");
        assertScreen(SigninFormList.class, "https://portal.example/zhjq/NewApp/signin/setsignin.html?userid=U3", list);
    }

    @Test
    public void messageOpensReplyOrScheduling() throws Exception {
        // The smsid M4 is carried into both follow-up pages; the link ending reply.json or
        // scheduling.json picks the screen.
        Activity sms = open(launch(), "https://sms.html/?smsid=M4");
        assertScreen(SmsForm.class, "https://app.example/zhjq/NewApp/SmsApp/info.html?smsid=M4", sms);
        assertScreen(ReportReplyForm.class, "https://app.example/zhjq/NewApp/report/reply.html?smsid=M4",
                open(sms, "http://sms/reply.json"));
        assertScreen(SmsreplyForm.class, "https://app.example/zhjq/NewApp/scheduling/showform.html?smsid=M4",
                open(sms, "http://sms/scheduling.json"));
    }

    @Test
    public void schedulingReplyAndVideoListOpenPlayVideo() throws Exception {
        Activity main = launch();
        // One screen is reached through a message and the other from the home page, so both paths
        // to PlayVideo are covered.
        Activity reply = open(open(main, "https://sms.html/?smsid=M5"), "http://sms/scheduling.json");
        Activity list = open(main, "https://hkvideo.html/");
        assertEquals("https://www.tourguide.example/zhjq/NewApp/Videolist/index.html", web(list).getLastLoadedUrl());
        // Both screens pass a videourl link on to PlayVideo with the query's Code as the "Code"
        // extra.
        for (Activity screen : new Activity[] {reply, list}) {
            Activity play = open(screen, "https://videourl.html/?Code=C1002");
            assertEquals(PlayVideo.class, play.getClass());
            assertEquals("C1002", play.getIntent().getStringExtra("Code"));
        }
    }
}
