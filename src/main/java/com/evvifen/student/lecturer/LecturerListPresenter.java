/*
 * Starts a lecturer list request for a category and keyword, sending the current user id and
 * device token. Merging the results is left to LecturerListCallback, which writes into this
 * presenter's lecturers list.
 */
package com.evvifen.student.lecturer;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;

public class LecturerListPresenter implements LecturerContract.LecturerActionListener {
    private final LecturerService api;
    final LecturerContract.LecturerListView<ArrayList<Lecturer>> callback;
    ArrayList<Lecturer> lecturers = new ArrayList<>();

    public LecturerListPresenter(LecturerContract.LecturerListView<ArrayList<Lecturer>> callback) {
        this.callback = callback;
        api = new LecturerService();
    }

    @Override
    public void onLoadRequested(String categoryId, String keyword) {
        // In the service call, keyword comes before categoryId.
        api.requestLecturerList(Constant.getUserId(),
                CtoApplication.getInstance().getDeviceToken(), keyword, categoryId,
                new LecturerListCallback(this));
    }
}
