/*
 * Checks video calls over a real socket.io signaling server at the zhjq.chat address. The app is
 * signed in through the login address, and a second plain client plays the other phone: it records
 * every event it hears in heard as "event payload" text. The shadowed MediaPlayer records each
 * sound source in sounds. The shared hangup state is checked at each step, 2 while a call is open
 * or ringing and 1 once it ended. Each test ends by disconnecting its client.
 */
package com.brasatra.net.zjjwly.View;

import static com.brasatra.net.zjjwly.StartApp.launch;
import static com.brasatra.net.zjjwly.StartApp.next;
import static com.brasatra.net.zjjwly.StartApp.open;
import static com.brasatra.net.zjjwly.StartApp.waitFor;
import static com.brasatra.net.zjjwly.StartApp.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.brasatra.net.zjjwly.Application.APPAplication;
import com.brasatra.net.zjjwly.R;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Video calls over the signaling stand-in. A plain socket.io client plays the other phone; each
 * test signs in under its own ids.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Written on socket and player threads while the test thread reads, hence copy-on-write lists.
     */
    private final List<DataSource> sounds = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private APPAplication app;
    private Activity main;

    @Before
    public void phone() {
        // What a phone has: a ringtone, and a player for the app's sounds.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.RINGTONE, "content://media/internal/audio/media/1");
        // Robolectric asks this provider for every source a MediaPlayer is given, which is how
        // played learns which sounds ran.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        app = (APPAplication) RuntimeEnvironment.getApplication();
    }

    private void signIn(String id, String user) throws Exception {
        // The id and user go into the login address's query, and the wait ends once the app's
        // shared socket reports a connection.
        main = open(launch(), "https://login.html/?id=" + id + "&user=" + user);
        waitFor(() -> app.mSocket.connected());
    }

    /** The other phone, signed in as id; it notes each event it hears. */
    private Socket other(String id) throws Exception {
        // Needs the zhjq.chat system property to be set already, as it is after signIn has
        // launched the app.
        Socket socket = IO.socket(System.getProperty("zhjq.chat") + "?id=" + id + "&user=Bob");
        // Listeners go on before connect, so no event that arrives right after connecting is
        // missed.
        for (String event : new String[] {"inviteVideo", "pickup", "Hangup", "VideoHandlerOk"}) {
            socket.on(event, args -> heard.add(event + " " + args[0]));
        }
        socket.connect();
        waitFor(socket::connected);
        Thread.sleep(200);
        return socket;
    }

    /**
     * Takes key, value pairs; an odd count throws. For example, data("RoomId","A4") gives
     * {"RoomId":"A4"}.
     */
    private static JSONObject data(String... keysAndValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    private boolean heard(String prefix) {
        // A prefix such as Hangup {"RoomId":"B4" matches any Hangup whose JSON starts with that
        // key and value.
        return heard.stream().anyMatch(event -> event.startsWith(prefix));
    }

    private boolean played(int sound) {
        // MediaPlayer.create(context, resid) plays the resource's address.
        return sounds.contains(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound));
    }

    private Activity started() throws Exception {
        // peek leaves the intent queued so next can take it. The wait is needed because such
        // screens are started from socket events on another thread.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(main);
    }

    @Test
    public void signInConnectsAndKeepsTheUserForTheScreens() throws Exception {
        // The escaped space must arrive decoded in both the application and the screens' extras.
        signIn("A2", "Ann%20Lee");
        assertEquals("A2", app.id);
        assertEquals("Ann Lee", app.user);
        Intent scheduling = open(main, "https://scheduling.html/").getIntent();
        assertEquals("A2", scheduling.getStringExtra("RoomId"));
        assertEquals("Ann Lee", scheduling.getStringExtra("RoomName"));
        assertEquals("A2", open(main, "https://report.html/").getIntent().getStringExtra("userid"));
    }

    @Test
    public void outgoingCallAnsweredOfflineRefusedAndCancelled() throws Exception {
        signIn("A4", "Ann");
        Socket bob = other("B4");
        Activity scheduling = open(main, "https://scheduling.html/");

        // The scheduling screen's own client turns the pocvideo address with No=B4 into a
        // PhoneCall screen and sets the state to 2.
        Activity call = open(scheduling, "https://pocvideo.html/?No=B4");
        assertEquals(PhoneCall.class, call.getClass());
        assertEquals(2, app.getHangupState());
        // The other phone must hear the invite while the zzjtz sound plays.
        waitFor(() -> heard("inviteVideo") && played(R.raw.zzjtz));
        // Answering with pickup must open VideoForm with the caller's room A4 and ToPhone B4, and
        // close the call screen.
        bob.emit("pickup", data("RoomId", "A4", "RoomName", "Ann"));
        Activity video = started();
        assertEquals(VideoForm.class, video.getClass());
        assertEquals("A4", video.getIntent().getStringExtra("RoomId"));
        assertEquals("B4", video.getIntent().getStringExtra("ToPhone"));
        assertTrue(call.isFinishing());
        video.findViewById(R.id.fullcall_reject).performClick();

        // No phone is signed in as Z9: the bzx sound plays, the screen stays open at first, then
        // closes by itself with state 1.
        Activity offline = open(scheduling, "https://pocvideo.html/?No=Z9");
        waitFor(() -> played(R.raw.bzx));
        assertFalse(offline.isFinishing());
        waitFor(offline::isFinishing);
        assertEquals(1, app.getHangupState());

        Activity refused = open(scheduling, "https://pocvideo.html/?No=B4");
        // heard is never cleared before this point, so the first invite and this one make a count
        // of 2; the invite to Z9 never reached this client.
        waitFor(() -> heard.stream().filter(event -> event.startsWith("inviteVideo")).count() == 2);
        // A refusal from the other phone must play xhzd, set state 1 and close the call screen.
        bob.emit("Hangup", data("RoomId", "A4"));
        waitFor(() -> played(R.raw.xhzd));
        assertEquals(1, app.getHangupState());
        waitFor(refused::isFinishing);

        Activity cancelled = open(scheduling, "https://pocvideo.html/?No=B4");
        // Cleared after opening, so the Hangup checked below can only come from the cancel click.
        heard.clear();
        cancelled.findViewById(R.id.fullcall_reject).performClick();
        assertEquals(1, app.getHangupState());
        // Cancelling sends Hangup with the callee's number B4 as RoomId.
        waitFor(() -> cancelled.isFinishing() && heard("Hangup {\"RoomId\":\"B4\""));

        Activity left = open(scheduling, "https://pocvideo.html/?No=B4");
        // Waiting for the invite before clearing keeps it from landing in heard after the clear.
        waitFor(() -> heard("inviteVideo"));
        heard.clear();
        // Leaving with back must also send Hangup to B4 and set state 1.
        left.onBackPressed();
        waitFor(() -> heard("Hangup {\"RoomId\":\"B4\""));
        assertEquals(1, app.getHangupState());
        bob.disconnect();
    }

    @Test
    public void incomingCallAcceptedRejectedAndHungUpByTheCaller() throws Exception {
        signIn("A5", "Ann");
        Socket bob = other("B5");
        // The other phone invites A5 into its own room B5.
        JSONObject invite = data("ToPhone", "A5", "ToName", "Ann", "RoomId", "B5", "RoomName", "Bob");

        bob.emit("inviteVideo", invite);
        Activity ringing = started();
        assertEquals(HangupCall.class, ringing.getClass());
        assertEquals(2, app.getHangupState());
        assertEquals("B5", ringing.getIntent().getStringExtra("RoomId"));
        assertEquals("Bob", ringing.getIntent().getStringExtra("RoomName"));
        // The ringing screen carries the caller's room and name, plus the signed-in user as
        // UserName.
        assertEquals("Ann", ringing.getIntent().getStringExtra("UserName"));
        ringing.findViewById(R.id.fullcall_accept).performClick();
        // The front argument only supplies the application and the fallback, so passing the
        // ringing screen here works.
        Activity video = next(ringing);
        assertEquals(VideoForm.class, video.getClass());
        assertEquals("B5", video.getIntent().getStringExtra("RoomId"));
        // Accepting makes the app send pickup with the caller's room B5.
        waitFor(() -> heard("pickup {\"RoomId\":\"B5\""));
        video.findViewById(R.id.fullcall_reject).performClick();

        bob.emit("inviteVideo", invite);
        Activity rejected = started();
        heard.clear();
        rejected.findViewById(R.id.fullcall_reject).performClick();
        assertTrue(rejected.isFinishing());
        // Rejecting closes the ringing screen at once and sends Hangup for room B5.
        waitFor(() -> heard("Hangup {\"RoomId\":\"B5\""));
        assertEquals(1, app.getHangupState());

        bob.emit("inviteVideo", invite);
        Activity hungUp = started();
        // A Hangup from the caller, addressed to A5, must close the still-ringing screen.
        bob.emit("Hangup", data("RoomId", "A5"));
        waitFor(hungUp::isFinishing);
        assertEquals(1, app.getHangupState());
        bob.disconnect();
    }

    @Test
    public void conversationShowsTheRoomAndEndsFromEitherSide() throws Exception {
        signIn("A6", "Ann");
        Socket bob = other("B6");
        JSONObject invite = data("ToPhone", "A6", "ToName", "Ann", "RoomId", "B6", "RoomName", "Bob");

        bob.emit("inviteVideo", invite);
        started().findViewById(R.id.fullcall_accept).performClick();
        Activity video = next(main);
        // roomname is the signed-in user, not the invite's RoomName, so the accept path passes the
        // user's own name to VideoForm.
        assertEquals("https://app.example/zhjq/NewApp/video/room.html?roomid=B6&roomname=Ann", web(video).getLastLoadedUrl());
        heard.clear();
        video.findViewById(R.id.fullcall_reject).performClick();
        assertEquals(1, app.getHangupState());
        assertTrue(video.isFinishing());
        // An answered call has no ToPhone, so the Hangup carries the caller's room B6.
        waitFor(() -> heard("Hangup {\"RoomId\":\"B6\""));

        bob.emit("inviteVideo", invite);
        started().findViewById(R.id.fullcall_accept).performClick();
        Activity second = next(main);
        // The state is 2 during the conversation, so VideoForm's listener acts on this Hangup,
        // closes and sets 1.
        bob.emit("Hangup", data("RoomId", "A6"));
        waitFor(second::isFinishing);
        assertEquals(1, app.getHangupState());
        bob.disconnect();
    }
}
