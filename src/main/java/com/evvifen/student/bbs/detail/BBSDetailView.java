/*
 * Compound view for the head of a forum thread: it inflates a layout holding the title, author,
 * counters, action buttons and an HTML body web view. The owner fills it through the setters and
 * wires the web view with setupWebView before content is set. Taps on delete, sort-order and refer
 * are sent to one OnDetailListener. release tears the web view down; after it, any method that
 * touches the web view will fail, since the field is null.
 */
package com.evvifen.student.bbs.detail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.CircleImageView;

public class BBSDetailView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView postTimeView;
    private CircleImageView authorHeadView;
    private TextView authorView;
    private TextView authorLevelView;
    private TextView readCountView;
    private TextView reviewCountView;
    private View deleteView;

    private BBSDetailWebView webView;
    private OnDetailListener detailListener;

    public BBSDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * Views are looked up right after inflating into this layout with attachToRoot true, so every
     * id must exist in bbs_detail_view_layout or a later call will fail. Only the sort, delete and
     * refer views get this class as their click listener; onClick routes them by id.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bbs_detail_view_layout, this, true);
        titleView = (TextView) findViewById(R.id.bbs_detail_title);
        authorLevelView = (TextView) findViewById(R.id.bbs_detail_author_level);
        postTimeView = (TextView) findViewById(R.id.bbs_detail_post_time);
        authorHeadView = (CircleImageView) findViewById(R.id.bbs_detail_author_iv);
        authorView = (TextView) findViewById(R.id.bbs_detail_author);
        readCountView = (TextView) findViewById(R.id.bbs_detail_read_count_tv);
        reviewCountView = (TextView) findViewById(R.id.bbs_detail_review_count_tv);
        deleteView = findViewById(R.id.bbs_detail_delete);
        View referView = findViewById(R.id.bbs_detail_refer);
        TextView sortView = (TextView) findViewById(R.id.bbs_detail_order);

        sortView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        referView.setOnClickListener(this);
        webView = (BBSDetailWebView) findViewById(R.id.bbs_detail_web);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Passes the layout width used to scale cached images, the handler for links tapped in the
     * body, and the image-tap listener for the JavaScript bridge. Call it before setContent so the
     * first render already has them.
     */
    public void setupWebView(int maxWidth, BBSDetailWebView.OnUrlClickListener urlClickListener,
        DetailJSBridge.ImageClickListener jsClickListener){
        webView.setMaxWidth(maxWidth);
        webView.setBBSDetailWebListener(urlClickListener);
        webView.setJsBridge(jsClickListener);
    }

    public void setWebLayoutParams(LayoutParams p){
        webView.setLayoutParams(p);

    }
    /**
     * The body is rewritten for lazy image loading and wrapped in a full page before loading; null
     * is shown as empty.
     */
    public void setContent(String body) {
        webView.setHtml(body);
    }


    /**
     * GONE rather than INVISIBLE, so a hidden delete button takes no space in the row.
     */
    public void setDeletable(boolean deletable) {
        deleteView.setVisibility(deletable ? VISIBLE : GONE);
    }

    public void setBbsTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Glide decodes the avatar at 200 by 200 pixels. The level label is set here to the fixed
     * first-floor string, because the thread author is always shown as the first floor.
     */
    public void setAuthorHead(String url) {
        Glide.with(getContext()).load(url).apply(new RequestOptions().override(200, 200))
            .into(
                authorHeadView);
        authorLevelView.setText(R.string.bbs_floor_first);
    }

    public void setAuthorName(String name) {
        authorView.setText(name);
    }

    public void setOnDetailListener(OnDetailListener listener) {
        this.detailListener = listener;
    }

    public void setPostTime(String postTime) {
        postTimeView.setText(postTime);
    }

    /**
     * Blanks the page, stops loading and clears both clients before destroying the web view, so no
     * callback reaches this view afterwards. Any exception is printed and swallowed, so a failed
     * teardown does not crash the caller.
     */
    public void release() {
        try {
            removeAllViews();
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Clicks with no listener set are ignored; ids other than the three wired in initViews
        // fall through to default.
        switch (view.getId()) {
            case R.id.bbs_detail_delete:
                if (detailListener != null) {
                    detailListener.onDeleteClick();
                }
                break;
            case R.id.bbs_detail_order:
                if (detailListener != null) {
                    detailListener.onDetailOrderClick(view);
                }
                break;
            case R.id.bbs_detail_refer:
                if(detailListener != null){
                    detailListener.onReferClick();
                }
                break;
            default:
                break;
        }
    }

    public void setReadCount(String readCount) {
        readCountView.setText(readCount);
    }

    public void setReviewCount(String reviewCount) {
        reviewCountView.setText(reviewCount);
    }

    /**
     * Implemented by the screen to act on the three header buttons; the order callback receives
     * the clicked view so a popup can anchor to it.
     */
    public interface OnDetailListener {

        void onDeleteClick();

        void onReferClick();

        void onDetailOrderClick(View view);
    }

}
