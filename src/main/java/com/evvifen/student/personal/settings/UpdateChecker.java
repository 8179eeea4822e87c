/*
 * Runs the version check for an UpdateView. startCheck sends version 3.3.0 and the app channel to
 * fetchUserVersion, and UpdateResultCallback then calls onUpdateAvailable or onNoUpdate. Both
 * cache settingsIsUpdate in the config before notifying the view, so SettingsActivity shows the
 * marker from the last result the next time it opens.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.UserApi;
import com.evvifen.student.personal.UserApiImpl;

public class UpdateChecker implements UpdateContract.UpdateRequester {

   private final UpdateContract.UpdateView listener;
   private final UserApi updateApi;

    public UpdateChecker(UpdateContract.UpdateView listener){
        this.listener = listener;
        updateApi = new UserApiImpl();
    }

    @Override
    public void startCheck() {
        updateApi.fetchUserVersion("3.3.0", CtoApplication.getInstance().getChannel(), new UpdateResultCallback(this));
    }

    final void onUpdateAvailable(String updateInfo, String url, boolean isForceUpdate){
        CtoApplication.getInstance().getConfig().putBoolean("settingsIsUpdate",true);
        listener.showUpdateDialog(updateInfo,url,isForceUpdate);
    }

    final void onNoUpdate(){
        CtoApplication.getInstance().getConfig().putBoolean("settingsIsUpdate",false);
        listener.showLatestVersion();
    }

}
