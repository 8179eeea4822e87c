/*
 * TypeToken subclass that lets Gson read the generic list type used when parsing post-list
 * responses.
 */
package com.evvifen.student.bbs.home;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PostListTypeToken extends TypeToken<ArrayList<BBSEntity>> {
    final PostListResponseCallback callback;

    PostListTypeToken(PostListResponseCallback PostListResponseCallback) {
        super();
        this.callback = PostListResponseCallback;
    }
}
