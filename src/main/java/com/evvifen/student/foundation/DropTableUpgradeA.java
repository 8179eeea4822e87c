/*
 * Table-upgrade step that drops the table mapped to the given entity class through DbUtils;
 * failures are printed and swallowed, so an error here never reaches the caller.
 */
package com.evvifen.student.foundation;

import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.DbUtils;

class DropTableUpgradeA implements DownloadDbUpgradeListener.TableCreator {

    final DownloadDbUpgradeListener listener;

    DropTableUpgradeA(DownloadDbUpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void createTable(DbUtils db, SQLiteDatabase database, Class<?> uClass) {
        try {
            db.dropTable(uClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
