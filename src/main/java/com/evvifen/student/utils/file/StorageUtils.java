/*
 * Finds the device's internal and removable storage volumes and reports their paths, mount state
 * and sizes. queryStorageVolumes reads the volume list through reflection on StorageManager and
 * turns each volume into a StorageBean. The list is kept in static fields, filled eagerly by init
 * or lazily by the first accessor, and findStorage picks the internal and external entries from
 * it. Total sizes come from the snapshot taken at query time, while available sizes are measured
 * again with StatFs on each call. WritableStoragePaths separately collects writable directories
 * from primary external storage and the output of the mount command.
 */
package com.evvifen.student.utils.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.os.EnvironmentCompat;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.AppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static List<String> sWritablePaths;
    /**
     * Cached volume list; it stays null until a query succeeds, so each accessor that finds it
     * null queries again.
     */
    private static ArrayList<StorageBean> mStorageVolumes;
    /**
     * Cached picks from findStorage; null means none was found yet, and the lazy getters search
     * the cached list again on their next call.
     */
    private static StorageBean mExternalStorage;
    private static StorageBean mInternalStorage;


    /**
     * Declares Exception but catches every exception itself, returning 0 when no non-removable
     * volume is found or the lookup fails.
     */
    public static long getInternalTotalSize() throws Exception {
        try {
            if (mInternalStorage == null) {
                mInternalStorage = findStorage(false);
            }
            return mInternalStorage.getTotalSize();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    public static long getInternalAvailableSize() {
        try {


            if (mInternalStorage == null) {
                mInternalStorage = findStorage(false);
            }
            return getAvailableBytes(mInternalStorage.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;

        }
    }

    public static long getExternalTotalSize() {
        if (mExternalStorage == null) {
            mExternalStorage = findStorage(true);
        }
        // This getter has no try block; a missing removable volume is handled by the null check
        // and reported as 0.
        return mExternalStorage == null ? 0 : mExternalStorage.getTotalSize();
    }

    public static long getExternalAvailableSize() {
        try {


            if (mExternalStorage == null) {
                mExternalStorage = findStorage(true);
            }
            // When no removable volume exists, mExternalStorage is still null, and the resulting
            // exception is caught and reported as 0.
            return getAvailableBytes(mExternalStorage.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    public static void createDirectory(String path) {
        try {


            File f = new File(path);
            if (!f.exists()) {
                // mkdirs also creates missing parents; a failure is only logged and is not
                // reported to the caller.
                if (!f.mkdirs()) {
                    AppLogger.info("mkdir failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppDataDirectory() {
        try {
            // Returns a path with leading and trailing slashes, "/Android/data/" plus the package
            // name plus "/"; the literal fallback is used if reading the package name throws.
            return "/Android/data/"
                    + CtoApplication.getInstance().getPackageName() + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "/Android/data/com.evvifen.student/";
    }


    public static void init(Context context) {
        // Fills all three caches from the given context; without this call the first accessor
        // queries through CtoApplication.getInstance() instead.
        mStorageVolumes = queryStorageVolumes(context);
        mExternalStorage = findStorage(true);
        mInternalStorage = findStorage(false);
    }

    // Lists storage volumes through the hidden StorageManager.getVolumeList() API
    public static ArrayList<StorageBean> queryStorageVolumes(Context context) {
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = mStorageManager.getClass().getMethod(
                    "getVolumeList");
            Class<?> storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");
            Method mGetPath = storageVolumeClazz.getMethod("getPath");
            Method mIsRemovable = storageVolumeClazz.getMethod("isRemovable");

            Method getState = null;
            // getState is looked up only above API 19; a lookup failure leaves it null, which
            // selects the fallbacks below.
            if (Build.VERSION.SDK_INT > 19) {
                try {
                    getState = storageVolumeClazz.getMethod("getState");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            Object result = getVolumeList.invoke(mStorageManager);
            int length = Array.getLength(result);
            ArrayList<StorageBean> arrayList = new ArrayList<StorageBean>();

            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) mGetPath.invoke(storageVolumeElement);
                boolean isRemovable = (Boolean) mIsRemovable
                        .invoke(storageVolumeElement);
                String state;
                if (getState != null) {
                    state = (String) getState.invoke(storageVolumeElement);
                } else {
                    // On API 19 Environment.getStorageState(File) gives the state; below it, only
                    // removable volumes are probed through EnvironmentCompat and built-in storage
                    // is assumed mounted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        state = Environment.getStorageState(new File(path));
                    } else {
                        if (isRemovable) {
                            state =  EnvironmentCompat.getStorageState(new File(path));
                        } else {
                            state = Environment.MEDIA_MOUNTED;
                        }
                    }
                }
                long totalSize = 0;
                long availableSize = 0;

                // Sizes are measured only for mounted or unknown volumes, and others keep 0. An
                // unknown volume with a nonzero total is treated as mounted: a total of
                // 32000000000 bytes turns MEDIA_UNKNOWN into MEDIA_MOUNTED, while 0 leaves it
                // unknown.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    totalSize = getTotalBytes(path);
                    availableSize = getAvailableBytes(path);
                } else if (Environment.MEDIA_UNKNOWN.equals(state)) {
                    totalSize = getTotalBytes(path);
                    availableSize = getAvailableBytes(path);
                    if (totalSize != 0) {
                        state = Environment.MEDIA_MOUNTED;
                    }
                }

                StorageBean bean = new StorageBean();
                bean.setAvailableSize(availableSize);
                bean.setTotalSize(totalSize);
                bean.setMounted(state);
                bean.setPath(path);
                bean.setRemovable(isRemovable);

                arrayList.add(bean);
            }
            return arrayList;

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection, invocation or other failure ends here, so callers get null rather than
        // an empty list.
        return null;
    }

    public static String getInternalPath() {
        if (mStorageVolumes == null) {
            loadStorageVolumes();
        }
        if (mInternalStorage == null) {
            mInternalStorage = findStorage(false);
        }
        return mInternalStorage == null ? null : mInternalStorage.getPath();

    }

    private static void loadStorageVolumes() {
        try {
            mStorageVolumes = queryStorageVolumes(CtoApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getExternalPath() {
        if (mStorageVolumes == null) {
            loadStorageVolumes();
        }
        if (mExternalStorage == null) {
            mExternalStorage = findStorage(true);
        }
        return mExternalStorage == null ? null : mExternalStorage.getPath();

    }

    public static String getExternalMountedState() {
        if (mStorageVolumes == null) {
            loadStorageVolumes();
        }
        if (mExternalStorage == null) {
            mExternalStorage = findStorage(true);
        }
        // Returns the stored state only when it equals MEDIA_MOUNTED ignoring case, and null when
        // the volume is missing or in any other state.
        return mExternalStorage == null ? null : Environment.MEDIA_MOUNTED
                .equalsIgnoreCase(mExternalStorage.getMounted()) ? mExternalStorage
                .getMounted() : null;
    }

    public static boolean isExternalStorageMounted() {
        return getExternalMountedState() != null ? true : false;
    }

    /**
     * 已挂载的外置SD卡路径,没有时为null
     */
    public static String getAbsoluteStorage() {
        return isExternalStorageMounted() ? getExternalPath() : null;
    }

    /**
     * Returns the first match in the order the system listed the volumes. External means removable
     * with no "usb" in the path, and internal means the first non-removable volume. For volumes
     * [/storage/emulated/0 fixed, /storage/usbotg removable, /storage/sdcard1 removable], internal
     * is /storage/emulated/0 and external is /storage/sdcard1.
     */
    public static StorageBean findStorage(boolean findExternalStorage) {
        if (mStorageVolumes == null) {
            loadStorageVolumes();
        }
        // Still null means the query failed; returning null lets callers report 0 or null.
        if (mStorageVolumes == null) {
            return null;
        }
        for (StorageBean storage : mStorageVolumes) {
            if (findExternalStorage) {
                if (storage.getRemovable() && !storage.getPath().contains("usb")) {
                    return storage;
                }
            } else {
                if (!storage.getRemovable()) {
                    return storage;
                }
            }
        }
        return null;
    }

    public static long getTotalBytes(String path) {


        try {
            StatFs statFs = new StatFs(path);

            long available;
            long count;
            // The long getters exist from API 18; before that the int getters are used, and
            // assigning them to long variables makes the product 64-bit. Here available holds the
            // block size: 4096-byte blocks times 1000000 blocks gives 4096000000, beyond int range
            // but exact in long.
            if (Build.VERSION.SDK_INT >= 18) {
                available = statFs.getBlockSizeLong();
                count = statFs.getBlockCountLong();
            } else {
                available = statFs.getBlockSize();
                count = statFs.getBlockCount();
            }
            return available * count;
        } catch (Exception e) {
            e.printStackTrace();

        }
        // StatFs throws for a path it cannot read; such failures return 0.
        return 0;
    }

    public static long getAvailableBytes(String path) {
        try {


            StatFs statFs = new StatFs(path);
            long blockSize;
            long availableBlocks;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }
            // Counts only blocks available to the app, not all free blocks; the same widening to
            // long as in getTotalBytes keeps the product from overflowing int.
            return availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    public final static class WritableStoragePaths {

        WritableStoragePaths() {
        }

        /**
         * The primary external storage directory comes first when it is mounted and writable;
         * every further path comes from mount output, in that output's order.
         */
        public static List<String> listWritablePaths() {

            List<String> paths = new ArrayList<String>();

            String baseSdDir = Environment.getExternalStorageState();
            File sdcardDir = Environment.getExternalStorageDirectory();
            if (baseSdDir.equals(Environment.MEDIA_MOUNTED)
                    && sdcardDir.exists() && sdcardDir.isDirectory()
                    && sdcardDir.canWrite()) {
                paths.add(sdcardDir.getAbsolutePath());
            }

            Process mount = null;
            try {
                // Runs the mount command and reads its output line by line, each line describing
                // one mounted file system.
                mount = Runtime.getRuntime().exec("mount");

                InputStream inputStream = mount.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isr);

                String line;
                while ((line = br.readLine()) != null) {
                    // A line is kept when it mentions fat, fuse or storage and none of the listed
                    // exclusions, all matched as substrings anywhere in the line.
                    if ((line.contains("fat") || line.contains("fuse") || line
                            .contains("storage"))
                            && !line.contains("secure") && !line.contains("asec")
                            && !line.contains("firmware")
                            && !line.contains("shell") && !line.contains("obb")
                            && !line.contains("legacy") && !line.contains("data")) {
                        // The second space-separated field is taken as the mount point; for
                        // "/dev/fuse /storage/sdcard1 fuse rw 0 0" devPath is /storage/sdcard1.
                        // Lines with fewer than two fields are skipped.
                        String[] temp = line.split(" ");
                        if (1 < temp.length) {
                            String devPath = temp[1];

                            if (devPath.contains("/") && !devPath.contains("data")
                                    && !devPath.contains("Data")) {

                                // The directory must exist, be writable and differ from the
                                // primary path already added; a mount point listed on several
                                // lines is added once per line.
                                File devDir = new File(devPath);
                                if (devDir.exists() && devDir.isDirectory()
                                        && devDir.canWrite()
                                        && !devPath.equals(sdcardDir.getAbsolutePath())) {
                                    paths.add(devPath);
                                }
                            }
                        }
                    }
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mount != null) {
                    // destroy() runs in finally, so the child process ends whether reading
                    // finished or an IOException stopped it.
                    mount.destroy();
                }
            }

            return paths;
        }

    }
}
