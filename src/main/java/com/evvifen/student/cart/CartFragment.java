/*
 * Shows the user's cart as a grouped list, with one header row per lecturer followed by that
 * lecturer's courses. It lets the user select items for checkout or deletion and keeps the price
 * totals and the select-all box in step with that selection. Loaded data comes through
 * onBusinessSuccess into showCartList, which flattens the groups for CartAdapter. The adapter
 * reports selections back through onSelectionChanged, which stores selectedCourseIds and
 * recomputes the totals. The refreshing flag decides whether a new list also clears the checkout
 * and select-all state.
 */
package com.evvifen.student.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.paycenter.checkout.CheckoutActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, CartAdapter.SelectionListener, CartContract.CartView{

    public static final String TAG = "CartFragment";
    private static final String STANDALONE_MODE_KEY = "standalone_mode";
    /**
     * True when the fragment runs as its own screen. It then shows a back button, loads in
     * onViewCreated, finishes the activity on auth errors, and finishes it again on checkout
     * results 257 or 260.
     */
    private boolean standaloneMode;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private View priceLabelView;
    private CheckBox selectAllCheckBox;
    private AppCompatButton checkoutButton;
    private TextView totalPriceView;
    private TextView totalOriginPriceView;
    private TextView favorablePriceView;
    private CommonToolbar toolbarHelper;
    /**
     * Toggled by the toolbar's right text through setEditMode; it is package-private so
     * ToolbarListener can read it.
     */
    boolean editMode = false;
    private View deleteButton;
    private CartAdapter cartAdapter;
    /**
     * Holds the last list given to showCartList, or null after a parse error or a reply without
     * "cartList". selectAllItems and syncSelectAllState use it.
     */
    private ArrayList<Cart> cartList;
    /**
     * Holds the course ids currently selected in the adapter. updateTotals replaces it and sets it
     * to null on reset, and checkout and delete send its contents.
     */
    private ArrayList<String> selectedCourseIds;
    /**
     * Taken from the launching intent's "course_id" extra; it is handed to the adapter once, on
     * the first non-null list, and then cleared.
     */
    private String courseIdFromIntent;
    private View emptyContainer;
    private boolean autoAddCourse;
    /**
     * Starts false and is set true before each load; showCartList reads it to decide whether to
     * clear the checkout totals and uncheck select-all.
     */
    private boolean refreshing = false;
    private TextView topLabelView;
    /**
     * Maps each course id to its entity in the current list; showCartList rebuilds it and
     * updateTotals reads prices from it.
     */
    private HashMap<String, Cart.CartEntity> cartEntityMap = new HashMap<>();
    /**
     * Built with this fragment as its view, so presenter callbacks come back to this instance.
     */
    private CartContract.CartPresenterContract presenter = new CartPresenter(this);

    /**
     * Storing the flag in the arguments Bundle means it is restored when the framework re-creates
     * the fragment.
     */
    public static CartFragment newInstance(boolean standaloneMode) {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        args.putBoolean(STANDALONE_MODE_KEY, standaloneMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBusinessSuccess(Object data) {
        // Unchecked cast: the presenter's load path delivers an ArrayList<Cart>, which may be
        // null.
        showCartList((ArrayList<Cart>) data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            standaloneMode = args.getBoolean(STANDALONE_MODE_KEY, false);
        }
        Activity activity = getActivity();
        // autoAddCourse is true only when the intent carries a non-empty course id.
        Intent intent = activity.getIntent();
        if (intent != null) {
            courseIdFromIntent = intent.getStringExtra("course_id");
            autoAddCourse = !TextUtils.isEmpty(courseIdFromIntent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cart_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        initSwipeView(view);
        initRecyclerView(view);
        initLoadingView(view);
        initBottomBar(view);
        emptyContainer = view.findViewById(R.id.cart_empty_container);
        topLabelView = (TextView) view.findViewById(R.id.cart_top_label);
        // In embedded mode no load starts here; one starts only when initData is called.
        if (standaloneMode) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under the class's simple
        // name.
        MobclickAgent.onPageStart(CartFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CartFragment.class.getSimpleName());
    }

    private void initBottomBar(View view) {
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.record_or_favourite_bottom_check_box);
        selectAllCheckBox.setOnCheckedChangeListener(this);

        priceLabelView = view.findViewById(R.id.cart_price_label);
        priceLabelView.setVisibility(View.VISIBLE);
        totalPriceView = (TextView) view.findViewById(R.id.cart_total_price);
        totalOriginPriceView = (TextView) view.findViewById(R.id.cart_total_origin_price);
        favorablePriceView = (TextView) view.findViewById(R.id.cart_total_favorable_price);
        deleteButton = view.findViewById(R.id.record_or_favourite_bottom_del_btn);
        deleteButton.setOnClickListener(this);

        checkoutButton = (AppCompatButton) view.findViewById(R.id.checkout_order_commit_btn);
        checkoutButton.setOnClickListener(this);
        // The bottom bar starts at zero selected items and zero totals.
        resetCheckoutState();
    }

    private void updateCheckoutText(int count) {
        checkoutButton.setText(String.format(getString(R.string.cart_checkout_format), count));
    }

    @Override
    public void initData() {
        try {
            // Loads only when there is a connection, showing the spinner and marking refreshing
            // before asking the presenter. Offline, it dismisses the loading dialog opened by the
            // retry path and shows the network-state view instead. Exceptions are printed and
            // swallowed.
            if(isNetCon()) {
                showSwipeRefresh(true);
                refreshing = true;
                presenter.loadCart();
            } else {
                cancelLoadingDialog(mLoadingDialog);
                showNetWorkState(loadingView, recyclerView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void showSwipeRefresh(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new RetryClickListener(this));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.common_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cartAdapter = new CartAdapter(getContext());
        recyclerView.setAdapter(cartAdapter);
    }

    @Override
    protected void initSwipeView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(COLOR_SCHEME);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public void onSwipeRefresh() {
        // Pull-to-refresh reloads without calling showSwipeRefresh, because SwipeRefreshLayout
        // already shows its indicator for the gesture.
        refreshing = true;
        presenter.loadCart();
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_common);
        toolbarHelper = new CommonToolbar(toolbar, new ToolbarListener(this));
        toolbarHelper.setTitle(R.string.shopping_cart_text);
        toolbarHelper.setBackVisible(standaloneMode);
        toolbarHelper.setRightText(R.string.edit_text);
        toolbarHelper.setRightTextVisible(true);
        toolbarHelper.setRightTextClickable(true);
    }

    /**
     * Edit mode swaps the price label and checkout button for the delete button and switches the
     * toolbar text to finish. It leaves the current selection untouched.
     */
    void setEditMode(boolean editMode) {
        priceLabelView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        checkoutButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        toolbarHelper.setRightText(editMode ? R.string.finish_text : R.string.edit_text);
        this.editMode = editMode;
    }

    @Override
    public void onDeleteSuccess() {
        // After a delete, the selection is cleared and the totals are zeroed before the reload
        // runs with the spinner showing.
        showSwipeRefresh(true);
        if (selectedCourseIds != null) {
            selectedCourseIds.clear();
        }
        updateTotals(null);
        refreshing = true;
        presenter.loadCart();
    }

    @Override
    public void onDeleteFailed() {
        showSwipeRefresh(false);
        showSnackbar(swipeRefreshLayout, -1, getString(R.string.faile_try_again_later), null);
    }

    @Override
    public void showNewUserDiscount(boolean showDiscount, String discount) {
        // The label changes only for logged-in users; the discount is formatted into its text even
        // when the label is hidden.
        if (Constant.isLogin()) {
            topLabelView.setVisibility(showDiscount ? View.VISIBLE : View.GONE);
            topLabelView.setText(String.format(getString(R.string.new_user_first_order_format), discount));
        }
    }

    public void showCartList(ArrayList<Cart> carts) {
        // Every load result first hides the wait view, the loading dialog and the spinner, then
        // clears the id-to-entity map before rebuilding it.
        setWaitGone(loadingView, recyclerView);
        cancelLoadingDialog(mLoadingDialog);
        showSwipeRefresh(false);
        this.cartList = carts;
        cartEntityMap.clear();
        if (this.cartList == null) {
            ToastUtils.setViewVisible(emptyContainer, true);
            cartAdapter.setData(null, null, null, true);
            // A null list records a cart count of 0 in the shared static count.
            saveCartCount(0);
            if (refreshing) {
                resetCheckoutState();
                // setChecked here goes through this fragment's listener into selectAllItems, which
                // returns immediately because cartList is null.
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                }
            }

        } else {
            ToastUtils.setViewVisible(emptyContainer, this.cartList.size() == 0);

            // The listener is detached so that unchecking after a refresh does not tell the
            // adapter to uncheck every lecturer group.
            if (selectAllCheckBox.isChecked() && refreshing) {
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setOnCheckedChangeListener(this);
            }

            // Flattens the groups into one row list: each Cart adds a header entity holding only
            // the lecturer name and id, followed by its courses. collapsedStates marks header rows
            // true and course rows false. For example, groups of 2 and 1 courses give rows
            // H,C,C,H,C, with positions 0 and 3 true. itemStateMap maps each course id to its
            // unchecked group index and lecturer, and groupCountMap holds the number of courses
            // per group index.
            ArrayList<Cart.CartEntity> cartEntityList = new ArrayList<>();
            SparseBooleanArray collapsedStates = new SparseBooleanArray();
            HashMap<String, CartAdapter.CourseGroup> itemStateMap = new HashMap<>();
            SparseIntArray groupCountMap = new SparseIntArray();
            int position = 0;
            int totalCartCount = 0;
            int groupIndex = 0;

            for (Cart cart : carts) {
                collapsedStates.put(position, true);
                List<Cart.CartEntity> list = cart.getList();
                Cart.CartEntity groupLabelEntity = new Cart.CartEntity();
                String lecturerName = cart.getName();
                groupLabelEntity.setLecturerName(lecturerName);
                groupLabelEntity.setLecturerId(cart.getLecturerId());
                cartEntityList.add(groupLabelEntity);
                int cartCount = list.size();
                totalCartCount += cartCount;
                for (int i = 1; i < cartCount + 1; i++) {
                    Cart.CartEntity cartEntity = list.get(i - 1);
                    // Each course entity gets the lecturer name of its group.
                    cartEntity.setLecturerName(lecturerName);
                    cartEntityList.add(cartEntity);
                    position += 1;
                    collapsedStates.put(position, false);
                    CartAdapter.CourseGroup info = new CartAdapter.CourseGroup();
                    info.setGroupId(groupIndex);
                    info.setChecked(false);
                    info.setLecturerId(cart.getLecturerId());
                    // A course id that repeats across groups overwrites its earlier entries in
                    // both maps.
                    itemStateMap.put(cartEntity.getCourseId(), info);
                    cartEntityMap.put(cartEntity.getCourseId(), cartEntity);
                }

                groupCountMap.put(groupIndex, cartCount);
                // This skips past the header row the next group will take.
                position += 1;
                groupIndex += 1;
            }

            cartAdapter.setCourseGroupMap(itemStateMap);
            cartAdapter.setGroupSizes(groupCountMap);
            cartAdapter.setSelectionListener(this);

            saveCartCount(totalCartCount);
            // The pending course id goes to the adapter before setData, and this branch skips
            // resetCheckoutState even when refreshing.
            if (autoAddCourse) {
                cartAdapter.setPendingCourseId(courseIdFromIntent);
                cartAdapter.setData(carts, cartEntityList, collapsedStates, refreshing);
                autoAddCourse = false;
                courseIdFromIntent = null;
            } else {
                cartAdapter.setData(carts, cartEntityList, collapsedStates, refreshing);
                if (refreshing) {
                    resetCheckoutState();
                }
            }
        }
    }

    private void resetCheckoutState() {
        updateCheckoutText(0);
        updateTotals(null);
    }

    private void saveCartCount(int totalCartCount) {
        Constant.cartCount = totalCartCount;
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        try{
            cancelLoadingDialog(mLoadingDialog);
            showSwipeRefresh(false);
            setWaitGone(loadingView, recyclerView);
            if (isAuthError(code)) {
                logout();
                if (standaloneMode) {
                    getActivity().finish();
                } else {
                    initData();
                }
            } else {
                if(TextUtils.isEmpty(msg)){
                    msg = getString(R.string.faile_try_again_later);
                }
                if (getUserVisibleHint()) {
                    showSnackbar(swipeRefreshLayout, -1, msg, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This runs only while the listener is attached, so setSelectAllChecked changes do not
        // reach here.
        selectAllItems(isChecked);
    }

    private void selectAllItems(boolean isChecked) {
        // With no adapter or an empty or null list there is nothing to select; otherwise each
        // lecturer group is checked or unchecked through the adapter.
        if (cartAdapter == null || cartList == null || cartList.size() <= 0) {
            return;
        }
        for (Cart cart : cartList) {
            cartAdapter.setLecturerChecked(cart.getLecturerId(), isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_order_commit_btn:
                // Checkout needs at least one selected course. The ids go out as a string array
                // under request code 4, which onActivityResult handles.
                if (selectedCourseIds != null && selectedCourseIds.size() > 0) {
                    Intent checkoutIntent = new Intent(getActivity(), CheckoutActivity.class);
                    checkoutIntent.putExtra("course_ids", selectedCourseIds.toArray(new String[]{}));
                    checkoutIntent.putExtra("is_course_package", false);
                    startActivityForResult(checkoutIntent, 4);
                } else {
                    showSnackbar(getView(), -1, getString(R.string.choice_order_empty), null);
                }
                break;
            case R.id.record_or_favourite_bottom_del_btn:
                // The delete result comes back through the presenter to onDeleteSuccess or
                // onDeleteFailed, which turn the spinner off or reload.
                if (selectedCourseIds != null && selectedCourseIds.size() > 0) {
                    showSwipeRefresh(true);
                    presenter.deleteCourses(selectedCourseIds.toArray(new String[]{}));
                } else {
                    showSnackbar(getView(), -1, getString(R.string.choice_delete_empty), null);
                }
                break;
        }
    }

    @Override
    public void onSelectionChanged(boolean selectAll, int itemCountForSelect, ArrayList<String> selectedIds) {
        syncSelectAllState(selectAll, itemCountForSelect);
        updateTotals(selectedIds);
    }

    /**
     * Sums the old price and the gold-coin price of each selected id as integers, then shows the
     * positive difference as a saving. For example, old/new prices 100/80 and 50/50 give a total
     * of 130, an origin total of 150 and a saving of 20. Each selected id must be in cartEntityMap
     * and both prices must parse as integers. Passing null shows zeros and clears the selection
     * but leaves the checkout button text unchanged.
     */
    private void updateTotals(ArrayList<String> selectedIds) {
        int oldPriceList = 0;
        int newPriceList = 0;
        if(selectedIds != null){
            // Stores the list reference passed in, not a copy.
            selectedCourseIds = selectedIds;
            for (String selectedId : selectedIds) {
                oldPriceList += Integer.valueOf(cartEntityMap.get(selectedId).getOldPrice());
                newPriceList += Integer.valueOf(cartEntityMap.get(selectedId).getGoldCoin());
            }
            checkoutButton.setText(String.format(getString(R.string.cart_checkout_format), selectedIds.size()));
        } else {
            selectedCourseIds = null;
        }

        totalPriceView.setText(String.format(getString(R.string.total_price_format), newPriceList));
        totalOriginPriceView.setText(String.format(getString(R.string.total_origin_price_format), oldPriceList));

        int favourPrice = oldPriceList - newPriceList;
        if (favourPrice > 0) {
            favorablePriceView.setVisibility(View.VISIBLE);
            favorablePriceView.setText(String.format(getString(R.string.favorable_price_format), favourPrice));
        } else {
            favorablePriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks select-all only when the adapter reports all selected and the count it gives equals
     * the number of groups in cartList; any other report unchecks the box.
     */
    private void syncSelectAllState(boolean isChecked, int itemCountForSelect) {
        if (isChecked) {
            if (itemCountForSelect == cartList.size()) {
                setSelectAllChecked(true);
            }
        } else {
            setSelectAllChecked(false);
        }
    }

    private void setSelectAllChecked(boolean checked) {
        // The listener is detached so that syncing the box does not select or deselect every group
        // again.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(checked);
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In standalone mode, result codes other than 257 and 260 leave the screen as it is
        // without reloading.
        if (requestCode == 4) {
            /*独立模式下，结算返回这两种结果码时把结果码传回并关闭页面，否则重新加载购物车*/
            if (standaloneMode) {
                if (resultCode == 257) {
                    Activity activity = getActivity();
                    activity.setResult(resultCode);
                    activity.finish();
                } else if (resultCode == 260) {
                    Activity activity = getActivity();
                    activity.setResult(resultCode);
                    activity.finish();
                }
            } else {
                initData();
            }
        }
    }
}
