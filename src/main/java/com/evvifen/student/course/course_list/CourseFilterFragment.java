/*
 * Drop-down filter panel that shows one of three pages inside a single FrameLayout: a two-level
 * category picker, a sort list, and a final page of radio options for difficulty and condition.
 * The host creates it with newInstance, which stores the starting category ids, first-level name
 * and condition as arguments that onCreate reads back. The host then supplies the option lists
 * through the setters and calls showCate, showSort or showFinal. Each page view is inflated the
 * first time it is shown and reused afterwards. Selections reach the host through FilterListener,
 * called from the radio groups here and available to the listener objects handed to each
 * CategoryAdapter.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.category.Category;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CellLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseFilterFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = "CourseFilterFragment";
    /**
     * Page codes stored in currentPage. switchPage compares against them to avoid re-adding the
     * page already on screen. currentPage starts at 0, which matches none of them, so the first
     * show always attaches its view.
     */
    public static final int PAGE_CATE = 1;
    public static final int PAGE_SORT = 2;
    public static final int PAGE_FINAL = 3;

    /**
     * Host callbacks. Category one passes an int id, while category two and sort pass string ids.
     * Hard and condition pass the RadioButton id, which addOptions sets to the option's numeric
     * id.
     */
    interface FilterListener {
        void onCateOneSelected(int cateId, String cname);
        void onCateTwoSelected(String id, String cname);
        void onSortSelected(String id, String cname);
        void onHardChanged(int hard);
        void onConditionChanged(int condition);
        void onConfirm();
    }

    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same names.
     */
    private static final String KEY_CATE_ONE= "cate_one";
    private static final String KEY_CATE_TWO= "cate_two";
    private static final String KEY_CATE_ONE_NAME = "cate_one_name";
    private static final String KEY_CONDITION = "condition";


    private View finalView;
    private View cateView;
    private RecyclerView sortView;

    private RecyclerView cateOneList;
    private RecyclerView cateTwoList;
    CategoryAdapter cateTwoAdapter;

    private CellLayout hardBox;
    private CellLayout conditionBox;
    private FrameLayout container;
    private int currentPage;

    private ArrayList<Category> cateOneData;
    /**
     * Second-level categories keyed by the first-level id as a string. For example, key "12" holds
     * the children for cateOneId 12; refreshCateTwo looks them up with String.valueOf(cateOneId).
     */
    private HashMap<String, ArrayList<Category>> cateTwoData;
    private ArrayList<Category> sortData;

    private CategoryAdapter sortAdapter;

    private ArrayList<Category> hardData;
    private ArrayList<Category> conditionList;

    /**
     * Current selections, left package-private so other classes in this package can read and
     * change them. Each is 0 when no argument supplied it.
     */
    int cateOneId = 0;
    int cateTwoId = 0;
    int sortId = 0;
    private int hardId = 0;
    private int conditionId = 0;

    FilterListener filterListener;
    String cateOneName;

    /**
     * The starting state goes through a Bundle, so it is restored when the fragment is re-created.
     * The option lists passed to the setters live only in fields and are not kept this way.
     */
    public static CourseFilterFragment newInstance(int cateOne, int cateTwo, String cateOneName, int condition) {
        Bundle bundle = new Bundle();
        CourseFilterFragment fragment = new CourseFilterFragment();
        bundle.putInt(KEY_CATE_ONE, cateOne);
        bundle.putInt(KEY_CATE_TWO, cateTwo);
        bundle.putInt(KEY_CONDITION, condition);
        bundle.putString(KEY_CATE_ONE_NAME, cateOneName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cateOneId = bundle.getInt(KEY_CATE_ONE, 0);
            cateTwoId = bundle.getInt(KEY_CATE_TWO, 0);
            conditionId = bundle.getInt(KEY_CONDITION, 0);
            cateOneName = bundle.getString(KEY_CATE_ONE_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is a bare FrameLayout built in code, and switchPage swaps the pages inside it.
        // Its width is match parent (-1), and its height wraps content until setPageHeight changes
        // it.
        this.container = new FrameLayout(inflater.getContext());
        this.container.setLayoutParams(new FrameLayout.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Usable only after onCreateView, since container is null before then. It edits the existing
     * layout params in place.
     */
    public void setPageHeight(int height) {
        container.getLayoutParams().height = height;
    }

    public void setCateOneData(ArrayList<Category> cateOneData) {
        this.cateOneData = cateOneData;
    }

    public void setCateTwoData(HashMap<String, ArrayList<Category>> cateTwoData) {
        this.cateTwoData = cateTwoData;
    }

    public void setSortData(ArrayList<Category> sortData) {
        this.sortData = sortData;
    }

    public void setHardData(ArrayList<Category> hardData) {
        this.hardData = hardData;
    }

    public void setConditionData(ArrayList<Category> conditionList) {
        this.conditionList = conditionList;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Builds the category page lazily. First-level rows load only when that list is first created,
     * so cateOneData must be set before the first call. The second-level adapter gets the current
     * cateTwoId and is reloaded on every call, so it follows later changes to cateOneId.
     */
    public void showCate() {
        if (cateView == null) {
            cateView = LayoutInflater.from(getContext()).inflate(R.layout.course_filter_cate,null);
        }
        if (cateOneList == null) {
            cateOneList = cateView.findViewById(R.id.filter_one_cate_list);
            cateOneList.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter receives cateOneId as its selected id, so the row with that id starts
            // checked.
            CategoryAdapter adapter = new CategoryAdapter(getContext(),String.valueOf(cateOneId), R.layout.course_filter_one_cate_item, new CategoryFilterListener(this));
            cateOneList.setAdapter(adapter);
            if (cateOneData != null) {
                adapter.setSelectedId(String.valueOf(cateOneId));
                adapter.loadItems(cateOneData);
            }
        }
        if (cateTwoList == null) {
            cateTwoList = cateView.findViewById(R.id.filter_two_cate_list);
            cateTwoList.setLayoutManager(new LinearLayoutManager(getContext()));
            cateTwoAdapter = new CategoryAdapter(getContext(),  String.valueOf(cateTwoId), R.layout.course_filter_two_cate_item, new SubCategoryFilterListener(this));
            cateTwoList.setAdapter(cateTwoAdapter);
        }
        cateTwoAdapter.setSelectedId(String.valueOf(cateTwoId));
        refreshCateTwo();
        switchPage(PAGE_CATE,cateView);
    }

    /**
     * Loads the second-level rows for the current cateOneId. When the map is null or has no entry
     * for that id, the adapter is left untouched. It needs cateTwoAdapter, which showCate creates
     * before calling this.
     */
    final void refreshCateTwo() {
        if (cateTwoData != null && cateTwoData.containsKey(String.valueOf(cateOneId))) {
            List<Category> cateTwoData = CourseFilterFragment.this.cateTwoData.get(String.valueOf(cateOneId));
            if (cateTwoData != null) {
                cateTwoAdapter.loadItems(cateTwoData);
            }
        }
    }

    /**
     * The sort adapter is created once with the sortId of that moment. Later calls only reload
     * sortData and pass no new selected id.
     */
    public void showSort() {
        if (sortView == null) {
            sortView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.course_filter_sort, null);
            sortView.setLayoutManager(new LinearLayoutManager(getContext()));
            sortAdapter = new CategoryAdapter(getContext(),  String.valueOf(sortId), R.layout.course_filter_sort_item, new LevelFilterListener(this));
            sortView.setAdapter(sortAdapter);
        }
        sortAdapter.loadItems(sortData);
        switchPage(PAGE_SORT, sortView);
    }

    /**
     * Radio options are added only when the page is first built, so hardData and conditionList
     * must be set before the first call. The listeners are attached after fillFinalOptions, so
     * pre-checking the starting options does not trigger onHardChanged or onConditionChanged.
     */
    public void showFinal() {
        if (finalView == null) {
            finalView = LayoutInflater.from(getContext()).inflate(R.layout.course_filter_final, null);
            hardBox = finalView.findViewById(R.id.filter_hard_box);
            conditionBox = finalView.findViewById(R.id.filter_condition_box);

            finalView.findViewById(R.id.filter_final_confirm).setOnClickListener(new FilterDismissClickListener(this));
            fillFinalOptions();

            hardBox.setOnCheckedChangeListener(this);
            conditionBox.setOnCheckedChangeListener(this);
        }
        switchPage(PAGE_FINAL, finalView);
    }

    private void fillFinalOptions() {
        addOptions(hardData, hardBox, hardId);
        addOptions(conditionList, conditionBox, conditionId);
    }

    /**
     * Each category id must parse as an integer, because it becomes the RadioButton's view id; a
     * non-numeric id throws NumberFormatException. Example: categories "1" and "2" with checkedId
     * 2 add buttons with ids 1 and 2, and the second is checked. A null or empty list adds
     * nothing.
     */
    private void addOptions(List<Category> dataList, RadioGroup radioGroup, int checkedId) {
        if (dataList != null && dataList.size() > 0) {
            RadioButton radioButton;
            for (Category category : dataList) {
                radioButton = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.course_filter_final_condition_item, null);
                int id = Integer.parseInt(category.getId());
                radioButton.setId(id);
                radioButton.setText(category.getName());
                radioButton.setChecked(id == checkedId);
                radioGroup.addView(radioButton);
            }
        }
    }

    /**
     * Replaces the container's child only when the page changes. Showing the page that is already
     * visible keeps the view in place, while the caller's data reload still applies.
     */
    private void switchPage(int nextPage, View pageView) {
        if (currentPage != nextPage) {
            container.removeAllViews();
            container.addView(pageView);
            currentPage = nextPage;
        }
    }

    /**
     * Routes by the group's layout id; checkedId is the option id assigned in addOptions. The
     * choice is stored before notifying, so the field holds it even when no listener is set.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.filter_condition_box:
                conditionId = checkedId;
                if (filterListener != null) {
                    filterListener.onConditionChanged(conditionId);
                }
                break;
            case R.id.filter_hard_box:
                hardId = checkedId;
                if (filterListener != null) {
                    filterListener.onHardChanged(hardId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapter for checkable category rows, with one row layout per instance. A row is checked when
     * its category id equals selectedId as a string. The holder last bound as selected is kept in
     * selectedHolder, and the adapter is passed to each row's click listener.
     */
    static class CategoryAdapter extends AbsRecyclerAdapter<List<Category>> {

        final CategorySelectListener listener;

        interface CategorySelectListener {
            void onCategorySelected(Category category);
        }

        CategoryViewHolder selectedHolder;
        String selectedId;

        @LayoutRes private final int layoutRes;

        CategoryAdapter(Context context, String selectedId, @LayoutRes int layoutRes, CategorySelectListener listener) {
            super(context);
            this.selectedId = selectedId;
            this.listener = listener;
            this.layoutRes = layoutRes;
        }

        /**
         * Only stores the id; rows show the new selection when they are next bound.
         */
        void setSelectedId(String id) {
            this.selectedId = id;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent);
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            return new CategoryViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // If no row in this bind matches, selectedHolder keeps its earlier value.
            if (viewHolder.bind(items.get(position), selectedId)) {
                selectedHolder = viewHolder;
            }
            // A new click listener is set on every bind because holders are recycled across
            // positions.
            viewHolder.checkBox.setOnClickListener(new CategoryClickListener(this,viewHolder));
        }

        @Override
        protected int getExtraCount() {
            return 0;
        }

        static class CategoryViewHolder extends RecyclerView.ViewHolder {
            final CheckBox checkBox;
            CategoryViewHolder(View itemView) {
                super(itemView);
                // The root of the row layout must be a CheckBox, or this cast fails.
                checkBox = (CheckBox) itemView;
            }

            boolean bind(Category category, String selectedId) {
                // The category id must be non-null. Comparison is by string, so "3" and "03" count
                // as different.
                boolean selected = category.getId().equals(selectedId);
                checkBox.setChecked(selected);
                checkBox.setText(category.getName());
                return selected;
            }
        }
    }
}
