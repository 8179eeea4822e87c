/*
 * Gson type token the load callback uses to parse the server's personal-center JSON into
 * PersonalCenter.
 */
package com.evvifen.student.personal.center;

import com.google.gson.reflect.TypeToken;

/**
 * 加载个人信息token
 */
class LoadInfoTypeToken extends TypeToken<PersonalCenter> {

    final PersonalCenterLoadCallback loadCallback;

    LoadInfoTypeToken(PersonalCenterLoadCallback loadCallback) {

        this.loadCallback = loadCallback;
    }
}
