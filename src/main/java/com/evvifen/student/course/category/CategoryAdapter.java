/*
 * Shows Category items in a RecyclerView using one of two layouts fixed at construction. Vertical
 * items have a sized image and no count; horizontal rows show the count and a selection mark. The
 * adapter keeps its own list, filled from the constructor argument and replaced by setCategories.
 * Each bind sets the id, name and image, plus a CategoryItemClickListener built from this adapter
 * and the category, and clickListener receives the selections. selectedId picks the highlighted
 * horizontal row, and smallMode picks the vertical image size.
 */
package com.evvifen.student.course.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.customitem.CategoryItemView;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * The caller's list is copied in, so later edits to it show only after setCategories.
     */
    private final ArrayList<Category> categories = new ArrayList<>();
    private final Context context;
    private final boolean vertical;
    CategoryContract.CategorySelectListener clickListener;
    String selectedId;
    private boolean smallMode = false;
    /**
     * -1 leaves the inflated width alone. Vertical mode sets a quarter of the screen width, so a
     * screen 1080 px wide gives 270 px.
     */
    private int itemWidth = -1;

    public CategoryAdapter(ArrayList<Category> list, boolean vertical,Context context,
                           CategoryContract.CategorySelectListener listener) {
        if (list != null) {
            this.categories.addAll(list);
        }
        this.vertical = vertical;
        clickListener = listener;
        this.context =context;
        try{
            if(vertical){
                itemWidth = context.getResources().getDisplayMetrics().widthPixels/4;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setSmallMode(boolean smallMode) {
        this.smallMode = smallMode;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
        notifyDataSetChanged();
    }

    void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return vertical ? new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item_vertical_ll, parent, false)) : new ViewHolder
                (LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .category_item_horizontal_ll, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    private void bindCategory(ViewHolder holder, int position) {
        Category category = categories.get(position);
        CategoryItemView itemView = holder.getItemView();
        try{
            // Set on every bind so a recycled view also gets the fixed width.
            if(itemWidth != -1)
                itemView.getLayoutParams().width = itemWidth;
        }catch (Exception e){
            e.printStackTrace();
        }

        if (category != null) {
            // Integer.parseInt throws on a non-numeric id; the int also decides the fallback icon
            // in loadImage.
            int categoryId = Integer.parseInt(category.getId());
            itemView.setCategoryId(categoryId);
            itemView.setCategoryName(category.getName());
            if (!vertical) {
                itemView.setCategorySubText(String.valueOf(category.getCount()));
                itemView.setCategoryTextSize(15);
                // A null selectedId matches nothing, so no row is highlighted.
                holder.updateSelection(category.getId().equals(selectedId));
            } else {
                itemView.setCategorySubTextVisibility(false);
                applyImageSize(itemView);
            }
            loadImage(category, itemView, categoryId);
            bindClickListener(category, itemView);
        }
    }

    private void bindClickListener(Category category, CategoryItemView itemView) {
        itemView.setOnClickListener(new CategoryItemClickListener(this, category));
    }

    private void loadImage(Category category, CategoryItemView itemView, int categoryId) {
        if (!TextUtils.isEmpty(category.getCateUrl())) {
            try {
                Glide.with(context).load(category.getCateUrl()).apply(new RequestOptions().centerCrop()
                        .dontAnimate().placeholder(R.drawable.ic_circle_defualt_logo_42dp).override
                                (120, 120)).into(itemView
                        .getCategoryImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without an image URL, only ids -1 and 0 get the "more" icon. Other ids get the
            // default logo.
            try {
                // Clearing cancels any earlier Glide request on this recycled ImageView, so it
                // cannot later overwrite the icon set below.
                Glide.with(context).clear(itemView.getCategoryImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (categoryId == -1 || categoryId == 0) {
                itemView.getCategoryImage().setImageResource(R.drawable
                        .ic_main_category_more_42dp);
            } else {
                itemView.getCategoryImage().setImageResource(R.drawable
                        .ic_circle_defualt_logo_42dp);
            }
        }
    }

    private void applyImageSize(CategoryItemView itemView) {
        // Small mode uses the normal image size plus bottom padding; otherwise the large size is
        // used and padding is left as it was.
        if (smallMode) {
            itemView.setPadding(0, 0, 0, ToastUtils.getDimensionPixelSize(context, R.dimen.dip_3));
            itemView.setImageSize(ToastUtils.getDimensionPixelSize(context, R.dimen.category_normal_size));
        } else {
            itemView.setImageSize(ToastUtils.getDimensionPixelSize(context, R.dimen.category_large_size));
        }
    }

    @Override
    public int getItemCount() {
        // categories is final and set at construction, so this returns its size.
        return categories == null ? 0 : categories.size();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CategoryItemView itemView;
        private final View checkView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.category_item);
            // checkView is used only by updateSelection, which bindCategory calls only in
            // horizontal mode.
            this.checkView = itemView.findViewById(R.id.category_item_horizontal_check);
        }

        public CategoryItemView getItemView() {
            return itemView;
        }

        void updateSelection(boolean selected) {
            checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
            // A selected row shows the check mark with red text; otherwise the mark is gone and
            // the text is dark grey.
            itemView.setCategoryTextColor(selected ? 0xffff4444 : 0xff212121);
        }
    }
}
