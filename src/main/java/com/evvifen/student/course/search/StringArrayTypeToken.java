/*
 * Captures the String[] type so Gson can parse the hotList JSON text into keyword strings.
 */
package com.evvifen.student.course.search;

import com.google.gson.reflect.TypeToken;

class StringArrayTypeToken extends TypeToken<String[]> {

    final HotKeywordsResponseListener outer;

    StringArrayTypeToken(HotKeywordsResponseListener outer) {
        super();
        this.outer = outer;
    }
}
