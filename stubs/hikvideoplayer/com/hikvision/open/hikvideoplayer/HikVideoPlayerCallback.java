/*
 * Stand-in for the camera SDK's player callback, which no registry serves. Only the members that
 * PlayVideo uses.
 */
package com.hikvision.open.hikvideoplayer;

public interface HikVideoPlayerCallback {

    void onPlayerStatus(Status status, int errorCode);

    enum Status {
        SUCCESS,
        FAILED,
        EXCEPTION,
        FINISH
    }
}
