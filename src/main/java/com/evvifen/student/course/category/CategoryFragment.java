/*
 * Loads categories through CategoryQueryPresenter and lists them with CategoryAdapter in one of
 * two modes set by the "is_vip" argument from newInstance. Without vip the list is a four-column
 * grid, and a selection opens AllCourseActivity with the category. With vip it is a single-column
 * list, each load shows a dialog, and a selection is stored and passed to the host activity when
 * the host implements CategorySelectListener. The presenter answers through onBusinessSuccess and
 * onBusinessFailed. The free flag read from the host's intent goes with vip into every load.
 */
package com.evvifen.student.course.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.utils.CommonUtils;
import com.evvifen.student.views.LoadingView;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment implements CategoryContract.CategorySelectListener,
        CategoryContract.CategoryCallback {
    private static final String TAG = "CategoryFragment";
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    /**
     * Handed to the adapter at creation, but the adapter copies it, so showCategories must still
     * push the list with setCategories.
     */
    private ArrayList<Category> categories;
    private CategoryAdapter adapter;
    private CategoryContract.CategorySelectListener listener;
    private String selectedId;
    CategoryContract.CategoryQueryListener presenter;
    private static final String KEY_VIP = "is_vip";
    boolean free;
    boolean vip = false;
    @Override
    public void onBusinessSuccess(ArrayList<Category> data) {
        showCategories(data);
    }
    public static CategoryFragment newInstance(boolean vip) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_VIP, vip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            vip = getArguments().getBoolean(KEY_VIP, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and loading view are set up before the presenter exists and before any load,
        // so results find them in place.
        initRecyclerView(view);
        initLoadingView(view);
        free = getActivity().getIntent().getBooleanExtra("is_free",false);
        presenter = new CategoryQueryPresenter(this);
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            if (vip) {
                showLoadingDialog();
            }
            presenter.loadCategories(vip,free);
        } else {
            // With no network this shows the network state instead of loading; clicks on the
            // loading view go to CategoryRetryListener.
            showNetWorkState(loadingView, recyclerView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // When the host does not implement the interface, vip selections only update
            // selectedId.
            if (getActivity() != null && getActivity() instanceof CategoryContract.CategorySelectListener) {
                listener = (CategoryContract.CategorySelectListener) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new CategoryRetryListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // Also called after an auth error. With no network it does nothing, and if the presenter
        // has not been created yet, the resulting exception is caught and only logged.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            try {
                if (vip) {
                    showLoadingDialog();
                }
                presenter.loadCategories(vip,free);
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.full_category_recycler);
        // vip gets a single-column list; GridLayoutManager extends LinearLayoutManager, so both
        // fit lm.
        boolean vertical = !vip;
        LinearLayoutManager lm = vertical ? new GridLayoutManager(getActivity(), 4) : new
                LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        categories = new ArrayList<>();
        adapter = new CategoryAdapter(categories, vertical,getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCategorySelect(Category oneCategory) {
        if (vip) {
            // The adapter only sees this id on the next showCategories, which passes it in before
            // refreshing.
            selectedId = oneCategory.getId();
            if (listener != null) {
                listener.onCategorySelect(oneCategory);
            }
        }else{
            openCategoryCourses(oneCategory);
        }
    }

    private void openCategoryCourses(Category oneCategory){
        Intent intent = new Intent(getActivity(), AllCourseActivity.class);
        // Category is Serializable, which lets it travel as an intent extra.
        intent.putExtra("oneCategory",oneCategory);
        startActivity(intent);
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        if (vip) {
            cancelLoadingDialog(mLoadingDialog);
        }
        // An auth error logs out and starts a new load at once. Other errors show the message only
        // when it is non-null and the fragment is visible, then show the network state.
        if (isAuthError(errorCode)) {
            logout();
            initData();
        } else {
            if (msg != null && getUserVisibleHint()) {
                showToast(-1, msg);
            }
            showNetWorkState(loadingView, recyclerView);
        }
    }
    public void showCategories(ArrayList<Category> categories) {
        if (vip) {
            cancelLoadingDialog(mLoadingDialog);
        }
        setWaitGone(loadingView, recyclerView);
        // Null data keeps the current list but still hides the loading view.
        if (categories != null) {
            this.categories.clear();
            this.categories.addAll(categories);
            adapter.setSelectedId(selectedId);
            adapter.setCategories(this.categories);
            adapter.notifyDataSetChanged();
        }
    }
}
