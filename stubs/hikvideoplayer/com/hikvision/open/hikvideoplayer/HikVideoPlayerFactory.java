/*
 * Stand-in for the camera SDK's player factory, which no registry serves. Only the members that
 * PlayVideo uses.
 */
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {

    public static void initLib(String appLog, boolean hardDecode) {
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new HikVideoPlayer();
    }
}
