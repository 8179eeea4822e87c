/*
 * Receives the results of one paged search request for one tab and passes them into the
 * presenter's cached lists and its search view. The tab code given at construction picks which
 * cached list a page is merged into: "1" courses, "2" trainings, "4" packages. Whether a page is
 * appended or replaces the cache depends on the view's isLoading flag when the callback runs.
 * Load-more requests must therefore set that flag before the answer arrives.
 */
package com.evvifen.student.course.search;

import android.text.TextUtils;

import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

/**
 * Bound to one presenter and one tab code for the life of a request.
 */
class CoursePageCallback implements SearchDataSource.SearchCallback {
    final SearchPresenterImpl presenter;
    final String tabType;

    CoursePageCallback(SearchPresenterImpl presenter, String tabType) {
        this.presenter = presenter;
        this.tabType = tabType;
    }

    @Override
    public void onResult(Object data) {
        // The result is cast unchecked to a list of course items before it reaches onPageResults.
        onPageResults((ArrayList<ICourseItem>) data);
    }

    @Override
    public void onResultStatus(boolean hasMore) {
        presenter.searchView.showResultStatus(hasMore);
    }

    @Override
    public void onLecturers(ArrayList lecturers) {
        // While loading more, a null list keeps the current lecturers. Otherwise a null list
        // empties them and a non-null list replaces the presenter's reference.
        if (presenter.searchView.isLoading()) {
            if (lecturers != null) {
                presenter.lecturers.addAll(lecturers);
            }
        } else {
            if (lecturers == null) {
                presenter.lecturers.clear();
            } else {
                presenter.lecturers = lecturers;
            }
        }
        presenter.searchView.showLecturers(presenter.lecturers);
    }

    @Override
    public void onPageInfo(String trainCount, String coursePackageCount,
                           String lecturerCount, String courseCount) {
        // Empty or null counts become "0", so the view always gets a number string; e.g. (null,
        // "3", "", "12") arrive as ("0", "3", "0", "12").
        trainCount = TextUtils.isEmpty(trainCount) ? "0" : trainCount;
        coursePackageCount = TextUtils.isEmpty(coursePackageCount) ? "0" : coursePackageCount;
        lecturerCount = TextUtils.isEmpty(lecturerCount) ? "0" : lecturerCount;
        courseCount = TextUtils.isEmpty(courseCount) ? "0" : courseCount;
        presenter.searchView.showSearchCounts(trainCount, coursePackageCount,
                lecturerCount, courseCount);
    }

    @Override
    public void onRecommendList(ArrayList tabRecommends, ArrayList headRecommends,
                                ArrayList midRecommends, ArrayList tailRecommends) {
        presenter.searchView.showRecommendList(tabRecommends, headRecommends, midRecommends, tailRecommends);
    }

    @Override
    public void onProgress(int pageIndex, int pageCount, int maxPage) {
        presenter.searchView.showPageInfo(pageIndex, pageCount, maxPage);
    }

    public void onPageResults(ArrayList<ICourseItem> courseItems) {
        try {
            // Tab codes other than "1", "2" and "4" match no branch, so their pages reach neither
            // a cache nor the view.
            if ("1".equals(tabType)) {
                presenter.courses = mergeResults(courseItems, presenter.courses);
            } else if ("2".equals(tabType)) {
                presenter.trainList = mergeResults(courseItems, presenter.trainList);
            } else if ("4".equals(tabType)) {
                presenter.packList = mergeResults(courseItems, presenter.packList);
            }
        } catch (Exception e) {
            // Any exception while merging or showing is reported to the view as a failure with no
            // message or code.
            e.printStackTrace();
            presenter.searchView.onBusinessFailed(null, null);
        }
    }

    // Appends while loading more pages, otherwise replaces the cached list.
    private <T extends ArrayList> T mergeResults(T items, T data) {
        // Append mode adds to the existing cache, so a null page throws here; onPageResults
        // catches that and calls onBusinessFailed(null, null).
        if (presenter.searchView.isLoading()) {
            data.addAll(items);
        } else {
            if (items == null) {
                data.clear();
            } else {
                data = items;
            }
        }
        // The view receives the merged list before the caller stores it back into the presenter
        // field.
        presenter.searchView.onBusinessSuccess(data);
        return data;
    }

    @Override
    public void onFailure(String message, String code) {
        presenter.searchView.onBusinessFailed(message, code);
    }
}
