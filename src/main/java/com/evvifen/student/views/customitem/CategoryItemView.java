/*
 * Builds a category tile from an inflated layout that holds an image, a name and a bracketed sub
 * text, and keeps those views in step with its fields. initView reads the XML attributes once and
 * passes them through the public setters, so the same code runs whether values come from layout
 * XML or from callers later. Orientation sets both the row direction and the image size. The
 * category id is only stored for callers and is not displayed.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

/**
 * 课程分类 Item
 *
 */
public class CategoryItemView extends LinearLayout {
    private ImageView   categoryImage;
    private TextView    categoryNameTv;
    private TextView    subTextTv;
    private String      categoryName;
    private Drawable    categoryDrawable;
    private int         orientation;
    /**
     * This is the fallback when the XML gives no text colour, so an unset attribute yields black
     * name text.
     */
    private int         textColor = Color.BLACK;
    private int categoryId;
    private LinearLayout rootLayout;

    public CategoryItemView(Context context) {
        super(context);
        initView(null, 0);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public CategoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        // Inflating with attachToRoot true adds the layout as children of this view, so every
        // lookup below searches the whole item.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.category_item_custom_root_layout, this, true);
        //find views
        rootLayout = (LinearLayout) rootView.findViewById(R.id.category_item_custom_root);
        categoryImage = (ImageView) rootView.findViewById(R.id.category_item_custom_img);
        categoryNameTv = (TextView) rootView.findViewById(R.id.category_item_custom_text);
        subTextTv = (TextView) rootView.findViewById(R.id.category_item_custom_sub_text);
        TypedArray ta = null;
        try {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.CategoryItemView, defStyle, 0);
            // styleable indices: 1 image, 2 name, 3 sub text, 4 sub text visibility, 5 text color, 6 orientation
            String categoryName = ta.getString(2);
            textColor =ta.getColor(5, textColor);
            if (ta.hasValue(1)){
                categoryDrawable = ta.getDrawable(1);
                setCategoryDrawable(categoryDrawable);
            }
            // Defaults to 1, the LinearLayout vertical value, which gives the larger image; 0
            // switches to a horizontal row with the small image.
            orientation = ta.getInt(6, 1);
            String subText = ta.getString(3);
            boolean subTextVisibility = ta.getBoolean(4,false);

            // The local categoryName read above shadows the field of the same name; this call is
            // what stores it in the field and shows it in the view.
            setCategoryName(categoryName);
            // Order matters here. setCategoryOrientation turns the sub text on for horizontal
            // items, and the next two calls then overwrite that with the XML flag. So a horizontal
            // item with no sub text visibility attribute still ends up with its sub text GONE.
            setCategoryOrientation(orientation);
            setCategorySubText(subText);
            setCategorySubTextVisibility(subTextVisibility);
            setCategoryTextColor(textColor);
        } finally {
            if (ta != null) {
                // TypedArray objects are pooled by the framework; recycling in finally returns
                // this one even if a setter throws.
                ta.recycle();
            }
        }
    }

    public void setCategorySubTextVisibility(boolean subTextVisibility) {
        subTextTv.setVisibility(subTextVisibility?VISIBLE:GONE);
    }

    public void setCategorySubText(String subText) {
        try {
            // The text is wrapped through a string resource format. Any exception from formatting
            // or setting the text is caught and printed, which leaves the previous sub text in
            // place.
            subTextTv.setText(String.format(getResources().getString(R.string.string_in_brackets_text), subText));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCategoryOrientation() {
        return orientation;
    }

    public void setCategoryOrientation(int orientation) {
        // Example: orientation 0 makes horizontal true, so the sub text is shown and the image
        // gets the small square size; any other value hides the sub text and uses the normal size.
        this.orientation = orientation;
        //如果是水平的时候，展示文字，并且 imageView 为固定的大小
        boolean horizontal = (orientation == 0);
        setCategorySubTextVisibility(horizontal);
        //Image's width and height is equal
        updateImageSize(horizontal);
        rootLayout.setOrientation(orientation);
    }

    public void updateImageSize(boolean small) {
        ViewGroup.LayoutParams layoutParams = categoryImage.getLayoutParams();
        if (small){
            // getDimension returns pixels as a float and the cast truncates, so 48.6 px becomes 48
            // px. The existing LayoutParams object is changed in place, and width and height stay
            // equal.
            layoutParams.width = (int) getResources().getDimension(R.dimen.category_small_size);
        }else {
            layoutParams.width = (int) getResources().getDimension(R.dimen.category_normal_size);
        }
        layoutParams.height=layoutParams.width;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * 设置名称
     *
     * @param categoryName
     */
    public void setCategoryName(String categoryName) {
        try {
            this.categoryName = categoryName;
            this.categoryNameTv.setText(categoryName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置文字颜色
     * @param textColor
     */
    public void setCategoryTextColor(@ColorInt int textColor) {
        try {
            this.textColor = textColor;
            this.categoryNameTv.setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Drawable getCategoryDrawable() {
        return categoryDrawable;
    }

    /**
     * 设置图片
     * @param categoryDrawable
     */
    public void setCategoryDrawable(Drawable categoryDrawable) {
        try {
            this.categoryDrawable = categoryDrawable;
            this.categoryImage.setImageDrawable(categoryDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分类的 Id
     * @return
     */
    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        // Only stored for callers; no view in this class reads it.
        this.categoryId = categoryId;
    }

    /**
     * 提供给外部去实现自己的图片请求
     *
     * @return
     */
    public ImageView getCategoryImage() {
        return categoryImage;
    }

    /**
     * 设置图片的大小
     *
     * @param imgSize 单位是 PX
     */
    public void setImageSize(int imgSize) {
        ViewGroup.LayoutParams layoutParams = categoryImage.getLayoutParams();
        // This size overrides the orientation-based size until setCategoryOrientation or
        // updateImageSize runs again.
        layoutParams.width = imgSize;
        layoutParams.height = imgSize;
        categoryImage.setLayoutParams(layoutParams);
    }
    public void setCategoryTextSize(int textSize) {
        // Unlike setImageSize, which takes pixels, this value is read as scaled pixels, so it
        // follows the user's font scale.
        categoryNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
