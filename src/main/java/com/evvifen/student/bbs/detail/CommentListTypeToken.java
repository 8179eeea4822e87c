/*
 * Anonymous-style Gson token whose subclass captures ArrayList of BBSComment, letting
 * parseComments deserialize the comment array with generics intact.
 */
package com.evvifen.student.bbs.detail;

import com.evvifen.student.bbs.detail.comment.BBSComment;

import java.util.ArrayList;

class CommentListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<BBSComment>> {
    final DetailPresenterImpl presenter;

    CommentListTypeToken(DetailPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
