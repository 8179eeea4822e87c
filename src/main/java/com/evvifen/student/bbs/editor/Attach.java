package com.evvifen.student.bbs.editor;

import android.support.annotation.Keep;

/**
 * An uploaded image as the upload call answers it. The post text refers to it as [img]name[/img]
 * and it is sent back, serialized, in the attachs parameter.
 */
@Keep
public class Attach {
    private String name;


    public String getName() {
        return name;
    }
}
