/*
 * Gson type token for List<SeckillCourse>, keeping a reference to the callback that creates it.
 */
package com.evvifen.student.course.seckill;

import java.util.List;

class SeckillCourseListType extends com.google.gson.reflect.TypeToken<List<SeckillCourse>> {
    final SeckillResponseCallback owner;

    SeckillCourseListType(SeckillResponseCallback owner) {
        super();
        this.owner = owner;
    }
}
