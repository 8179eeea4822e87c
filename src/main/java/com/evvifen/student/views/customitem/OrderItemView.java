/*
 * Renders one order as a card row and forwards taps to an OrderItemListener. A caller fills the
 * row through the public setters, several of which store values (order id, course id, course type,
 * device, isPackage, isTraining, reviewAllowed) that later setters and the click handlers read.
 * Because of this, bindOrder must run before setReviewState, and setCourseType before setPayState,
 * for the review button to come out right. setPayState decides which of the cancel, pay and review
 * buttons show, and setReviewState decides the review button's text and enabled state. onClick and
 * onLongClick pick a listener callback from the tapped view's id and the stored fields.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;

public class OrderItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Background colors for the top strip, chosen by setRootViewEnable: setPayState uses the
     * enabled one for unpaid orders and the disabled one for paid ones.
     */
    public static final int COLOR_ENABLED = 0xFF00B9F1;
    public static final int COLOR_DISABLED = 0xFFB6B6B6;


    // View Cache
    private FrameLayout cardView;
    /**
     * Colored strip at the top of the card; setPayState recolors it and setTopVisible hides or
     * shows it.
     */
    private View topColorView;

    private TextView orderIdText;
    private TextView stateText;
    private ImageView courseImage;
    private View courseTypeIcon;
    private TextView titleText;
    private TextView oldPriceText;
    private TextView authorText;
    private TextView dateText;
    private Button cancelButton;
    private Button payButton;
    private Button reviewButton;
    private View reviewSpace;
    private View mobileVipView;
    private View topView;
    private View bottomView;

    private TextView totalPriceText;
    private TextView typeText;
    /**
     * Order kind code kept from bindOrder and passed back in onCourseClick.
     */
    private String orderType;
    private ImageView payStateImage;
    /**
     * True only when bindOrder received order type "2"; it makes setReviewState and the review
     * button act as a link to the course.
     */
    private boolean isTraining = false;
    private boolean isPackage;
    private String courseTitle;

    private OrderItemListener listener;
    private String courseId;
    /**
     * Ordering device code from setOrderDevice; the value 2 sends pay taps to onMobilePayClick
     * instead of onPayOrder.
     */
    private int device;
    /**
     * Defaults to "3", which is the only value for which a paid order shows the review button, so
     * a row whose course type is never set gets that button once paid.
     */
    private String courseType = "3";

    private String orderId;
    /**
     * Set by bindOrder; when true, a non-training review tap reports the order id rather than the
     * course id.
     */
    private boolean reviewAllowed;
    private String shortOrderId;
    private String packageId;

    public OrderItemView(Context context) {
        super(context);
        initView();
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout with attach set to true, so this view holds the children directly. It
     * then caches every child and wires the listeners: the middle area and the card both take long
     * presses, but only the middle area and the three buttons take plain taps. The total price
     * line starts hidden until setTotalPrice gets a non-empty value.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.order_custom_view_root, this, true);
        cardView = (FrameLayout) view.findViewById(R.id.order_custom_view_root_cv);
        topColorView = view.findViewById(R.id.order_custom_view_top_color);
        payStateImage = (ImageView) findViewById(R.id.order_custom_item_pay_state_iv);
        orderIdText = (TextView) findViewById(R.id.order_custom_view_root_id_tv);
        stateText = (TextView) findViewById(R.id.order_custom_view_root_state_tv);

        View middleContainer = findViewById(R.id.order_custom_view_middle);
        middleContainer.setOnClickListener(this);
        middleContainer.setOnLongClickListener(this);
        cardView.setOnLongClickListener(this);

        courseImage = (ImageView) findViewById(R.id.order_custom_view_iv);
        titleText = (TextView) findViewById(R.id.order_custom_view_title_tv);
        oldPriceText = (TextView) findViewById(R.id.order_custom_item_old_price_tv);
        authorText = (TextView) findViewById(R.id.order_custom_item_author_tv);
        courseTypeIcon = findViewById(R.id.order_custom_item_course_type_iv);
        dateText = (TextView) findViewById(R.id.order_custom_view_root_date_tv);

        cancelButton = (Button) findViewById(R.id.order_custom_view_root_cancel_btn);
        payButton = (Button) findViewById(R.id.order_custom_view_root_pay_btn);
        reviewButton = (Button) findViewById(R.id.order_custom_view_root_review_btn);
        reviewSpace = findViewById(R.id.order_custom_view_root_space);
        mobileVipView = findViewById(R.id.order_custom_view_mobile_vip);

        topView = findViewById(R.id.order_custom_view_top);
        bottomView = findViewById(R.id.order_custom_view_bottom_include);

        typeText = (TextView) findViewById(R.id.order_custom_view_type);
        totalPriceText = (TextView) findViewById(R.id.order_custom_view_total_price);
        totalPriceText.setVisibility(View.GONE);

        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        reviewButton.setOnClickListener(this);
    }


    /**
     * Only recolors the top strip; the buttons are configured separately by setPayState.
     */
    private void setRootViewEnable(boolean enabled) {
        if (topColorView != null) {
            topColorView.setBackgroundColor(enabled ? COLOR_ENABLED : COLOR_DISABLED);
        }
    }


    public void setCourseId(@NonNull String courseId) {
        this.courseId = courseId;
    }

    /**
     * Stores the order fields and maps the order type to a label. "0" and any unknown code show
     * the course label, "1" the package label, and "2" the training label and also sets
     * isTraining. isTraining is reset first so a reused row does not carry it over from an earlier
     * order. A null orderType throws NullPointerException from the string switch.
     */
    public void bindOrder(@NonNull String orderId, boolean orderInfoPackage,
                          String orderType, boolean orderInfoComment) {
        setIsPackage(orderInfoPackage);
        this.orderId = orderId;
        this.reviewAllowed = orderInfoComment;
        this.orderType = orderType;
        String type;
        isTraining = false;
        switch (orderType) {
            case "0": {
                type = getContext().getString(R.string.course_text);
            }
            break;
            case "1": {
                type = getContext().getString(R.string.package_str);
            }
            break;
            case "2": {
                type = getContext().getString(R.string.training_course);
                isTraining = true;
            }
            break;
            default: {
                type = getContext().getString(R.string.course_text);
            }
            break;
        }
        typeText.setText(type);
        typeText.setVisibility(View.VISIBLE);
        orderIdText.setText(String.format(
                getContext().getString(R.string.order_id_format_text), orderId));
    }

    public void setShortOrderId(String shortOrderId) {
        this.shortOrderId = shortOrderId;
    }

    /**
     * Stores the type for setPayState and the callbacks; only "1" shows the course type icon,
     * while null, empty or any other value hides it.
     */
    public void setCourseType(String courseType) {
        this.courseType = courseType;
        if (!TextUtils.isEmpty(courseType) && "1".equals(courseType)) {
            courseTypeIcon.setVisibility(View.VISIBLE);
        } else {
            courseTypeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null url skips the load, so the image keeps whatever it showed before. Otherwise
     * Glide loads it with fit-center scaling, the default course drawable while loading, and no
     * fade.
     */
    public void setCourseImageUrl(@NonNull String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(imageUrl).apply(new RequestOptions()
                    .fitCenter()
                    .placeholder(R.drawable.ico_course_default)
                    .dontAnimate())
                    .into(courseImage);
        }
    }

    public void setCourseTitle(@NonNull String title) {
        try {
            this.courseTitle = title;
            titleText.setText(title);
        } catch (Exception ignored) {

        }
    }

    /**
     * The price string is inserted into the resource's format as given, with no number parsing.
     */
    public void setCoursePrice(@NonNull String price) {
        String priceWithRMB = String.format(getResources().getString(R.string.checkout_course_price), price);
        oldPriceText.setText(priceWithRMB);
    }

    public void setCourseAuthor(@NonNull String author) {
        try {
            authorText.setText(author);
        } catch (Exception ignored) {

        }
    }

    public void setOrderDate(@NonNull String date) {
        dateText.setText(String.format(getContext().getString(R.string.order_create_time_format), date));
    }


    @Deprecated
    public void setAvailableToDate(@NonNull String date) {

    }

    /**
     * Configures the row for state "1" (paid) or "0" (unpaid). Paid gives the disabled strip
     * color, the paid label and badge, no cancel or pay button, and a review button only when
     * courseType is "3". Unpaid gives the enabled color, enabled cancel and pay buttons with the
     * pay text, and no review button. Any other state only hides the badge and leaves the rest as
     * before. A null state throws NullPointerException.
     */
    public void setPayState(@NonNull String state) {
        // Hidden first so that only the paid branch ends up showing the badge.
        setPayStateVisible(false);

        switch (state) {
            case "1": {
                setRootViewEnable(false);
                stateText.setText(R.string.has_pay);
                stateText.setVisibility(View.VISIBLE);
                setReviewVisible("3".equals(courseType));
                setCancelVisible(false);
                setCancelEnable(false);
                setPayButtonVisible(false);
                setPayStateVisible(true);
            }
            break;
            case "0": {
                setRootViewEnable(true);
                stateText.setText(R.string.has_hot_pay);
                stateText.setVisibility(View.VISIBLE);
                setReviewVisible(false);
                setCancelVisible(true);
                setCancelEnable(true);
                setPayButtonVisible(true);
                payButton.setText(R.string.to_pay_order);
                setPayEnable(true);
            }
            break;

            default:
                break;
        }
    }

    private void setPayStateVisible(boolean visibility) {
        payStateImage.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void setPayButtonVisible(boolean visibility) {
        payButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void setPayEnable(boolean enable) {
        payButton.setEnabled(enable);
    }

    private void setCancelEnable(boolean enable) {
        cancelButton.setEnabled(enable);
    }

    private void setCancelVisible(boolean visibility) {
        cancelButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the review button's text and enabled state from the review code: 0, 1 and 3 enable it,
     * each with its own text, 2 disables it as reviewed, and other codes change nothing.
     * Visibility is left to setPayState.
     */
    public void setReviewState(int state) {
        switch (state) {
            case 0:
                //可点评
                setReviewEnable(true);
                setReviewText(R.string.review_state_text_empty);
                break;
            case 1:
                //可点评
                setReviewEnable(true);
                setReviewText(R.string.review_state_text_enable);
                break;
            case 2:
                //已点评
                setReviewEnable(false);
                setReviewText(R.string.review_state_text_reviewed);
                break;
            case 3:
                //追加评论
                setReviewEnable(true);
                setReviewText(R.string.review_state_text_append);
                break;

            default:
                break;
        }
        // For training orders the code is overridden: the button is enabled and labelled to view
        // the course, matching the training branch of the review tap in onClick.
        if (isTraining) {
            setReviewEnable(true);
            setReviewText(R.string.view_course);
        }
    }

    private void setReviewText(@StringRes int textResId) {
        reviewButton.setText(textResId);
    }

    private void setReviewEnable(boolean enable) {
        reviewButton.setEnabled(enable);
    }

    /**
     * The spacer view is shown and hidden together with the button.
     */
    private void setReviewVisible(boolean visibility) {
        reviewButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
        reviewSpace.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the device for onClick and sets the state label's left icon. default sits before case
     * 0 and falls through to it, so unknown codes get the PC icon. 1 and 3 share the pad icon, 2
     * gets the phone icon, and 4 and 5 get the Android icon.
     */
    public void setOrderDevice(int device) {
        this.device = device;
        switch (device) {
            default:
            case 0:
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_pc_14dp, 0, 0, 0);
                break;
            case 1:
            case 3:
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_pad_14dp, 0, 0, 0);
                break;
            case 2:
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_iphone_16dp, 0, 0, 0);
                break;
            case 4:
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_android_16dp, 0, 0, 0);
                break;
            case 5:
                stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_record_android_16dp, 0, 0, 0);
                break;
        }
    }

    public void setOrderItemListener(OrderItemListener courseItemListener) {
        this.listener = courseItemListener;
    }

    /**
     * Does nothing while no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.order_custom_view_middle: {
                // The body tap reports the row's isPackage, like the training path of the review
                // button.
                listener.onCourseClick(courseId, orderType, isPackage);
            }
            break;
            case R.id.order_custom_view_root_cancel_btn: {
                listener.onCancelOrder(orderId, courseType);
            }
            break;
            case R.id.order_custom_view_root_pay_btn: {
                // Device code 2 calls onMobilePayClick with no order data; every other code passes
                // the title stored by setCourseTitle, the order id and the course type.
                if (device == 2) {
                    listener.onMobilePayClick();
                } else {
                    listener.onPayOrder(this.courseTitle, orderId, courseType);
                }
            }
            break;
            // Chooses the callback in order. Training opens the course; otherwise an allowed
            // review, or a package order, calls onReviewClick with the order id and true. Only a
            // non-package order without review permission sends the course id with false; for
            // example, isTraining false, reviewAllowed false and isPackage false yield
            // onReviewClick(courseId, false).
            case R.id.order_custom_view_root_review_btn: {
                if (isTraining) {
                    listener.onCourseClick(courseId, orderType, isPackage);
                } else if (reviewAllowed) {
                    listener.onReviewClick(orderId, true);
                } else {
                    if (isPackage) {
                        listener.onReviewClick(orderId, true);
                    } else {
                        listener.onReviewClick(courseId, false);
                    }
                }
            }
            break;
            default: {
                break;
            }
        }
    }

    /**
     * Returns false with no listener, so the press is not consumed. Otherwise it returns true for
     * any view, consuming the press, and only the middle area and the card report
     * onCourseLongPress with the course id.
     */
    @Override
    public boolean onLongClick(View v) {
        if (listener == null) {
            return false;
        }
        switch (v.getId()) {
            case R.id.order_custom_view_middle:
            case R.id.order_custom_view_root_cv: {
                listener.onCourseLongPress(courseId);
            }
            break;
            default:
                break;
        }
        return true;
    }

    /**
     * Receives the row's actions; in onReviewClick the boolean tells whether recordId holds an
     * order id (true) or a course id (false).
     */
    public interface OrderItemListener {
        void onCourseLongPress(String courseId);

        void onCancelOrder(String orderId, String courseType);

        void onPayOrder(String courseName, String orderId, String courseType);

        void onCourseClick(String courseId, String orderType, boolean isPackage);

        void onReviewClick(String recordId, boolean isOrder);

        void onMobilePayClick();
    }


    /**
     * Shows the marker for any non-empty value other than "0"; for example, "1" shows it, while
     * "0", empty or null hide it.
     */
    public void setMobileVip(String isMobileVip) {
        if (!TextUtils.isEmpty(isMobileVip) && !"0".equals(isMobileVip)) {
            mobileVipView.setVisibility(View.VISIBLE);
        } else {
            mobileVipView.setVisibility(View.GONE);
        }
    }

    private void setIsPackage(boolean orderInfoPackage) {
        this.isPackage = orderInfoPackage;
    }

    public void setPackageId(String orderId) {
        this.packageId = orderId;
    }

    /**
     * Sets the card's top margin on its current layout params object, to the dip_5 dimension or to
     * 0. It shows or hides the top strip, header and footer together.
     */
    public void setTopVisible(boolean visibility) {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) cardView.getLayoutParams();
        if (visibility) {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_5);
            topColorView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            params.topMargin = 0;
            topColorView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the line only for a non-empty price, then formats it in either case. The price is
     * wrapped in a red font tag with a yuan sign and parsed by Html.fromHtml, so "99" appears as a
     * colored ￥99 inside the resource's text. Any exception is printed and the text is left
     * unchanged.
     */
    public void setTotalPrice(String totalPrice) {
        try {
            if (TextUtils.isEmpty(totalPrice)) {
                totalPriceText.setVisibility(View.GONE);
            } else {
                totalPriceText.setVisibility(View.VISIBLE);
            }
            totalPriceText.setText(Html.fromHtml(String.format(getResources().
                    getString(R.string.total_price_str_format), "<font color=#de1414>￥" + totalPrice + "</font>")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setTopVisible, changes only the footer and leaves the margin and header alone.
     */
    public void setBottomVisible(boolean visibility) {
        bottomView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }


}
