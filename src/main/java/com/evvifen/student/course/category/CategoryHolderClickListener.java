/*
 * Handles a tap on a navigation category row: it tells the adapter's listener which entry was
 * picked, then moves the single check mark from the old row to this one and stores the new id.
 */
package com.evvifen.student.course.category;

import android.view.View;

class CategoryHolderClickListener implements View.OnClickListener {
    final NavigationFragment.NavigationCategoryAdapter adapter;
    final NavigationFragment.NavigationCategoryAdapter.CategoryViewHolder holder;

    CategoryHolderClickListener(NavigationFragment.NavigationCategoryAdapter adapter, NavigationFragment.NavigationCategoryAdapter.CategoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so a recycled holder resolves to the item it shows
        // now.
        adapter.selectListener.onNavigationSelected(adapter.items.get(holder.getAdapterPosition()));
        if (adapter.checkedHolder != null) {
            adapter.checkedHolder.checkBox.setChecked(false);
        }
        holder.checkBox.setChecked(true);
        adapter.selectedCateId = adapter.items.get(holder.getAdapterPosition()).getFirCateId();
        adapter.checkedHolder = holder;
    }
}
