/*
 * Runnable that, when run, marks the tab view held by the given TabIconLoadListener as active.
 */
package com.evvifen.student.course_package;

class ActivateTabRunnable implements Runnable {
    final TabIconLoadListener listener;

    ActivateTabRunnable(TabIconLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.tabView.setActive(true);
    }
}
