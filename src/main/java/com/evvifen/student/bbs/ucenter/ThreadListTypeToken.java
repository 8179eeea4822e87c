/*
 * Holds the generic type ArrayList<RelationBBS> for Gson in PostListCallback.
 */
package com.evvifen.student.bbs.ucenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ThreadListTypeToken extends TypeToken<ArrayList<RelationBBS>> {
    final PostListCallback callback;

    ThreadListTypeToken(PostListCallback callback) {
        this.callback = callback;
    }
}
