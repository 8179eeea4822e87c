/*
 * TypeToken subclass whose getType() gives Gson the full generic type ArrayList<Forum>, used to
 * read cached forums.
 */
package com.evvifen.student.bbs.home;

import com.evvifen.student.bbs.forum.Forum;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ForumListTypeToken extends TypeToken<ArrayList<Forum>> {
    final ForumPresenter presenter;

    ForumListTypeToken(ForumPresenter forumPresenter) {
        super();
        this.presenter = forumPresenter;
    }
}
