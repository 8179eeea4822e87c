/*
 * Builds the package detail list: a header row with the package's base info, a title label row,
 * the package's courses, an arrow row when there are more than three courses, and a footer of
 * suggested package images. getItemCount works out the row layout and caches it in fields that
 * getItemViewType reads, and onBindViewHolder maps each row back to its data. While collapsed only
 * three courses are shown; the arrow row's callback toggles this and inserts or removes the hidden
 * course rows. Base info and suggestions are set through setters, courses through setCourseItems
 * or replaceItems.
 */
package com.evvifen.student.course_package;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.foundation.ArrowViewHolder;
import com.evvifen.student.foundation.TextLabelViewHolder;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.text.ExpandableTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

class PackageDetailAdapter extends AbsRecyclerAdapter implements ArrowViewHolder.ArrowListener {
    /**
     * Own row types; they sit alongside the base class's viewTypeHeader, used for the title label,
     * and viewTypeFooter, used here for course rows.
     */
    private static final int TYPE_HEADER = 4;
    private static final int TYPE_FOOTER = 5;
    private static final int TYPE_ARROW = 6;

    /**
     * rowCount, hasSuggestPackages and extraItemCount are recomputed in getItemCount and read by
     * getItemViewType, so getItemCount must run before view types are asked for.
     */
    private int rowCount;
    private int footerPadding;
    private boolean hasSuggestPackages;
    private int extraItemCount;
    /**
     * Whether courses past the first three are shown; toggled by the arrow row.
     */
    private boolean expanded;
    /**
     * Set once the footer has built its images so later binds skip the rebuild; cleared whenever
     * the row layout changes.
     */
    private boolean footerBound;

    private PackageDetail.BaseInfoEntity baseInfo;
    private ArrayList<PackageDetail.SuggestPackage> suggestPackages;

    /**
     * Expand state of the header's intro text, keyed by adapter position inside
     * ExpandableTextView.
     */
    private final SparseBooleanArray headerExpandState = new SparseBooleanArray();

    /**
     * Arrow rotation state, stored only under key 1 and kept equal to expanded.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();


    PackageDetailAdapter(Context context) {
        super(context);
    }

    void setBaseInfo(PackageDetail.BaseInfoEntity baseInfo) {
        this.baseInfo = baseInfo;
    }

    void setSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages) {
        this.suggestPackages = suggestPackages;
    }

    void setFooterPadding(int footerPadding) {
        this.footerPadding = footerPadding;
    }

    /**
     * Each new list starts collapsed, with the arrow state reset and the footer marked for a fresh
     * render.
     */
    public void setCourseItems(ArrayList<ICourseItem> items) {
        expanded = false;
        expandStates.put(1, expanded);
        footerBound = false;
        super.replaceItems(items);
    }

    @Override
    public void replaceItems(List items) {
        setCourseItems((ArrayList) items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.package_detail_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
        // Any type not matched by the checks here falls through to a course row holder.
        if (viewType == viewTypeHeader) {
            return createTextLabelViewHolder(parent);
        }
        if (viewType == TYPE_ARROW) {
            return new ArrowViewHolder(LayoutInflater.from(context).inflate(R.layout.arrow_label_layout, parent, false), this);
        }
        if (viewType == TYPE_FOOTER) {
            return createSuggestFooterViewHolder(parent);
        }
        return createItemViewHolder(parent);
    }

    private RecyclerView.ViewHolder createSuggestFooterViewHolder(ViewGroup parent) {
        View footerView = LayoutInflater.from(context).inflate(R.layout.package_detail_footer, parent, false);
        return new FooterViewHolder(footerView, footerPadding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs first, then the row-specific binding below.
        super.onBindViewHolder(holder, position);
        final int viewType = holder.getItemViewType();
        if (viewType == TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.bindHeader(baseInfo, position, headerExpandState);
        } else if (viewType == viewTypeHeader) {
            final TextLabelViewHolder holder2 = (TextLabelViewHolder) holder;
            bindTitleHolder(holder2);
        } else if (viewType == viewTypeFooter) {
            bindCourseHolder((CourseViewHolder) holder, position);
        } else if (viewType == TYPE_FOOTER) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            bindFooterHolder(footerHolder);
        } else if (viewType == TYPE_ARROW) {
            ArrowViewHolder arrowHolder = (ArrowViewHolder) holder;
            bindArrowHolder(arrowHolder);
        }
    }

    private void bindArrowHolder(ArrowViewHolder arrowHolder) {
        arrowHolder.setArrowRotation(expandStates, 1);
    }

    private void bindFooterHolder(FooterViewHolder footerHolder) {
        // Only the first bind after a reset builds the images; the flex layout keeps them across
        // later binds.
        if (!footerBound) {
            footerHolder.renderSuggestPackages(suggestPackages);
            footerBound = true;
        }
    }

    private void bindCourseHolder(CourseViewHolder holder, int position) {
        // Skips the header row and the title row, so adapter position 2 reads course index 0.
        int pos = position - 1 - 1;
        ICourseItem item = ((ArrayList<ICourseItem>) items).get(pos);
        holder.bindRecord(item);
    }

    private void bindTitleHolder(TextLabelViewHolder holder) {
        holder.setTextClickable(false);
        holder.setTextRes(R.string.package_contain_course);
        holder.setSpaceVisible(true);
        holder.setTopLineMargins(0, 0, 0, 0);

        // Text padding is 10dp on three sides and 5dp at the bottom.
        int padding10 = ToastUtils.getDimensionPixelSize(context, R.dimen.dip_10);
        int padding5 = ToastUtils.getDimensionPixelSize(context, R.dimen.dip_5);

        holder.setTextPadding(padding10, padding10, padding10, padding5);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_custom_item_view_ll, parent, false);
        return new CourseViewHolder(view, context);
    }

    @Override
    protected int getExtraCount() {
        // One extra row for the header, present only once base info is set.
        return baseInfo != null ? 1 : 0;
    }

    private int getSuggestItemCount() {
        // Side effect: caches whether the footer row exists, for getItemViewType.
        hasSuggestPackages = suggestPackages != null && suggestPackages.size() > 0;
        return hasSuggestPackages ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1) {
            return viewTypeHeader;
        }
        // The footer is always the last row when suggestions exist.
        if (hasSuggestPackages && position == rowCount - 1) {
            return TYPE_FOOTER;
        }
        // The arrow sits just above the footer, or last when there is no footer. E.g. rowCount 7
        // with suggestions: arrow at 5, footer at 6, courses at 2 to 4.
        if (extraItemCount > 0 && position == rowCount - (hasSuggestPackages ? 1 + 1 : 1)) {
            return TYPE_ARROW;
        }
        return viewTypeFooter;
    }

    @Override
    public int getItemCount() {
        // Without base info the list is empty, even if courses were set.
        if (baseInfo == null) {
            return 0;
        }
        // Courses plus header plus footer, then one more for the title row. E.g. 5 courses with
        // suggestions: 5+1+1 = 7, rowCount 8.
        int count = getContentItemCount();
        rowCount = count + 1;
        // More than three courses: show an arrow row, and only three courses while collapsed
        extraItemCount = dataCount > 3 ? 1 : 0;
        if (extraItemCount > 0 && !expanded) {
            // Collapsed, only three course rows count: 8 - 5 + 3 = 6, then the arrow row makes 7.
            // Expanded, the same data gives 9.
            rowCount = rowCount - dataCount + 3;
        }
        rowCount += extraItemCount;
        itemCount = rowCount;
        return itemCount;
    }

    private int getContentItemCount() {
        return getDataCount() + getExtraCount() + getSuggestItemCount();
    }

    @Override
    public boolean isExpandable() {
        // Flipped before notifying so getItemCount already reports the new row count when
        // RecyclerView asks.
        expanded = !expanded;
        expandStates.put(1, expanded);
        try {
            if (expanded) {
                footerBound = false;
                // Position 5 is just after the three visible courses at rows 2 to 4; with 5
                // courses, 2 rows are inserted at 5 and 6.
                notifyItemRangeInserted(5, dataCount - 3);
            } else {
                footerBound = false;
                notifyItemRangeRemoved(5, dataCount - 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            footerBound = false;
            notifyDataSetChanged();
        }
        // Always reports that the toggle was handled.
        return true;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView baseInfoView;
        private final TextView lecView;
        private final TextView priceView;
        private final TextView oldPriceView;
        private final TextView privilegeView;
        private final ExpandableTextView introView;

        HeaderViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.package_detail_header_name);
            baseInfoView = (TextView) view.findViewById(R.id.package_detail_header_base_info);
            lecView = (TextView) view.findViewById(R.id.package_detail_header_lec);
            priceView = (TextView) view.findViewById(R.id.package_detail_header_price);
            oldPriceView = (TextView) view.findViewById(R.id.package_detail_header_old_price);
            privilegeView = (TextView) view.findViewById(R.id.package_detail_header_privilege);
            introView = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
        }

        void bindHeader(PackageDetail.BaseInfoEntity baseInfo, int position, SparseBooleanArray statesArray) {
            nameView.setText(baseInfo.getPackageName());
            String baseInfoFmt = itemView.getContext().getString(R.string.package_detail_base_info_format);
            // The format string takes course count, chapter count and total duration in that
            // order.
            String baseInfoText = String.format(baseInfoFmt, baseInfo.getCourseCount(), baseInfo.getChapterCount(), baseInfo.getTotalDuration());
            baseInfoView.setText(baseInfoText);
            lecView.setText(baseInfo.getLecName());

            String priceInfoFmt = itemView.getContext().getString(R.string.course_cur_price_format_text);
            priceView.setText(String.format(priceInfoFmt, baseInfo.getPrice()));
            oldPriceView.setText(String.format(priceInfoFmt, baseInfo.getOldPrice()));
            // The old price is drawn struck through, next to the current price.
            oldPriceView.getPaint().setStrikeThruText(true);
            // The privilege line is hidden when its text is null or empty.
            if (TextUtils.isEmpty(baseInfo.getPrivilege())) {
                privilegeView.setVisibility(View.GONE);
            } else {
                privilegeView.setVisibility(View.VISIBLE);
                privilegeView.setText(String.valueOf(baseInfo.getPrivilege()));
            }

            // Passes the position and the shared state array so the intro's expanded or collapsed
            // state outlives rebinding.
            introView.setText(baseInfo.getIntro(), statesArray, position);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final FlexboxLayout flexLayout;
        /**
         * Width the images are fitted into, taken from the padding argument, which is the
         * adapter's footerPadding.
         */
        private final int availableWidth;

        FooterViewHolder(View itemView, int padding) {
            super(itemView);
            this.availableWidth = padding;

            // Shows the top spacer, removes the top line's margins and sets a fixed, non-clickable
            // label.
            View topSpaceView = itemView.findViewById(R.id.item_space);
            topSpaceView.setVisibility(View.VISIBLE);

            View topLine = itemView.findViewById(R.id.label_split_line_top);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topLine.getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            TextView labelView = (TextView) itemView.findViewById(R.id.label_text_tv);
            labelView.setClickable(false);
            labelView.setText(R.string.package_suggest);

            flexLayout = (FlexboxLayout) itemView.findViewById(R.id.package_detail_footer_flex);
        }

        void renderSuggestPackages(ArrayList<PackageDetail.SuggestPackage> suggestPackages) {
            // A null list leaves any images already added in place.
            if (suggestPackages == null) {
                return;
            }

            try {
                // Cleared first so repeated renders don't stack duplicate images.
                flexLayout.removeAllViews();
                int spacingValue = ToastUtils.getDimensionPixelSize(itemView.getContext(), R.dimen.dip_5);
                int spacingValueBottom = ToastUtils.getDimensionPixelSize(itemView.getContext(), R.dimen.dip_10);
                int imageWidth = ToastUtils.getDimensionPixelSize(itemView.getContext(), R.dimen.course_item_image_width);
                int imageHeight = ToastUtils.getDimensionPixelSize(itemView.getContext(), R.dimen.course_item_image_height);

                int newWidth = -1;
                int newHeight = -1;
                // Either grow the images to fill the row or widen the spacing between them
                try {
                    // With two or more packages, either the images grow to fill the row or the
                    // spacing widens; fewer than two keep the default size and spacing.
                    if (suggestPackages.size() >= 2) {
                        float itemWidth = imageWidth + spacingValue * 2;
                        int availableCount = (int) (availableWidth / itemWidth);
                        float left = availableWidth % itemWidth;
                        // A leftover of at least half an item fits one more column with smaller
                        // images. E.g. width 1000, image 200, spacing 10: itemWidth 220, 4 fit,
                        // 120 left is at least 110, so 5 columns of 200, images 180 wide, height
                        // scaled by 180/200.
                        if (left >= itemWidth / 2) {
                            ++availableCount;
                            int columnWidth = availableWidth / availableCount;
                            left = columnWidth;
                            newWidth = (int) ((float) left - spacingValue * 2);
                            newHeight = (int) ((float) (newWidth) / imageWidth * imageHeight);
                        } else {
                            // Otherwise the leftover is spread over both sides of each item. E.g.
                            // width 900: 4 fit, 20 left, spacing 10 + 20/4/2, truncated to 12.
                            int averageSpacing = (int) (spacingValue + left / availableCount / 2);
                            spacingValue = averageSpacing;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any error the default image size is used.
                    newWidth = -1;
                }
                // A non-positive computed size falls back to the default dimension.
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        newWidth <= 0 ? imageWidth : newWidth,
                        newHeight <= 0 ? imageHeight : newHeight);
                // One params object is shared by every image, so all get the same size and
                // margins.
                layoutParams.setMargins(spacingValue, 0, spacingValue, spacingValueBottom);
                for (PackageDetail.SuggestPackage suggest : suggestPackages) {
                    ImageView imageView = new ImageView(itemView.getContext());
                    imageView.setLayoutParams(layoutParams);
                    // Images are fitted inside their bounds, show the default course icon while
                    // loading, and appear without a fade.
                    RequestOptions options = new RequestOptions()
                            .fitCenter()
                            .placeholder(R.drawable.ico_course_default)
                            .dontAnimate();
                    Glide.with(itemView.getContext())
                            .load(suggest.getImgUrl())
                            .apply(options)
                            .into(imageView);
                    imageView.setClickable(true);
                    imageView.setBackgroundResource(R.drawable.x_btn_selector_bg);
                    // Each image opens the detail screen of its own package.
                    imageView.setOnClickListener(new SuggestPackageClickListener(this, suggest));
                    flexLayout.addView(imageView);
                }
            } catch (Exception e) {
                // An error while building stops adding images; those already added stay.
                e.printStackTrace();
            }
        }
    }
}
