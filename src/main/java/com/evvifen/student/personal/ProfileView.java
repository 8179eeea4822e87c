package com.evvifen.student.personal;

/**
 * Refreshes content and toggles the loading and editable states.
 */
public interface ProfileView {

    void refresh();

    void setLoading(boolean loading);

    void setEditable(boolean editable);

}
