/*
 * Stand-in for the camera SDK's player, which no registry serves, and which decodes no video
 * here. It keeps the address it plays: a start succeeds for any non-empty address, reporting
 * errorCode -1 through the callback, and fails for an empty one.
 */
package com.hikvision.open.hikvideoplayer;

import android.graphics.SurfaceTexture;

public class HikVideoPlayer {
    /** Error code of a start without an address. */
    public static final int ERROR_NO_ADDRESS = 0x10001;
    private String playing;
    private int lastError;

    /**
     * The texture is ignored here; the SDK's player draws decoded frames onto it.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    public boolean startRealPlay(String url, HikVideoPlayerCallback callback) {
        if (url == null || url.isEmpty()) {
            lastError = ERROR_NO_ADDRESS;
            return false;
        }
        playing = url;
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, -1);
        return true;
    }

    public int getLastError() {
        return lastError;
    }

    public boolean stopPlay() {
        playing = null;
        return true;
    }

    /** Succeeds only while an address is playing; no picture is written. */
    public boolean capturePicture(String path) {
        return playing != null;
    }
}
