package com.evvifen.student.views.text;

/**
 * Applies the collapsed or expanded state again once the text has been laid out.
 */
class ApplyStateRunnable implements Runnable {
    final ExpandableTextView view;

    ApplyStateRunnable(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.applyState();
    }
}
