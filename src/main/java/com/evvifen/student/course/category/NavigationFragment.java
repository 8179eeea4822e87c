/*
 * Shows the course navigation screen: a checkable list of main categories and, for the picked one,
 * a grid of sub categories, a package banner and a list of trains. initData asks
 * NavigationPresenter for data, which returns through onCategoriesLoaded or onBusinessFailed. Each
 * pick, from the first load or a row tap via CategoryHolderClickListener, flows into
 * onNavigationSelected, which fills the grid, trains and banner. The grid needs the box's measured
 * width, so the first fill waits for ViewWidthListener to set viewWidth. Clicks on all these views
 * land in the one onClick switch.
 */
package com.evvifen.student.course.category;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.LoadingView;
import com.google.android.flexbox.FlexboxLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NavigationFragment extends BaseFragment implements View.OnClickListener,
		CategoryContract.NavigationView<List<Navigation.CategoryListEntity>, Navigation.CategoryListEntity.PackInfoEntity,
				List<Navigation.CategoryListEntity.PxbTrainInfoEntity>>,
		CategoryContract.OnNavigationSelectedListener {

	public static final String TAG = NavigationFragment.class.getSimpleName();
	/**
	 * Created with this fragment as its view, so results come back through the NavigationView
	 * methods.
	 */
	private final NavigationPresenter presenter = new NavigationPresenter(this);
	private RecyclerView categoryListView;
	private NavigationCategoryAdapter categoryAdapter;
	private String selectedCateId = null;
	private ImageView packageImage;
	/**
	 * Package-private so ViewWidthListener can read its width.
	 */
	FlexboxLayout subCategoryBox;
	private TextView trainCountView;
	private LinearLayout trainListLayout;
	private LoadingView loadingView;
	private View rootView;
	private View searchView;

	/**
	 * The entry last passed to onNavigationSelected; a reload and the banner click both read it.
	 */
	private Navigation.CategoryListEntity selectedCategory;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View retValue = inflater.inflate(R.layout.category_menu, container, false);
		return retValue;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initToolBar(view);
		rootView = view.findViewById(R.id.category_root);
		categoryListView = (RecyclerView) view.findViewById(R.id.category_list_view);
		categoryListView.setLayoutManager(new LinearLayoutManager(getContext()));
		DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		decoration.setDrawable(getResources().getDrawable(R.drawable.horizontal_divider));
		categoryListView.addItemDecoration(decoration);
		// selectedCateId is null here, so no row starts checked; onCategoriesLoaded sets the real
		// id.
		categoryAdapter = new NavigationCategoryAdapter(getContext(), selectedCateId, this);
		categoryListView.setAdapter(categoryAdapter);
		packageImage = (ImageView) view.findViewById(R.id.category_package_iv);
		packageImage.setOnClickListener(this);
		subCategoryBox = (FlexboxLayout) view.findViewById(R.id.category_sub_flex_box);
		trainCountView = (TextView) view.findViewById(R.id.category_train_count_tv);
		trainCountView.setOnClickListener(this);
		trainListLayout = (LinearLayout) view.findViewById(R.id.category_train_list);
		loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
		// A tap on the loading view's retry runs initData again.
		loadingView.setClickListener(new NavigationRetryListener(this));
	}

	@Override
	protected void initToolBar(View rootView) {
		searchView = rootView.findViewById(R.id.toolbar_search);
		searchView.setOnClickListener(this);
		rootView.findViewById(R.id.toolbar_learn_record).setOnClickListener(this);
		rootView.findViewById(R.id.toolbar_search_et).setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		try {
			// Offline, the loading view shows the network state instead of a request; any
			// exception is only logged.
			if (isNetCon()) {
				presenter.loadData();
			} else {
				showNetWorkState(loadingView, rootView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NavigationFragment.class.getSimpleName());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NavigationFragment.class.getSimpleName());
	}

	@Override
	public void onCategoriesLoaded(List<Navigation.CategoryListEntity> data) {
		setWaitGone(loadingView, rootView);
		Navigation.CategoryListEntity selected;
		// First load fills the list and picks the first entry, so data must hold at least one
		// entry. On a later load, such as the one after an auth error, the earlier pick is kept
		// and the list items stay as they were.
		if (selectedCategory == null) {
			selected = data.get(0);
			categoryAdapter.replaceItems(data);
		} else {
			selected = selectedCategory;
		}
		// Rows bound from now on compare their first-level id against this to decide the check.
		categoryAdapter.setSelectedCateId(selected.getFirCateId());
		onNavigationSelected(selected);
	}

	@Override
	public void onPackInfoLoaded(String firCateId, Navigation.CategoryListEntity.PackInfoEntity pack) {
		// A category without packInfo has no package banner.
		if (pack == null) {
			packageImage.setVisibility(View.GONE);
			return;
		}
		packageImage.setVisibility(View.VISIBLE);
		Glide.with(getActivity()).load(pack.getImgUrl()).into(packageImage);
	}

	@Override
	public void onTrainsLoaded(List<Navigation.CategoryListEntity.PxbTrainInfoEntity> data) {
		// No trains: hide the count, drop every row and make the list INVISIBLE, which keeps its
		// space in the layout.
		if (data == null || data.size() <= 0) {
			trainCountView.setVisibility(View.GONE);
			trainListLayout.removeAllViews();
			trainListLayout.setVisibility(View.INVISIBLE);
		} else {
			int trainSize = data.size();
			trainCountView.setVisibility(View.VISIBLE);
			trainListLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < trainSize; i++) {
				Navigation.CategoryListEntity.PxbTrainInfoEntity train = data.get(i);
				// Rows are reused by index, and only missing ones are inflated, each with this
				// fragment as click listener.
				View itemView = trainListLayout.getChildAt(i);
				if (itemView == null) {
					itemView = LayoutInflater.from(getContext()).inflate(R.layout.simple_train_item, null, false);
					itemView.setOnClickListener(this);
					trainListLayout.addView(itemView);
				}
				// onClick reads this course id back from the tag.
				itemView.setTag(R.id.navigation_train_id, train.getCourseId());
				TextView topView = (TextView) itemView.findViewById(R.id.simple_train_item_top);
				TextView bottomView = (TextView) itemView.findViewById(R.id.simple_train_item_bottom);
				View splitView = itemView.findViewById(R.id.simple_train_item_split);
				// Only the last row hides its divider.
				if (i == trainSize - 1) {
					splitView.setVisibility(View.GONE);
				} else {
					splitView.setVisibility(View.VISIBLE);
				}
				bindTrainItem(train, topView, bottomView);
			}
			// Drop the rows left over from a longer previous list
			int diffCount = Math.abs(trainSize - trainListLayout.getChildCount());
			// After the loop the layout holds at least trainSize rows, so 5 old rows and 3 trains
			// give diffCount 2 and index 3, removing rows 3 and 4.
			if (diffCount != 0) {
				int index = Math.min(trainSize, trainListLayout.getChildCount());
				trainListLayout.removeViews(index, diffCount);
			}
		}
	}

	/**
	 * The top line shows the course title; the bottom line depends on the train model.
	 */
	private void bindTrainItem(Navigation.CategoryListEntity.PxbTrainInfoEntity train, TextView topView, TextView bottomView) {
		String trainTime = null;
		try {
			String model = train.getTrainModel();
			if (model != null) {
				// Model "1" shows the start time and the start label; any other non-null model
				// shows the record-mode label and duration. A null model or an exception leaves
				// trainTime null, which clears the bottom line.
				if ("1".equals(model)) {
					trainTime = train.getStartTimeStr() + getString(R.string.start_train_str);
				} else {
					trainTime = getString(R.string.train_record_mode) + "  " + train.getDurationStr();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		topView.setText(train.getCourseTitle());
		bottomView.setText(trainTime);
	}

	@Override
	public void onBusinessFailed(String msg, String code) {
		// An auth error calls logout and reloads through initData; anything else shows the network
		// state, plus a snackbar only when there is a message and the fragment is visible to the
		// user.
		if (isAuthError(code)) {
			logout();
			initData();
		} else {
			showNetWorkState(loadingView, rootView);
			if (msg != null && getUserVisibleHint()) {
				showSnackbar(getView(), Snackbar.LENGTH_SHORT, msg, null);
			}
		}
	}

	@Override
	public void onNavigationSelected(Navigation.CategoryListEntity entity) {
		// Kept so a reload keeps this pick and the banner click knows the category.
		selectedCategory = entity;
		if (viewWidth==-1) {
			// Width of the box is unknown until the first layout pass
			final ViewTreeObserver npcNamesListVto = subCategoryBox.getViewTreeObserver();
			npcNamesListVto.addOnGlobalLayoutListener(new ViewWidthListener(this, npcNamesListVto, entity));
		} else {
			showCategory(entity);
		}
		// Trains and banner don't need the grid width, so they update at once even while the grid
		// waits for layout.
		onTrainsLoaded(entity.getPxbTrainInfo());
		onPackInfoLoaded(entity.getFirCateId(), entity.getPackInfo());
	}

	/**
	 * Adapter for the main category list. selectedCateId decides which row binds as checked, and
	 * checkedHolder is the holder showing the check so a tap can clear it;
	 * CategoryHolderClickListener writes both.
	 */
	static class NavigationCategoryAdapter extends AbsRecyclerAdapter<List<Navigation.CategoryListEntity>> {

		String selectedCateId;
		CategoryViewHolder checkedHolder;
		final CategoryContract.OnNavigationSelectedListener selectListener;

		NavigationCategoryAdapter(Context context, String selectedCateId, CategoryContract.OnNavigationSelectedListener listener) {
			super(context);
			this.selectedCateId = selectedCateId;
			this.selectListener = listener;
		}

		void setSelectedCateId(String id) {
			this.selectedCateId = id;
		}

		@Override
		protected int getExtraCount() {
			return 0;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemViewHolder(parent);
		}

		@Override
		protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
			return new CategoryViewHolder(LayoutInflater.from(context)
					.inflate(R.layout.checkable_text_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);
			CategoryViewHolder itemHolder = ((CategoryViewHolder) holder);
			// The last checked row bound becomes checkedHolder, so the next tap unchecks that
			// holder.
			boolean isChecked = itemHolder.bindData(items.get(position), selectedCateId);
			if (isChecked) {
				checkedHolder = itemHolder;
			}
			itemHolder.checkBox.setOnClickListener(new CategoryHolderClickListener(this, itemHolder));
		}

		static class CategoryViewHolder extends RecyclerView.ViewHolder {

			final CheckBox checkBox;

			CategoryViewHolder(View itemView) {
				super(itemView);
				// The item layout's root must itself be a CheckBox, or this cast fails.
				checkBox = (CheckBox) itemView;
			}

			boolean bindData(Navigation.CategoryListEntity category, String selectedCateId) {
				// Compares by first-level id, so a null selectedCateId checks no row, while a null
				// id on the entity throws.
				boolean retValue = category.getFirCateId().equals(selectedCateId);
				checkBox.setChecked(retValue);
				checkBox.setText(category.getFirCateName());
				checkBox.setGravity(Gravity.CENTER);
				return retValue;
			}
		}


	}

	/**
	 * -1 means the sub category box has not been measured yet; once ViewWidthListener stores the
	 * width, grids fill at once.
	 */
	int viewWidth = -1;

	/**
	 * Fills the sub category grid for entity, reusing TextViews by index and creating missing
	 * ones; a null sub list leaves the grid as it was. It ends by binding the trains again.
	 */
	void showCategory(Navigation.CategoryListEntity entity) {
		final String firCateId = entity.getFirCateId();
		final String firCateName = entity.getFirCateName();
		List<Navigation.CategoryListEntity.SubCategoryListEntity> subCates = entity.getSubCategoryList();
		if (subCates != null) {
			FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
					FlexboxLayout.LayoutParams.WRAP_CONTENT);
			int horizontalPadding = ToastUtils.getDimenPixel(getContext(), R.dimen.dip_5);
			int height = ToastUtils.getDimenPixel(getContext(), R.dimen.dip_45);
			int verticalMargin = ToastUtils.getDimenPixel(getContext(), R.dimen.dip_10);
			try {
				layoutParams.bottomMargin = ToastUtils.getDimenPixel(getContext(), R.dimen.dip_10);
				Resources res = getResources();
				int textColor = res.getColor(R.color.primary_text);
				int textSize = res.getDimensionPixelSize(R.dimen.sp_14);
				// Two sub categories per row
				int subWidth = (viewWidth / 2) - (horizontalPadding * 2);
				// For example, viewWidth 720 and horizontalPadding 10 give 720 / 2 - 20 = 340
				// pixels per cell.
				int childCount = subCates.size();
				for (int i = 0; i < childCount; i++) {
					Navigation.CategoryListEntity.SubCategoryListEntity subEntity = subCates.get(i);
					TextView categoryText = (TextView) subCategoryBox.getChildAt(i);
					if (categoryText == null) {
						// Width and height go on the one shared params object, which every newly
						// created cell receives.
						layoutParams.width = subWidth;
						layoutParams.height = height;
						categoryText = createCategoryView(layoutParams, verticalMargin, textSize, textColor);
					}
					// Slot 0 always becomes the All entry of the main category, so the sub
					// category at index 0 is not shown by name; onClick tells the two kinds apart
					// by view id.
					if (i == 0) {
						categoryText.setId(R.id.category_count_tv);
						categoryText.setText(R.string.all_text);
						categoryText.setTag(R.id.navigation_main_cate_id, firCateId);
						categoryText.setTag(R.id.navigation_main_cate_name_id, firCateName);
					} else {
						categoryText.setId(R.id.navigation_sub_cate_id);
						categoryText.setTag(R.id.navigation_main_cate_id, firCateId);
						categoryText.setTag(R.id.navigation_main_cate_name_id, firCateName);
						// onClick parses this sub id with Integer.valueOf, so it must be a decimal
						// string.
						categoryText.setTag(R.id.navigation_sub_cate_id, subEntity.getCid());
						categoryText.setText(subEntity.getName());
					}
				}
				// As with the train rows, cells left from a longer earlier list are removed from
				// index childCount on.
				int diffCount = Math.abs(childCount - subCategoryBox.getChildCount());
				if (diffCount != 0) {
					int index = Math.min(childCount, subCategoryBox.getChildCount());
					subCategoryBox.removeViews(index, diffCount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onTrainsLoaded(entity.getPxbTrainInfo());
	}

	/**
	 * Builds one clickable single-line cell and adds it to the box itself, so callers only set
	 * text and tags; textSizeRes is a pixel size, applied with COMPLEX_UNIT_PX.
	 */
	@NonNull
	private TextView createCategoryView(FlexboxLayout.LayoutParams layoutParams, int verticalMargin,
										int textSizeRes, int textColor) {
		TextView categoryText = new TextView(getContext());
		categoryText.setGravity(Gravity.CENTER);
		categoryText.setPadding(0, verticalMargin, 0, verticalMargin);
		categoryText.setBackground(getResources().getDrawable(R.drawable.corner_white_drawable));
		categoryText.setClickable(true);
		categoryText.setClickable(true);
		categoryText.setTextColor(textColor);
		categoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeRes);
		categoryText.setMaxLines(1);
		categoryText.setOnClickListener(this);
		categoryText.setLayoutParams(layoutParams);
		subCategoryBox.addView(categoryText);
		return categoryText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.category_package_iv:
				// Uses the entry last stored by onNavigationSelected.
				IntentNavigator.startPackageList(getActivity(), selectedCategory.getFirCateId());
				break;
			case R.id.simple_train_item :
				// The course id comes from the tag set in onTrainsLoaded.
				IntentNavigator.startTrainCheck(getActivity(), (String) v.getTag(R.id.navigation_train_id), null);
				break;
			case R.id.category_train_count_tv :
				IntentNavigator.startTrainList(getActivity());
				break;
			case R.id.category_count_tv: {
				// The tag ids must parse as integers; unlike a sub cell, this passes 0 and null
				// for the sub category.
				final String firCateId = (String) v.getTag(R.id.navigation_main_cate_id);
				final String firCateName = (String) v.getTag(R.id.navigation_main_cate_name_id);
				IntentNavigator.startAllCourse(getActivity(), Integer.valueOf(firCateId),
						firCateName, 0, null, 0);
				break;
			}
			case R.id.toolbar_search:
			case R.id.toolbar_search_et:
				// 255: alpha the search bar starts its open animation with
				IntentNavigator.startSearch(getActivity(),
						255, new View[]{searchView});
				break;
			case R.id.navigation_sub_cate_id: {
				final String firCateId = (String) v.getTag(R.id.navigation_main_cate_id);
				final String firCateName = (String) v.getTag(R.id.navigation_main_cate_name_id);
				final String subCateId = (String) v.getTag(R.id.navigation_sub_cate_id);
				IntentNavigator.startAllCourse(getActivity(), Integer.valueOf(firCateId),
						firCateName, Integer.valueOf(subCateId), ((TextView) v).getText().toString(), 0);
			}
			break;
			case R.id.toolbar_learn_record :
				// When not logged in, SignInActivity is started for a result instead.
				if (Constant.isLogin())
					IntentNavigator.openRecordOrFavourite(getActivity(), 1, true);
				else
					// 33: request code of the sign-in page
					startActivityForResult(new Intent(getActivity(), SignInActivity.class),
							33);
				break;
			default:
				break;
		}
	}
}
