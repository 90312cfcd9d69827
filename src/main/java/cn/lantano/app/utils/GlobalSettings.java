/*
 * Holds app-wide constants: the server base URLs, the verification code length, and the city list
 * with a selected index. getBaseUrl lets the server.url system property override the default URL;
 * otherwise it picks the debug or online URL according to DEBUG_MODE.
 */
package cn.lantano.app.utils;

/**
 * All Global Settings
 */
public class GlobalSettings {
    public static final Boolean DEBUG_MODE = false;
    public static final String DEBUG_SERVER_URL = "http://192.168.0.110:8080/";
    public static final String ONLINE_SERVER_URL = "https://rental-service.example/";

    public static String getBaseUrl() {
        return System.getProperty("server.url", DEBUG_MODE ? DEBUG_SERVER_URL : ONLINE_SERVER_URL);
    }

    /** Verify Code Length */
    public static final int VERIFY_CODE_LENGTH = 6;

    /** City List */
    public static String[] CITY_LIST = {"南京"};
    /**
     * Mutable index into CITY_LIST; 0 picks the only entry.
     */
    public static int CITY_NUMBER=0;
}
