/*
 * Holds fixed build-time constants: release build flags, the application id, version code 10039
 * and name 3.3.0, and the base URLs for learning and payment requests, with mock and test modes
 * switched off.
 */
package com.evvifen.student;

/**
 * 编译参数
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.evvifen.student";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 10039;

    public static final String VERSION_NAME = "3.3.0";

    public static final String BASE_URL = "https://learn.example";

    public static final boolean MOCK_ENABLED = false;

    public static final String PAY_BASE_URL = "https://pay.example";

    public static final boolean TEST_MODE = false;

}
