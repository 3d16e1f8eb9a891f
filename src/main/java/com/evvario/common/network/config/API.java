package com.evvario.common.network.config;

/**
 * 服务器地址，由系统属性 evvario.api.url 设置(默认本机)
 */
public class API {
    //JAVA 接口地址
    public static String BASEJAVATURL = System.getProperty("evvario.api.url", "http://127.0.0.1:18080/");
    //PHP 接口地址
    public static String BASEURL = System.getProperty("evvario.api.url", "http://127.0.0.1:18080/");
}
