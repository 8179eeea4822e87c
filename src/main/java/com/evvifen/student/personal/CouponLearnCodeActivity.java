/*
 * Screen that hosts the coupon list under a common toolbar, picked by an integer mode passed in
 * the launching Intent. onCreate reads the mode and makes this activity the toolbar's listener.
 * Only for the coupon mode does it set the title and attach a CouponFragment. The toolbar back
 * button and the hardware back key both go through finishWithResult, which sets a result only for
 * launches from cart checkout.
 */
package com.evvifen.student.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.coupon.CouponFragment;
import com.evvifen.student.views.CommonToolbar;

public class CouponLearnCodeActivity extends BaseCompatActivity implements CommonToolbar.ToolbarListener{

    public static final int MODE_COUPON = 1;
    public static final int MODE_LEARN = 2;
    public static final String START_MODE_KEY = "coupon_or_learn_start_key";
    private CommonToolbar toolbarController;
    private boolean editing = false;
    private int startMode;
    private CouponFragment couponFragment;
    public static final String FROM_CART_CHECKOUT_KEY = "from_cart_checkout_key";


    /**
     * Launches with only the mode extra, so FROM_CART_CHECKOUT_KEY stays unset and finishing never
     * sets result 262 for starts made here.
     */
    public static void start(Context context, int modeType) {
        Intent intent = new Intent(context, CouponLearnCodeActivity.class);
        intent.putExtra(START_MODE_KEY, modeType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_or_learn_code);
        // A missing extra gives -1, which matches neither mode, so the title stays unset and no
        // fragment is added.
        startMode = getIntent().getIntExtra(START_MODE_KEY, -1);
        Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar_common);
        toolbarController = new CommonToolbar(toolbar, this);
        setupToolbarButtons();

        if (startMode == MODE_COUPON) {
            toolbarController.setTitle(R.string.discount_text);
            try {
                showCouponFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCouponFragment() throws Exception {
        couponFragment = new CouponFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.discount_learncode_fragment_container, couponFragment)
                .commit();
    }

    /**
     * The right text is hidden, but updateEditButton still sets its label from the current editing
     * flag.
     */
    private void setupToolbarButtons() {
        toolbarController.setTitleClickable(false);
        toolbarController.setRightImageVisible(false);
        toolbarController.setRightTextVisible(false);
        updateEditButton();
    }

    private void updateEditButton() {
        if (editing) {
            toolbarController.setRightText(R.string.finish_text);
        } else {
            toolbarController.setRightText(R.string.edit_text);
        }
    }

    @Override
    public void onBackClick() {
        finishWithResult();
    }

    private void finishWithResult() {
        // Hands back the launching Intent with result code 262 only when it carried
        // FROM_CART_CHECKOUT_KEY as true; otherwise finish leaves the default result.
        if (getIntent().getBooleanExtra(FROM_CART_CHECKOUT_KEY, false)) {
            setResult(262, getIntent());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts as true so a back press counts as handled and never reaches the default back
        // handling; other keys take the superclass answer.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public void onRightTextClick() {
        editing = !editing;
        updateEditButton();
    }

    @Override
    public void onRightImageClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the coupon list when request code 33 returns, whatever the result code, and only
        // once the coupon fragment exists.
        if (requestCode == 33
                && startMode == MODE_COUPON
                && couponFragment != null) {
            couponFragment.reload();
        }
    }
}
