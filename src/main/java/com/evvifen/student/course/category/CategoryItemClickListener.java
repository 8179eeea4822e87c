/*
 * Handles a tap on one category item. With a click listener set, it marks this id as selected,
 * passes the category on and redraws every row; otherwise the tap does nothing.
 */
package com.evvifen.student.course.category;

import android.view.View;

class CategoryItemClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final Category category;

    CategoryItemClickListener(CategoryAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener!=null) {
            adapter.selectedId = category.getId();
            adapter.clickListener.onCategorySelect(category);
            adapter.notifyDataSetChanged();
        }
    }
}
