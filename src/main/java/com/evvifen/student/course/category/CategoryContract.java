/*
 * Interfaces that connect the category screens: presenters report categories, package info, trains
 * and failures through the view interfaces, and views report user picks through the selection
 * listeners. NavigationView's three type parameters set the shapes of that data.
 */
package com.evvifen.student.course.category;

import com.evvifen.student.BusinessCallback;

import java.util.ArrayList;

public interface CategoryContract {

	public interface CategoryCallback extends BusinessCallback<ArrayList<Category>> {
	}

	public interface OnNavigationSelectedListener {
		void onNavigationSelected(Navigation.CategoryListEntity category);
	}

	public interface CategorySelectListener {
		void onCategorySelect(Category category);
	}

	public interface CategoryQueryListener {
		public void loadCategories(boolean isVip, boolean isFree);
	}

	public interface NavigationView<MAIN_INFO, PACKAGE_INFO, TRAIN_INFO> {
		void onCategoriesLoaded(MAIN_INFO data);
		void onPackInfoLoaded(String firCateId, PACKAGE_INFO pack);
		void onBusinessFailed(String msg, String code);
		void onTrainsLoaded(TRAIN_INFO trains);
	}

	public interface DataLoader {
		public void loadData();
	}
}
