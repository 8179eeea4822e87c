/*
 * Screen that hosts the cart: it builds a full-size frame container in code and places a
 * CartFragment in it. The fragment is added only on first creation; after recreation the existing
 * fragment is fetched from the saved state.
 */
package com.evvifen.student.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

public class CartActivity extends BaseCompatActivity {

    private static final String TAG = CartActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container gets a fixed id so the fragment transaction can target it and the fragment
        // manager can reattach to it after recreation.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.cart_content_view_id);
        // -1 is MATCH_PARENT, so the container fills the window in both directions.
        setContentView(container, new FrameLayout.LayoutParams(-1, -1));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A null state means first launch; adding again after recreation would stack a second
        // fragment under the same tag.
        if(null == savedInstanceState) {
            ft.add(R.id.cart_content_view_id, CartFragment.newInstance(true), TAG)
                    .commit();
        } else {
            try {
                // Fetches the fragment reference stored in the bundle under TAG; any failure is
                // printed and ignored, so the screen still opens.
                CartFragment fragment = (CartFragment) getSupportFragmentManager().getFragment(savedInstanceState, TAG);
                ft.show(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
