/*
 * Actions a keyword list raises: search a picked keyword, or clear stored history.
 */
package com.evvifen.student.course.search;

interface SearchCallback {
    void onKeywordSelected(String keyword);

    void clearHistory();
}
