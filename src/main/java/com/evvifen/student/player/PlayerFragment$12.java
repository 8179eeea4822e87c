package com.evvifen.student.player;

import com.evvifen.student.views.dialog.ConfirmDialog;

class PlayerFragment$12 implements ConfirmDialog.ConfirmDialogListener {
    final PlayerFragment fragment;

    PlayerFragment$12(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Neither button triggers any action here.
     */
    @Override
    public void onClickOKButton() {

    }

    @Override
    public void onClickCancelButton() {

    }
}
