package com.brasatra.net.zjjwly.webview;

/**
 * Playback states. PlayVideo pairs pause and resume on SUCCESS and STOPPING.
 */
public enum PlayerStatus {
    /**
     * 初始化
     */
    IDLE,
    /**
     * 加载中
     */
    LOADING,
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 正在停止
     */
    STOPPING,
    /**
     * 失败
     */
    FAILED,
    /**
     * 发生异常
     */
    EXCEPTION,
    /**
     * 结束
     */
    FINISH
}
