/*
 * Nested subclasses that add no members, so NetUtils.JsonCallback and NetUtils.Md5Util behave
 * exactly like their utils.net parents.
 */
package com.evvifen.student.utils;

import com.evvifen.student.utils.net.ResponseParser;

/**
 * utils.net中同名类的别名
 */
public class NetUtils {

    public static class JsonCallback extends com.evvifen.student.utils.net.JsonCallback {

        public JsonCallback() {
        }

        /**
         * Forwards the callback unchanged to the parent constructor.
         */
        public JsonCallback(ResponseParser.ResponseCallback callback) {
            super(callback);
        }
    }

    public static class Md5Util extends com.evvifen.student.utils.net.Md5Util {
    }
}
