/*
 * Robolectric tests of the course-package detail screen, run against the test backend. open()
 * builds the activity for a package id and keeps its controller so a later intent can reach the
 * same activity; buy() looks up the buy button. One test signs in first and checks the header, the
 * course list, checkout, and opening a suggested package from the footer. The other starts signed
 * out to check that buying needs a user. It then pays an order and returns a result, expecting a
 * purchased, unclickable button.
 */
package com.evvifen.student.course_package;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.paycenter.checkout.CheckoutActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageDetailActivityTest {
    private BackendServer server;
    /**
     * Kept so newIntent can hand a second intent to the running activity instead of building a new
     * one.
     */
    private ActivityController<PackageDetailActivity> controller;
    private PackageDetailActivity activity;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    private void open(String packId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class)
                .putExtra("package_id", packId);
        controller = Robolectric.buildActivity(PackageDetailActivity.class, intent).setup();
        activity = controller.get();
    }

    private Button buy() {
        return (Button) activity.findViewById(R.id.package_bar_buy_btn);
    }

    @Test
    public void headerCoursesSuggestionsAndCheckout() {
        TestSteps.signIn("10001");
        open("3001");
        View root = activity.getWindow().getDecorView();
        assertNotNull(TestSteps.waitForText(root, "数据技能套餐"));
        assertNotNull(TestSteps.findText(root, "¥129"));
        assertNotNull(TestSteps.findText(root, "省29元"));
        assertNotNull(TestSteps.findText(root, "Python 数据分析实战"));
        assertEquals("立即购买", buy().getText().toString());

        // Signed in and not owning 3001, the tap starts checkout with the package id as a
        // one-element course_ids array and the package flag set.
        buy().performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertArrayEquals(new String[]{"3001"}, checkout.getStringArrayExtra("course_ids"));
        assertTrue(checkout.getBooleanExtra("is_course_package", false));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.common_recyclerview);
        // Scrolling to the last item binds the footer of suggested packages; idle lets the pending
        // work on the main looper run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSteps.idle();
        ViewGroup flex = (ViewGroup) activity.findViewById(R.id.package_detail_footer_flex);
        // The first suggestion is expected to link to package 3002.
        flex.getChildAt(0).performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals("3002", other.getStringExtra("package_id"));
        // The suggestion's intent is delivered to the same activity, which must then show package
        // 3002 in the same window.
        controller.newIntent(other);
        assertNotNull(TestSteps.waitForText(root, "职场进阶套餐"));
    }

    @Test
    public void notBoughtOffersBuyingAndBoughtShowsPurchasedAfterPaying() {
        // No sign-in happens before this open, so the first buy tap must start nothing.
        open("3001");
        assertNotNull(TestSteps.waitForText(activity.getWindow().getDecorView(), "数据技能套餐"));
        buy().performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSteps.signIn("10001");
        buy().performClick();
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        // An order for package 3001 and user 10001 is inserted straight into the backend under its
        // lock, then marked paid, so the next load finds the package bought.
        synchronized (server) {
            JsonObject order = new JsonObject();
            order.addProperty("did", "889001");
            order.addProperty("userId", "10001");
            JsonArray packs = new JsonArray();
            packs.add("3001");
            order.add("packIds", packs);
            server.list("orders").add(order);
        }
        assertTrue(server.markOrderPaid("889001"));
        // The checkout intent is answered with result code 257; only after this does the button
        // switch to 已购买.
        shadowOf(activity).receiveResult(checkout, 257, null);
        assertNotNull(TestSteps.waitForText(buy(), "已购买"));
        assertFalse(buy().isClickable());
    }
}
