/*
 * Parcelable value object for one storage volume, with plain getters and setters. The Parcel
 * constructor and writeToParcel must read and write the five fields in the same order: path,
 * mounted, removable, totalSize, availableSize.
 */
package com.evvifen.student.utils.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个存储卷: 路径、挂载状态、是否可移除和容量
 */
public class StorageBean implements Parcelable {

    public static final Creator<StorageBean> CREATOR = new StorageBeanCreator();

    private String path;
    private String mounted;
    private boolean removable;
    private long totalSize;
    private long availableSize;

    public StorageBean() {
    }

    /**
     * Reads in the exact order writeToParcel wrote. Swapping any two reads would shift every later
     * field.
     */
    StorageBean(Parcel in) {
        path = in.readString();
        mounted = in.readString();
        // Any nonzero byte reads back as true, matching the 1/0 written below.
        removable = in.readByte() != 0;
        totalSize = in.readLong();
        availableSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mounted);
        // A Parcel written here stores the boolean as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (removable ? 1 : 0));
        dest.writeLong(totalSize);
        dest.writeLong(availableSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMounted() {
        return mounted;
    }

    public void setMounted(String mounted) {
        this.mounted = mounted;
    }

    public boolean getRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }
}
