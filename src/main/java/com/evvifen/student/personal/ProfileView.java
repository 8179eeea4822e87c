package com.evvifen.student.personal;

/**
 * A list hosted by RecordOrFavouriteActivity: toggles edit mode, select-all and deletes the
 * checked rows.
 */
public interface ProfileView {

    void setEditMode(boolean editable);

    void setSelectAll(boolean selectAll);

    void deleteSelected();

}
