/*
 * Holds the app's fixed addresses plus two mutable index parameters; INDEX_START_IMG is built from
 * MOBILE_SERVER once when the class loads, so the mobile.server property must be set before this
 * class is first used.
 */
package org.welvelio.wzintellectualproperty.comm;

/**
 * 常量：服务器地址、首页及页面参数
 */
public class Constans {
    // 移动端服务器，由系统属性 mobile.server 指定
    public static final String MOBILE_SERVER =
            System.getProperty("mobile.server", "http://localhost:8080/");
    // 启动页图片，返回 {"success":true,"data":"图片地址"}
    public static final String INDEX_START_IMG = MOBILE_SERVER + "mobile/index/startImg";
    // 首页
    public static final String INDEX = "file:///android_asset/dist/index.html";
    // 首页参数，MainWebActivity.onCreate 赋值
    public static String REGISTRATION_ID;
    public static String VERSION_ID;
}
