/*
 * Captures the generic type ArrayList<Forum> so that Gson can turn the MAIN_FORUM "list" array
 * into a typed list.
 */
package com.evvifen.student.bbs.forum;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MainForumTypeToken extends TypeToken<ArrayList<Forum>> {

    final ForumResponseHandler handler;

    MainForumTypeToken(ForumResponseHandler handler) {
        super();
        this.handler = handler;
    }
}
