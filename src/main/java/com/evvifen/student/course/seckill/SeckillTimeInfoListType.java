package com.evvifen.student.course.seckill;

import java.util.List;

// Gson type token for a list of SeckillTimeInfo.
class SeckillTimeInfoListType extends com.google.gson.reflect.TypeToken<List<SeckillTimeInfo>> {
    final TimesResponseListener owner;

    /**
     * The owner reference is only stored; getType() reads List<SeckillTimeInfo> from this
     * subclass's generic superclass.
     */
    SeckillTimeInfoListType(TimesResponseListener owner) {
        super();
        this.owner = owner;
    }
}
