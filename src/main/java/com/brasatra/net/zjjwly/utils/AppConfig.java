/*
 * Holds the server addresses the app calls, each built by appending a fixed path to one shared
 * base domain.
 */
package com.brasatra.net.zjjwly.utils;

public class AppConfig {

    /**
     * Read once when the class loads, from the zhjq.domain system property or else the default, so
     * setting the property later changes none of the addresses below.
     */
    private static String domain = System.getProperty("zhjq.domain", "https://api.tourguide.example");

    public static String zhjqip = domain + "/videolists/HKcodeurl.json";
    public static String zhjqup = domain + "/up/appuploadfiles";
    public static String bzhjqup = domain + "/up/zhjduploadfiles";
    public static String zhjquplnglat = domain + "/login/lnglatupdate.json";
    public static String zhjqnew = domain + "/big_Api/1.1/news?method=query&data=";
    public static String zhjqReportAdd = domain + "/report/reportadd.json";
    public static String zhjqdk = domain + "/big_Api/1.1/";
    public static String zhjqsms = domain + "/sms/smsuserlist.json";  //查询消息详细
    public static String zhjqsmsup = domain + "/sms/smsuserup.json";  //修改消息状态

    //获取用户信息
    public static String zhjpuserinfo = domain + "/login/userinfo.json";

}
