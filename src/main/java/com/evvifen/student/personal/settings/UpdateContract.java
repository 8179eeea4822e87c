/*
 * Splits the update flow into the requester that starts a check (UpdateChecker) and the view that
 * shows its outcome (SettingsActivity).
 */
package com.evvifen.student.personal.settings;

public interface UpdateContract {

    public  interface UpdateRequester{
        public void startCheck();
    }

    interface UpdateView{
        void showUpdateDialog(String updateInfo, String url, boolean isForceUpdate);
        void showLatestVersion();
    }
}
