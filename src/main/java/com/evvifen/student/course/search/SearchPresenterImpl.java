/*
 * Drives the search screens. Hot keyword and search requests go through a SearchDataSource, while
 * keyword suggestions are posted straight through ApiClient. search reads the keyword, page and
 * type from searchView at call time and hands the type to both the request and its callback. Each
 * constructor sets only one of hotKeywordsView or searchView, so loadHotKeywords and search need
 * the SearchView constructor.
 */
package com.evvifen.student.course.search;

import okhttp3.Call;

import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.lecturer.Lecturer;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.ApiClient;
import com.evvifen.student.utils.net.JsonCallback;

import java.util.ArrayList;
import java.util.TreeMap;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {

    private static final String TAG = "SearchPresenter";

    SearchContract.SearchView<ArrayList<ICourseItem>> searchView;
    SearchContract.ResultCallback<String[]> hotKeywordsView;
    private final SearchDataSource dataSource;
    ArrayList<ICourseItem> courses = new ArrayList<>();
    ArrayList<ICourseItem> trainList = new ArrayList<>();
    ArrayList<ICourseItem> packList = new ArrayList<>();
    ArrayList<Lecturer> lecturers = new ArrayList<>();
    /**
     * Holds the Call returned by the latest loadSuggestions; each new call overwrites it.
     */
    Call suggestionCall = null;

    public SearchPresenterImpl(SearchContract.ResultCallback<String[]> view) {
        this.hotKeywordsView = view;
        dataSource = new SearchDataSource();
    }

    public SearchPresenterImpl(SearchContract.SearchView<ArrayList<ICourseItem>> view) {
        this.searchView = view;
        dataSource = new SearchDataSource();
    }

    @Override
    public void loadHotKeywords() {
        dataSource.loadHotKeywords(new HotKeywordsDataCallback(this));
    }


    @Override
    public void search() {
        String status = searchView.getType();
        // The page is sent as a decimal string, so page 2 becomes "2".
        dataSource.search(searchView.getKeyword(), Constant.getUserId()
                , status, String.valueOf(searchView.getPage()), new CoursePageCallback(this, status));
    }

    @Override
    public void loadSuggestions(String keyword) {
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "index");
        params.put("m", "search-suggest");
        params.put("userInput", keyword);
        ApiClient.addCommonParams(params);
        JsonCallback jsonResponseCallback = new JsonCallback(new RelevantCallback(this, keyword));
        // The keyword is also the request tag. Unlike search, it goes into the map unencoded and
        // is sent as a form POST.
        suggestionCall = ApiClient.postFormWithTag(keyword, "https://service.example/app.php"
                , params, jsonResponseCallback);
    }

    /**
     * Keeps the first item for each id and removes later ones in place; j runs downward so a
     * removal never shifts an index still to be visited. Example with ids A,B,A,C,B: i=0 removes
     * index 2, giving A,B,C,B; then i=1 removes index 3, giving A,B,C.
     */
    private void removeDuplicateCourses(ArrayList<ICourseItem> sourceList) {
        for (int i = 0; i < sourceList.size() - 1; i++) {
            for (int j = sourceList.size() - 1; j > i; j--) {
                if (sourceList.get(j).getId().equals(sourceList.get(i).getId())) {
                    sourceList.remove(j);
                }
            }
        }
    }
}
