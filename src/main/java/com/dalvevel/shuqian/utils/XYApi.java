/*
 * Holds the app's server addresses as static strings, each formed by appending a path to BASE_URL.
 */
package com.dalvevel.shuqian.utils;

public class XYApi {

    /**
     * The JVM system property shuqian.base_url overrides the default host. The derived URLs below
     * are computed once at class initialisation, so reassigning BASE_URL later leaves them
     * unchanged.
     */
    public static String BASE_URL = System.getProperty("shuqian.base_url", "https://www.lend-platform.example"); //底层主地址
    public static String PUBLIC_URL = BASE_URL + "/app/publicRequest"; //公共URL
    public static String UPDATE_URL = BASE_URL + "/updateinfo.html"; //更新URL
    public static String NEWS_URL = BASE_URL + "/term_app/meitibaodao";


    public static String NOTICE_URL = BASE_URL + "/term_app/promotion"; //平台公告活动地址
    public static String JIANGBO_URL = BASE_URL + "/term_app/jb";
    public static String SHARE_DETAIL = BASE_URL + "/node/promotion/2017021602";
    public static String FENGXIAN = BASE_URL + "/node_app/riskPrompt";
    public static String QIANZHANG = BASE_URL + "/node_app/electronicSeal ";
    public static String WEITUO = BASE_URL + "/node_app/powerAttorney";
    public static String YINSIQUAN = BASE_URL + "/node_app/2018012301";
    public static String ZHITOU = BASE_URL + "/node/spage/20180326";
    public static String Invitation = BASE_URL + "/mobile/proxy";

}
