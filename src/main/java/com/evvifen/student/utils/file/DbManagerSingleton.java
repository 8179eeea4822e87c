/*
 * Holds one lazily created xUtils DbUtils for "xUtils.db" at version 10, with upgrades handled by
 * DownloadDbUpgradeListener and transactions enabled; getInstance uses double-checked locking.
 */
package com.evvifen.student.utils.file;

import android.content.Context;

import com.evvifen.student.foundation.DownloadDbUpgradeListener;
import com.lidroid.xutils.DbUtils;

public class DbManagerSingleton {

    private static DbManagerSingleton instance;
    private DbUtils dbManager;

    private DbManagerSingleton() {
    }

    public static DbManagerSingleton getInstance() {
        if (instance == null) {
            synchronized (DbManagerSingleton.class) {
                if (instance == null) {
                    instance = new DbManagerSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * Not synchronized; the context given on the first call builds the database, and later
     * contexts are ignored.
     */
    public DbUtils getDbManager(Context context) {
        if (dbManager == null) {
            dbManager = DbUtils.create(context, "xUtils.db", 10, new DownloadDbUpgradeListener());
            dbManager.configAllowTransaction(true);
        }
        return dbManager;
    }
}
