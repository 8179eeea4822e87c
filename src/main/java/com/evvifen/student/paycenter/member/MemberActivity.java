/*
 * Member intro screen: a header banner, one row per purchasable product with a buy button, a grid
 * of privilege images and a contact line. onCreate builds the views, shows the loading dialog and
 * asks the presenter for the intro, which answers through onBusinessSuccess (leading to showIntro)
 * or onBusinessFailed. A buy tap stores the chosen product and goodsId, then calls createOrder;
 * the presenter answers through onOrderCreated, which opens the pay center, or onOrderFailed,
 * which offers a retry snackbar. Results coming back from the pay screen are passed on to this
 * screen's caller.
 */
package com.evvifen.student.paycenter.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.IntentNavigator;
import com.evvifen.student.utils.ui.ToastUtils;
import com.evvifen.student.views.CommonToolbar;
import com.evvifen.student.views.LoadingView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * 会员详情界面
 */
public class MemberActivity extends BaseCompatActivity implements View.OnClickListener, MemberContract.MemberView {

    /**
     * Content root that showContentView and showNetworkState swap with loadingView; it also
     * anchors every snackbar.
     */
    private View rootView;
    private ImageView headerImage;
    private LinearLayout productContainer;
    private FlexboxLayout privilegeBox;
    private TextView contactView;
    /**
     * Only one snackbar is tracked; each failure path dismisses the old one before storing the new
     * one.
     */
    private Snackbar snackbar;
    private LoadingView loadingView;
    /**
     * Set in initViews and used for the header height and privilege image sizing, so initViews
     * must run before showIntro.
     */
    private int screenWidth;

    // 头图加载尺寸
    private int bannerWidth;
    private int bannerHeight;

    // 1. 增加接口
    final MemberContract.MemberPresenter presenter = new MemberPresenterImpl(this);
    private MemberIntro memberIntro;
    /**
     * The same list builds the product rows and resolves buy-button tags, so tag i refers to
     * products.get(i).
     */
    private List<MemberIntro.ProductEntity> products;
    /**
     * Set on a buy tap before the order request starts; onOrderCreated reads its product name.
     */
    private MemberIntro.ProductEntity selectedProduct;
    /**
     * Package-visible so OrderRetryListener can resubmit the last order.
     */
    String goodsId;

    /**
     * The presenter passes a MemberIntro typed as Object, so it is cast here.
     */
    @Override
    public void onBusinessSuccess(Object intro) {
        showIntro((MemberIntro) intro);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_intro);
        initViews();
        // Every intro and order callback dismisses this dialog, so it must be shown before the
        // request starts.
        showLoadingDialog();
        presenter.loadIntro();
    }

    private void initViews() {

        // These base-class hooks are called directly here: the first finds loadingView and sets
        // its retry listener, the second sets up the toolbar; both must run before any callback
        // uses them.
        onPageResumed();
        onLoadDataStart();

        rootView = findViewById(R.id.vip_intro_root);

        headerImage = (ImageView) findViewById(R.id.vip_intro_header_iv);
        productContainer = (LinearLayout) findViewById(R.id.vip_intro_product_container);
        privilegeBox = (FlexboxLayout) findViewById(R.id.vip_intro_flex_box);
        contactView = (TextView) findViewById(R.id.vip_intro_contact);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Screens up to 485 px wide load a 480x200 banner, wider ones 720x300; both keep the 2.4
        // ratio.
        if (screenWidth <= 485) {
            bannerWidth = 480;
            bannerHeight = 200;
        } else {
            bannerWidth = 720;
            bannerHeight = 300;
        }
        // The header keeps a 720:300 ratio, e.g. a 1080 px screen gives 1080 * 300 / 720 = 450 px.
        headerImage.getLayoutParams().height = screenWidth * 300 / 720;
    }

    @Override
    protected void onLoadDataStart() {
        // 初始化Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        CommonToolbar commonToolbar = new CommonToolbar(toolbar, new MemberToolbarListener(this));
        // 设置标题
        commonToolbar.setTitle(R.string.vip_intro_title);
        // 隐藏右边图片按钮
        commonToolbar.setRightImageVisible(false);
    }

    @Override
    protected void onPageResumed() {
        loadingView = ((LoadingView) findViewById(R.id.LoadingView));
        // If this fails, the error is only printed and the loading view has no retry action.
        try {
            loadingView.setClickListener(new LoadingRetryListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据json填充view
     */
    public void showIntro(MemberIntro intro) {
        // The loading view and dialog are cleared before the null check, so a null intro leaves
        // the content visible but unfilled.
        showContentView(loadingView, rootView);
        dismissDialog(loadingDialog);
        if (intro == null) return;

        this.memberIntro = intro;
        loadBanner();

        // Each section has its own try, so an exception in one (such as a null discount price)
        // does not stop the others from filling.
        try {
            addProductViews();
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            addPrivilegeViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The phone text is parsed as HTML before display.
            if (!TextUtils.isEmpty(intro.getPhone()))
                contactView.setText(Html.fromHtml(intro.getPhone()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * vip服务这几项
     */
    private void addPrivilegeViews() throws Exception {
        // -1 marks width and height as not computed; the fallback below then uses the default
        // 3/5-of-screen size.
        int width = -1;
        int height = -1;
        int imageSpace = 0;
        int bottomSpace = 0;
        List<String> privilege = memberIntro.getPrivilege();
        if (privilege != null) {
            privilegeBox.removeAllViews();
            // flexbox间隔
            imageSpace = ToastUtils.getDimenPixels(getApplicationContext(), R.dimen.dip_10);
            bottomSpace = ToastUtils.getDimenPixels(getApplicationContext(), R.dimen.dip_10);

            // 按宽高比4/3的情况计算图片宽度
            int imageWidth = screenWidth * 3 / 5; // 图片宽度设定为屏幕宽度的3/5
            int imageHeight = imageWidth * 3 / 4; // 根据宽高比4/3计算图片高度

            try {
                // Example with screen 1080 and spacing 30: image 648x486, slot 708, one fits,
                // remainder 372 >= 354, so size becomes 2. With screen 480 and spacing 20: image
                // 288, slot 328, remainder 152 < 164, so the else branch runs.
                if (privilege.size() >= 2) { // 不少于2个, 计算刚好铺满屏幕需要的宽度
                    float imageActualWidth = imageWidth + imageSpace * 2.0f;
                    int size = (int) (screenWidth / imageActualWidth); // 当前尺寸计算出来的一行可以容纳的图片数目
                    float remainderWidth = screenWidth % imageActualWidth; // 不能铺满一行的空间剩余
                    if (remainderWidth >= imageActualWidth / 2) {
                        size = size + 1; // 图片数量加一, 重新计算图片尺寸
                        int actualImageWidth = screenWidth / size; // 重新计算的图片尺寸
                        // For 1080 and size 2: 540 + 1080 % 2 (0) - 60 = 480, and the height
                        // becomes 480 / 648 * 486 = 360.
                        width = (int) (actualImageWidth + screenWidth % size - imageSpace * 2.0f); // 减去两侧间隔后的图片宽度
                        height = (int) ((float) width / imageWidth * imageHeight); // 保持宽高比不变, 重新计算高度
                    } else { // 剩余空间不足半张图片, 图片之间自适应间隔, 不必调整大小
                        width = (int) (imageWidth);
                        // The leftover space is split into both margins, e.g. 20 + 152 / 1 / 2 =
                        // 96 px per side.
                        imageSpace = (int) (imageSpace + remainderWidth / size / 2.0f);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                width = -1;
            }

            // With fewer than two privileges, or after an exception, width and height are still
            // unset and fall back to imageWidth and imageHeight.
            width = width <= 0 ? (int) (imageWidth) : width;
            height = height <= 0 ? (int) (imageHeight) : height;
            // One params instance is set on every image, so all images share the same size and
            // margins.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, height);
            params.setMargins(imageSpace, 0, imageSpace, bottomSpace);
            for (String path : privilege) {
                privilegeBox.addView(createPrivilegeImage(params, path));
            }
        }
    }

    private ImageView createPrivilegeImage(FlexboxLayout.LayoutParams params, String path) throws Exception {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(params);
        RequestOptions options = new RequestOptions().fitCenter()
                .placeholder(R.drawable.ico_course_default)
                .dontAnimate();
        Glide.with(this).load(path).apply(options).into(imageView);
        imageView.setClickable(true);
        return imageView;
    }

    /**
     * 会员的套餐
     */
    private void addProductViews() throws Exception {
        products = memberIntro.getProduct();
        if (products != null) {
            // Rows are cleared first so that a reload replaces them instead of appending.
            productContainer.removeAllViews();
            int index = 0;
            for (MemberIntro.ProductEntity p : products) {
                productContainer.addView(createProductView(p, index));
                index = index + 1;
            }
        }
    }

    /**
     * 每个套餐的view
     */
    private View createProductView(MemberIntro.ProductEntity entity, int index) throws Exception {
        String discountPrice = entity.getDiscountPrice();
        String oldPrice = entity.getOldPrice();
        String productName = entity.getProductName();

        View view = LayoutInflater.from(this).inflate(R.layout.vip_intro_product_item, productContainer, false);

        TextView nameView = (TextView) view.findViewById(R.id.vip_intro_name);
        TextView priceView = (TextView) view.findViewById(R.id.vip_intro_price);
        TextView beforeCutPriceView = (TextView) view.findViewById(R.id.vip_intro_old_price);

        View btn = view.findViewById(R.id.vip_intro_buy_btn);
        // The tag carries the position in products; onClick reads it back to choose the product.
        btn.setTag(index);
        btn.setOnClickListener(this);

        nameView.setText(productName);
        priceView.setText(String.format(getString(R.string.course_cur_price_format_text), discountPrice));

        // A null discount price throws here, and the exception reaches showIntro's catch. When
        // both prices match, the old price is hidden with GONE.
        if (!discountPrice.equals(oldPrice)) {
            beforeCutPriceView.setVisibility(View.VISIBLE);
            beforeCutPriceView.setText(String.format(getString(R.string.course_old_price_format_text), oldPrice));
            beforeCutPriceView.getPaint().setStrikeThruText(true);
        } else {
            beforeCutPriceView.setVisibility(View.GONE);
        }
        return view;
    }

    private void loadBanner() {
        String bannerImagePath = memberIntro.getBannerImage();
        // With no banner path, the header keeps its layout content and no load starts.
        if (!TextUtils.isEmpty(bannerImagePath)) {
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .override(bannerWidth, bannerHeight)
                    .placeholder(R.drawable.test_ad)
                    .dontAnimate();
            Glide.with(this).load(bannerImagePath).apply(options).into(headerImage);
        }
    }

    /**
     * 2. 调用接口
     */
    void createOrder(String goodsId) {
        // Called by the buy click and by OrderRetryListener with the stored goodsId.
        presenter.createOrder(goodsId);
    }

    /**
     * 3. 实现接口
     */
    @Override
    public void onBusinessFailed(String msg, String statusCode) {
        dismissDialog(loadingDialog);
        // When the base class's isTokenExpired accepts the status code, the screen closes with
        // result 272 for its caller; otherwise the snackbar retry reloads the intro.
        showNetworkState(loadingView, new View[]{rootView});

        if (isTokenExpired(statusCode)) {
            setResult(272);
            finish();
        } else {
            dismissSnackbar(snackbar);
            // An empty message is replaced with the generic try-again-later text.
            msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
            snackbar = makeSnackbar(rootView, msg, getString(R.string.retry_text), new FailureRetryListener(this));
        }
    }

    @Override
    public void onOrderCreated(OrderInfo orderInfo) {
        try {
            dismissDialog(loadingDialog);
            if (orderInfo != null) {
                // selectedProduct was set in onClick before the order request, and its name is
                // passed as both name arguments.
                IntentNavigator.startPayCenter(this, orderInfo, selectedProduct.getProductName(),
                        selectedProduct.getProductName(), false, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrderFailed(String msg, String statusCode) {
        dismissDialog(loadingDialog);

        if (isTokenExpired(statusCode)) {
            setResult(272);
            finish();
        } else {
            msg = TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg;
            dismissSnackbar(snackbar);
            // This retry resubmits the order rather than reloading the intro.
            snackbar = makeSnackbar(rootView, msg, getString(R.string.retry_text), new OrderRetryListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the buy buttons use this activity as their click listener.
        switch (v.getId()) {
            case R.id.vip_intro_buy_btn:
                try {
                    // A missing tag or an index outside products throws, and the exception is only
                    // printed, so no order starts.
                    int i = (Integer) v.getTag();
                    selectedProduct = products.get(i);
                    goodsId = selectedProduct.getGoodsId();
                    showLoadingDialog();
                    createOrder(goodsId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 把支付界面返回的结果转发给上一个界面
        if (requestCode == 259) {
            // Any other result code from the pay screen leaves this screen open.
            if (resultCode == 257) {
                setResult(resultCode);
                finish();
            } else if (resultCode == 260) {
                setResult(resultCode);
                finish();
            }
        }
    }
}
