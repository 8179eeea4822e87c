/*
 * Calls the fragment's initData each time the view it is attached to is clicked.
 */
package com.evvifen.student.download.download_choice;

import android.view.View;

class InitDataClickListener implements View.OnClickListener {
    final TrainModuleGridFragment fragment;

    InitDataClickListener(TrainModuleGridFragment trainModuleGridFragment) {
        fragment = trainModuleGridFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.initData();
    }
}
