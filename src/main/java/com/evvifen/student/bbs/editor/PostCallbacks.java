/*
 * Contracts between the editor screen and the publishing code: one submits a post, the other
 * receives its result.
 */
package com.evvifen.student.bbs.editor;

import com.evvifen.student.BusinessCallback;

import java.util.Map;

public interface PostCallbacks {
    interface PostListener{
        void publish(String title, String plateId, String content, Map<String, Attach> attachMap);
    }

    interface PostFailureListener extends BusinessCallback {

    }
}
