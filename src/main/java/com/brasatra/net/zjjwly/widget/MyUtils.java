/*
 * Builds time-stamped file names from a prefix.
 */
package com.brasatra.net.zjjwly.widget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

    /**
     * The prefix followed by the time to the millisecond, e.g. "20261215103000123".
     */
    public static String getFileName(String prefix) {
        // A new formatter per call is needed, since SimpleDateFormat cannot be shared across
        // threads. The stamp is 17 fixed-width digits, so names sort by time, but two calls in the
        // same millisecond give the same name.
        return prefix + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }
}
