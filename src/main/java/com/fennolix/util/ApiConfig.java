package com.fennolix.util;

/**
 * API 配置类，集中管理 Web Server 和 Frog Server 的接口地址
 */
public class ApiConfig {

    // ==================== 开关 ====================

    /**
     * 生产/测试环境切换 true=测试服务器，false=生产服务器
     */
    private static final boolean USE_TEST_SERVER = false;

    // ==================== 生产环境 ====================

    private static final String PROD_EVENTS_URL = "https://events.example/2/events";

    // ==================== 测试环境 ====================

    private static final String TEST_EVENTS_URL = "https://events-test.example/2/events";

    // ==================== 最终接口地址（根据 USE_TEST_SERVER 自动切换） ====================

    public static final String EVENTS_URL = USE_TEST_SERVER ? TEST_EVENTS_URL : PROD_EVENTS_URL;


    // ==================== 空前缀 ====================

    public static final String EMPTY_PREFIX = "";

    // ==================== 空后缀 ====================

    private static final String EMPTY_SUFFIX = "";

    // ==================== Web Server ====================

    public static final String WEB_BASE_URL = "http://dev.example:3000/";

}
