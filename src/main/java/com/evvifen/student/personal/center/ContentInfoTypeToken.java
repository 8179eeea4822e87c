/*
 * Gson type token that captures PersonalCenter as the target type for parsing JSON.
 */
package com.evvifen.student.personal.center;

import com.google.gson.reflect.TypeToken;

/**
 * 用来将数据转化为对象
 */
class ContentInfoTypeToken extends TypeToken<PersonalCenter> {
    final PersonalCenterFragment fragment;

    ContentInfoTypeToken(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }
}
