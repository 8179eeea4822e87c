package com.evvifen.student.foundation;

import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.b_2;

class DropTableUpgradeA implements DownloadDbUpgradeListener.TableCreator {

    final DownloadDbUpgradeListener listener;

    DropTableUpgradeA(DownloadDbUpgradeListener listener) {
        this.listener = listener;
    }

    @Override
    public void createTable(b_2 db, SQLiteDatabase database, Class<?> uClass) {
        try {
            db.e(uClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
