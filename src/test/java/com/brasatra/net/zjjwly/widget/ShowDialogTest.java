/*
 * Covers two unrelated public calls. First, ShowDialog's show and show2 put up a FamilyDialog with
 * a message, a yes label and a fixed cancel button. Either button closes the dialog and calls the
 * listener when one is given. Second, SocketIo.getSocket stores the id and user and builds a
 * socket whose handshake query carries them. Later calls return that same socket. Listener calls
 * are recorded in calls, so the order of clicks can be checked.
 */
package com.brasatra.net.zjjwly.widget;

import static com.brasatra.net.zjjwly.StartApp.launch;
import static com.brasatra.net.zjjwly.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brasatra.net.zjjwly.R;
import com.brasatra.net.zjjwly.utils.SocketIo;

import io.socket.client.Manager;
import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The two public calls: the confirm dialog and the second socket holder. */
@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();
    private final ShowDialog.OnBottomClickListener listener = new ShowDialog.OnBottomClickListener() {
        @Override
        public void positive() {
            calls.add("positive");
        }

        @Override
        public void negative() {
            calls.add("negative");
        }
    };

    /**
     * Checks the newest dialog is a showing FamilyDialog with the given message and yes label, and
     * returns it so the test can click its buttons.
     */
    private static Dialog shown(String message, String yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FamilyDialog && dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(yes, ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.no)).getText().toString());
        return dialog;
    }

    @Test
    public void confirmDialogClosesAndCallsTheListener() throws Exception {
        Activity main = launch();
        // show takes no yes label, so the dialog uses the default "确定".
        new ShowDialog().show(main, "确认退出？", listener);
        Dialog dialog = shown("确认退出？", "确定");
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());

        // show2 takes the yes label as its own argument, here "呼叫".
        new ShowDialog().show2(main, "呼叫调度中心？", "呼叫", listener);
        dialog = shown("呼叫调度中心？", "呼叫");
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // One yes and then one no must reach the listener in that order: positive, then negative.
        assertEquals(List.of("positive", "negative"), calls);

        // With a null listener, yes must still close the dialog without throwing.
        new ShowDialog().show(main, "无监听", null);
        dialog = shown("无监听", "确定");
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void socketHolderStoresTheUserAndConnectsItsSocket() throws Exception {
        SocketIo holder = new SocketIo();
        Socket socket = holder.getSocket("7", "Sam");
        assertEquals("7", holder.id);
        assertEquals("Sam", holder.user);
        // The socket is built for the stored user.
        Field opts = Manager.class.getDeclaredField("opts");
        opts.setAccessible(true);
        assertEquals("id=7&user=Sam", ((Manager.Options) opts.get(socket.io())).query);
        // isActive turns true once the socket has begun connecting.
        waitFor(socket::isActive);
        // The first socket is kept, so a later id and user do not build a new one.
        assertSame(socket, holder.getSocket("8", "Sue"));
        // Disconnecting stops the socket from reconnecting after the test ends.
        socket.disconnect();
    }
}
