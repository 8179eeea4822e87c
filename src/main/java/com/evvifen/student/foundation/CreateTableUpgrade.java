/*
 * Table-upgrade step that hands the entity class to the listener's createNewTable, printing and
 * swallowing any exception so nothing propagates to the caller.
 */
package com.evvifen.student.foundation;

import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;

/**
 * 新建表方案
 */
class CreateTableUpgrade implements DownloadDbUpgradeListener.TableCreator {
    final DownloadDbUpgradeListener listener;

    CreateTableUpgrade(DownloadDbUpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void createTable(DbUtils db, SQLiteDatabase database, Class<?> uClass) {
        try {
            listener.createNewTable(db, database, uClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
