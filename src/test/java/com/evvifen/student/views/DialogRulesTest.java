/*
 * Exercises ConfirmDialog and LearnCodePopup on a bare AppCompatActivity. One Recorder implements
 * both callback interfaces and logs each call as a string in events, so tests check the last entry
 * or the whole ordered list. Dialogs come from ShadowDialog.getLatestDialog and popups from the
 * latest popup window. Their views are driven by clicks and setText, which runs the listeners that
 * enable OK, format codes and show errors.
 */
package com.evvifen.student.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestSteps;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.popup.LearnCodePopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the shared dialogs hold: the abandon-payment reason, the cancel listeners of the
 * confirm dialog, and the learn-code popup's code formats.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private class Recorder implements ConfirmDialog.DialogResultCallback, LearnCodePopup.ConfirmListener {
        @Override
        public void onResult(int position, String reason) {
            events.add("result " + position + " " + reason);
        }

        @Override
        public void onClickOKButton() {
            events.add("ok");
        }

        @Override
        public void onClickCancelButton() {
            events.add("cancel");
        }

        @Override
        public void onCodeConfirmed(String code) {
            events.add("code " + code);
        }

        @Override
        public void onDismissed() {
            events.add("dismissed");
        }
    }

    private static void pick(ListView list, int position) {
        // Passes a view built by the adapter and the position as both position and id, firing the
        // list's item-click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Depth-first in child order; returns the first EditText found, or null if there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void reasonOkNeedsAListedReasonOrOtherWithTwoToThirtyCharacters() {
        new ConfirmDialog(activity, "放弃支付", true, null, "确定", "取消", new Recorder()).show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSteps.idle();
        View ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ListView list = dialog.getListView();
        EditText reason = findEdit(dialog.getWindow().getDecorView());
        // OK stays disabled until a reason is chosen.
        assertFalse(ok.isEnabled());
        pick(list, 1);
        assertTrue(ok.isEnabled());
        // "other" (item 4) makes the typed text count
        pick(list, 4);
        assertFalse(ok.isEnabled());
        // One character is below the two-character minimum.
        reason.setText("贵");
        assertFalse(ok.isEnabled());
        reason.setText("太贵了");
        assertTrue(ok.isEnabled());
        // Longer than thirty characters, so OK is disabled again.
        reason.setText("这门课的价格比我预想的高出很多，等以后打折的时候再来买吧，谢谢你们的理解");
        assertFalse(ok.isEnabled());
        reason.setText("等打折再买");
        // The result reports the position of "other" and the typed text, not the list label.
        ok.performClick();
        TestSteps.idle();
        assertEquals("result 4 等打折再买", events.get(events.size() - 1));
    }

    @Test
    public void cancelListenersSetAfterConstructionFire() {
        ConfirmDialog plain = new ConfirmDialog(activity, "提示", "请先登录", "确定", "取消", new Recorder());
        plain.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                events.add("back");
            }
        });
        plain.show();
        // cancel() must reach the listener set after construction, the way the back key would.
        ShadowDialog.getLatestDialog().cancel();
        TestSteps.idle();
        ConfirmDialog other = new ConfirmDialog(activity, "提示", "继续播放？", "确定", "取消", new Recorder());
        other.setCancelListener(new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                events.add("declined");
            }
        });
        other.show();
        ShadowDialog.getLatestDialog().cancel();
        TestSteps.idle();
        // The order shows each listener fired exactly once, one for each dialog.
        assertEquals("[back, declined]", events.toString());
    }

    @Test
    public void couponCodeIsGroupedByFourAndMustBeComplete() {
        LearnCodePopup popup = new LearnCodePopup(activity, 19);
        popup.setListener(new Recorder());
        popup.showAtBottom(activity.getWindow().getDecorView());
        View content = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        EditText code = (EditText) content.findViewById(R.id.active_pop_code_et);
        TextView error = (TextView) content.findViewById(R.id.active_pop_error_tv);
        // past 16 letters and digits the rest is cut
        code.setText("abcd1234efgh5678xyz");
        // A dash goes after every four characters; the 19 characters are cut to 16.
        assertEquals("abcd-1234-efgh-5678", code.getText().toString());
        code.setText("ABCD1234EF");
        assertEquals("ABCD-1234-EF", code.getText().toString());
        // Ten of sixteen characters are incomplete, so the error shows and no code event is
        // logged.
        content.findViewById(R.id.active_pop_confirm_btn).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        code.append("GH5678");
        assertEquals("ABCD-1234-EFGH-5678", code.getText().toString());
        // Reaching 16 characters hides the error again.
        assertEquals(View.INVISIBLE, error.getVisibility());
        content.findViewById(R.id.active_pop_confirm_btn).performClick();
        assertEquals("code ABCD-1234-EFGH-5678", events.get(events.size() - 1));
    }

    @Test
    public void learnCodeTakesTwelveOrThirteenAndFillsFromTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text carries spaces and a newline; the popup trims them when it fills the
        // field.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", " A1B2C3D4E5F6 \n"));
        LearnCodePopup popup = new LearnCodePopup(activity, -1);
        popup.setListener(new Recorder());
        popup.showAtCenter(activity.getWindow().getDecorView());
        View content = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        EditText code = (EditText) content.findViewById(R.id.active_pop_code_et);
        assertEquals("A1B2C3D4E5F6", code.getText().toString());
        // Empty and 11-character codes are rejected; 12 and 13 characters pass without dashes, so
        // only two events are logged.
        code.setText("");
        content.findViewById(R.id.active_pop_confirm_btn).performClick();
        code.setText("A1B2C3D4E5F");
        content.findViewById(R.id.active_pop_confirm_btn).performClick();
        code.setText("A1B2C3D4E5F6");
        content.findViewById(R.id.active_pop_confirm_btn).performClick();
        code.setText("A1B2C3D4E5F6G");
        content.findViewById(R.id.active_pop_confirm_btn).performClick();
        assertEquals("[code A1B2C3D4E5F6, code A1B2C3D4E5F6G]", events.toString());
        // a confirmed code leaves the popup to its listener
        assertTrue(popup.isShowing());
    }
}
