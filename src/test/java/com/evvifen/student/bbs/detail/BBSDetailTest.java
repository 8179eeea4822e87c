/*
 * Opens BBSDetailActivity for thread 7001 as a chosen user and waits until the first floor ("1楼:")
 * shows. The tests then work the comment list through the activity's commentAdapter, its popups
 * and the body's WebViewClient. Results are checked both on screen and in the thread's "posts"
 * array on the backend. setUp only starts the backend and open signs in, so each test picks its
 * user; any change to the backend's data is made before open so the first load sees it.
 */
package com.evvifen.student.bbs.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.TestBackend;
import com.evvifen.student.TestSteps;
import com.evvifen.student.bbs.detail.comment.BlankWebView;
import com.evvifen.student.bbs.detail.comment.OrderedListMarginSpan;
import com.evvifen.student.bbs.detail.comment.TableDrawSpan;
import com.evvifen.student.bbs.detail.comment.TextLinkSpan;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** A thread with its comments: order, reply, delete, blocked accounts. */
@RunWith(RobolectricTestRunner.class)
public class BBSDetailTest {
    private BackendServer server;

    @Before
    public void setUp() {
        // No sign-in here: open does it, with the user the test needs.
        server = TestBackend.start();
    }

    private BBSDetailActivity open(String userId, String threadId) {
        // Sign-in comes before the build so the activity starts as this user.
        TestSteps.signIn(userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class);
        intent.putExtra("article_id", threadId);
        BBSDetailActivity activity = Robolectric.buildActivity(BBSDetailActivity.class, intent).setup().get();
        // The first floor showing is the sign that the comments have loaded, and every test relies
        // on it.
        assertNotNull(TestSteps.waitForText(root(activity), "1楼:"));
        return activity;
    }

    private static View root(BBSDetailActivity activity) {
        // The decor view, so searches cover the whole window and not only the content.
        return activity.getWindow().getDecorView();
    }

    /**
     * The popup shown last anywhere in the app; comparing it by identity tells whether a new one
     * opened.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Looks the thread up by threadId under the server's lock and returns its comments array.
     */
    private JsonArray posts(String threadId) {
        synchronized (server) {
            return server.find("threads", "threadId", threadId).getAsJsonArray("posts");
        }
    }

    /** The row of the comment list showing text, as the list lays it out. */
    private static View row(BBSDetailActivity activity, String text) {
        // The text's grandparent is taken as the row, which holds the refer and delete buttons.
        return (View) TestSteps.waitForText(activity.findViewById(R.id.bbs_review_list), text).getParent().getParent();
    }

    private static String firstComment(BBSDetailActivity activity) {
        // Builds row 0 afresh from the adapter with no view to reuse, so the result follows the
        // adapter's data whatever the list has laid out.
        View row = activity.commentAdapter.getView(0, null, (ListView) activity.findViewById(R.id.bbs_review_list));
        return ((TextView) row.findViewById(R.id.bbs_comment_item_user)).getText().toString();
    }

    @Test
    public void commentsComeInEitherOrder() {
        final BBSDetailActivity activity = open("10002", "7001");
        assertNotNull(TestSteps.findText(root(activity), "Java 学习路线求推荐"));
        // By default user 10002 sees the first floor first.
        assertEquals("1楼:会员小红", firstComment(activity));

        TextView order = (TextView) activity.findViewById(R.id.bbs_detail_order);
        order.performClick();
        // The order control opens a popup whose content is a list; item 1, the second choice, is
        // clicked.
        ListView items = (ListView) latestPopup().getContentView();
        items.getAdapter().getView(1, null, items).performClick();

        // The new order comes through the looper, so the test waits until 2楼 is first; the label
        // then names the order chosen.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return firstComment(activity).startsWith("2楼:小明同学");
            }
        }));
        assertEquals("按时间倒序", order.getText().toString());
    }

    @Test
    public void linksInTheBodyOpenAThreadOrTheBrowser() {
        BBSDetailActivity activity = open("10002", "7001");
        WebView body = (WebView) activity.findViewById(R.id.bbs_detail_web);
        WebViewClient client = shadowOf(body).getWebViewClient();

        // A link of the form thread-<id>-1.html opens another detail screen for that id, here
        // 7002.
        client.shouldOverrideUrlLoading(body, "http://bbs.academy.example/thread-7002-1.html");
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("7002", thread.getStringExtra("article_id"));

        // Any other web link goes to the browser as ACTION_VIEW with the same address.
        client.shouldOverrideUrlLoading(body, "https://www.example.org/page");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/page", browser.getDataString());

        // a link that no installed app opens leaves the thread shown
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an activity that nothing resolves throws; the thread
        // must stay open regardless.
        client.shouldOverrideUrlLoading(body, "tel:10086");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void replyToACommentGoesToTheThreadWithItsQuote() throws Exception {
        BBSDetailActivity activity = open("10002", "7001");
        // The refer button of the first floor opens the reply popup, with a header quoting 会员小红.
        row(activity, "1楼:会员小红").findViewById(R.id.bbs_comment_item_refer).performClick();
        View popup = latestPopup().getContentView();
        assertNotNull(TestSteps.findText(popup, "原贴由 会员小红 于"));
        // a picture goes in, and the reply is sent before the cursor is put after it
        final EditText input = (EditText) popup.findViewById(R.id.bbs_send_comment_et);
        popup.findViewById(R.id.bbs_comment_insert_img).performClick();
        // The picker's intent is answered with a saved PNG, as a gallery would return it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(TestSteps.pickedImage()));
        // The inserted picture counts as one character of the input, so a length of 1 means it
        // arrived.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return input.length() == 1;
            }
        }));
        input.append("一起加油");
        popup.findViewById(R.id.bbs_send_comment_send).performClick();

        final BBSDetailActivity shown = activity;
        // Two comments plus the reply: the list grows to three once the backend has stored it.
        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return shown.commentAdapter.getCount() == 3;
            }
        }));
        TestSteps.settle(); // the cursor is put back in the emptied input
        View added = activity.commentAdapter.getView(2, null, (ListView) activity.findViewById(R.id.bbs_review_list));
        String text = ((TextView) added.findViewById(R.id.bbs_comment_item_html)).getText().toString().trim();
        // The new row shows the quoted comment's text first and the typed text last.
        assertTrue("the reply shows under its quote", text.startsWith("先把基础语法") && text.endsWith("一起加油"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        JsonElement last = posts("7001").get(posts("7001").size() - 1);
        // On the backend the reply records the quoted comment's id, 70012, and the signed-in user.
        assertEquals("70012", last.getAsJsonObject().get("quoteId").getAsString());
        assertEquals("10002", last.getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void replyOpensWhenTheCommentTimeIsNotANumber() {
        synchronized (server) {
            // A commentTime that is not a number must not stop the reply popup from opening.
            posts("7001").get(0).getAsJsonObject().addProperty("commentTime", "");
        }
        BBSDetailActivity activity = open("10002", "7001");
        row(activity, "1楼:会员小红").findViewById(R.id.bbs_comment_item_refer).performClick();
        assertNotNull(TestSteps.findText(latestPopup().getContentView(), "原贴由 会员小红"));
    }

    @Test
    public void tableOfACommentOpensOnItsOwnPage() {
        synchronized (server) {
            // One table and a two-item ordered list, to check the spans the comment text gets.
            posts("7001").get(0).getAsJsonObject().addProperty("content",
                    "<p>见下表</p><table><tr><td>A1</td></tr></table><ol><li>一</li><li>二</li></ol>");
        }
        BBSDetailActivity activity = open("10002", "7001");
        TextView html = (TextView) activity.commentAdapter.getView(0, null, (ListView) activity.findViewById(R.id.bbs_review_list))
                .findViewById(R.id.bbs_comment_item_html);
        Spanned text = (Spanned) html.getText();
        // The table gives one draw span and one link, and each list item gets its own margin span.
        assertEquals(1, text.getSpans(0, text.length(), TableDrawSpan.class).length);
        assertEquals(2, text.getSpans(0, text.length(), OrderedListMarginSpan.class).length);
        TextLinkSpan[] links = text.getSpans(0, text.length(), TextLinkSpan.class);
        assertEquals(1, links.length);

        // Clicking the link opens BlankWebView with just the table's HTML.
        links[0].onClick(html);
        Intent table = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlankWebView.class.getName(), table.getComponent().getClassName());
        assertEquals("<table><tr><td>A1</td></tr></table>", table.getStringExtra(BlankWebView.TABLE_HTML_EXTRA));
    }

    @Test
    public void ownCommentIsDeleted() {
        BBSDetailActivity activity = open("10002", "7001");
        // Deleting floor 1 as 10002 leaves only the post with pid 70013 on the backend.
        row(activity, "1楼:会员小红").findViewById(R.id.bbs_comment_item_delete).performClick();

        assertTrue(TestSteps.waitUntil(new TestSteps.Until() {
            @Override
            public boolean done() {
                return posts("7001").size() == 1;
            }
        }));
        assertEquals("70013", posts("7001").get(0).getAsJsonObject().get("pid").getAsString());
    }

    @Test
    public void blockedAccountIsToldAndGetsNoInput() {
        // Opened as 10003, the account this test expects to be blocked.
        BBSDetailActivity activity = open("10003", "7001");
        // The popup before the tap; finding the same one afterwards shows that no comment input
        // opened.
        PopupWindow before = latestPopup();
        activity.findViewById(R.id.bbs_detail_comment).performClick();

        assertEquals(activity.getString(R.string.bbs_block), ShadowToast.getTextOfLatestToast());
        assertTrue(latestPopup() == before);
    }

    @Test
    public void commentsWithoutAListKeepTheThreadShown() throws Exception {
        BBSDetailActivity activity = open("10002", "7001");
        // A comments object without a list, fed straight to a new presenter for this activity,
        // must leave the list and its comments shown as they were, with no loading view.
        new DetailPresenterImpl(activity).parseComments(new JSONObject("{\"comments\":{\"pageNum\":\"1\"}}"));
        TestSteps.idle();
        assertTrue(activity.findViewById(R.id.bbs_review_list).isShown());
        assertFalse(activity.findViewById(R.id.LoadingView).isShown());
        assertEquals("1楼:会员小红", firstComment(activity));
    }
}
