/*
 * Shows one chapter row in a download list: a checkbox, an index, a title, a circular pause and
 * progress control, and two status texts. initView looks up the children, then applies the initial
 * check, title and progress values from XML attributes through the same setters callers use later.
 * setDownloadState maps a numeric state to texts, colours and a progress-control mode.
 * setProgressOfBar moves the ring and writes a percentage into the state text. Many setters do
 * nothing when their view was not found, but setProgressOfBar, isItemChecked, setIndexInList and
 * setDownloadState use the views directly.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.views.progress.CircleProgress;

/**
 * 课程视频 选中状态/进度/ 复选框 视图
 *
 */
public class DownloadChapterView extends LinearLayout {
    private         CustomCheckBox              checkBox;
    private         CircleProgress              pauseProgress;
    private         TextView                    indexTv;
    private         TextView                    titleTv;
    private         TextView                    progressTv;
    private         TextView                    stateTv;
    private         View                        pauseContainer;
    public DownloadChapterView(Context context) {
        super(context);
        initView(null, 0);
    }
    public DownloadChapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }
    public DownloadChapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }
    private void initView(AttributeSet attrs, int defStyle){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.downloading_custom_view_ll,this,true);
        // The lookups are wrapped in a try, so a failed cast is printed and any fields after it
        // stay null; the null-checking setters below tolerate that.
        try {
            checkBox            = (CustomCheckBox) rootView.findViewById(R.id.downloading_item_custom_view_checkbox);
            titleTv             = (TextView) rootView.findViewById(R.id.downloading_item_custom_title);
            progressTv          = (TextView) rootView.findViewById(R.id.downloading_item_custom_progress);
            stateTv             = (TextView) rootView.findViewById(R.id.downloading_item_custom_state);
            pauseContainer      = rootView.findViewById(R.id.downloading_item_custom_pause_container);
            // The last two lookups search this view, which is the same tree as rootView because
            // attachToRoot is true.
            pauseProgress       = (CircleProgress) findViewById(R.id.downloading_item_custom_pause);
            indexTv             = (TextView) findViewById(R.id.downloading_item_custom_index);
        }catch (Exception e){
            e.printStackTrace();
        }

        TypedArray ta = null;
        try {
            // Index 1 holds the checked state and index 0 the checkbox visibility, and both
            // default to false. So an item with no attributes is unchecked and its checkbox is
            // GONE.
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadingItemCustom, defStyle, 0);
            // checked state
            boolean isChecked = ta.getBoolean(1,false);
            setCheckItem(isChecked);
            //checkbox visibility
            boolean isVisibility = ta.getBoolean(0,false);
            setCheckBoxVisibility(isVisibility);
            //title
            String title = ta.getString(5);
            setTitleText(title);
            //progress of progressBar
            String progressText = ta.getString(4);
            setProgressTv(progressText);
            // The integer attribute is widened to float for setProgressOfBar. Index 3 defaults to
            // 0, which gives a state text of 0.00% when the view is created.
            int progress = ta.getInteger(3,0);
            setProgressOfBar(progress);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Recycle has its own try so that a failure there cannot escape the constructor.
            try {
                if (ta != null){
                    ta.recycle();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停/下载按钮 点击监听
     * @param onClickListener
     */
    public void setPauseBtnListener(OnClickListener onClickListener){
        if (pauseContainer != null){
            pauseContainer.setOnClickListener(onClickListener);
        }
    }
    /**
     * 设置checkBox 是否勾选
     * @param check
     */
    public void setCheckItem(boolean check){
        if (checkBox != null){
            checkBox.setChecked(check);
        }
    }

    /**
     * checkbox visibility
     * @param visibility
     */
    public void setCheckBoxVisibility(boolean visibility){
        if (checkBox != null){
            checkBox.setVisibility(visibility?VISIBLE:GONE);
        }
    }

    /**
     * 设置 标题
     * @param title
     */
    public void setTitleText(String title){
        if (titleTv != null){
            // Null becomes an empty string, so a missing title clears the view.
            title = title==null?"":title;
            titleTv.setText(title);
        }
    }

    /**
     * 设置 ProgressText
     * @param progressText
     */
    public void setProgressTv(String progressText){
        if (progressTv != null){
            progressText = progressText == null?"":progressText;
            progressTv.setText(progressText);
        }
    }

    /**
     * 设置 进度 TV 的可见性
     * @param visibility true 可见
     */
    public void setProgressTvVisibility(boolean visibility){
        if (progressTv != null){
            progressTv.setVisibility(visibility?VISIBLE:GONE);
        }
    }
    /**
     * 设置进度条 进度
     * @param progress
     */
    public void setProgressOfBar(float progress){
        pauseProgress.setProgress(progress);
        // Formats to two decimals using the default locale, so 12.5 becomes "12.50%" and some
        // locales use a comma as separator. This overwrites any state label set by
        // setDownloadState.
        stateTv.setText(String.format("%.2f", progress)+"%");
    }

    /**
     * 判断当前 checkBox 是否被选中
     * @return
     */
    public boolean isItemChecked(){
        return checkBox.isChecked();
    }

    public void setDownloadState(int downloadState) throws Exception{
        // Each call first restores a clickable, visible pause container and the grey progress
        // colour, so an error colour or hidden container from an earlier state does not carry
        // over. A state outside 0 to 8 gets only this reset.
        pauseContainer.setClickable(true);
        pauseContainer.setVisibility(VISIBLE);
        progressTv.setTextColor(0xFFA4A4A4);
        // progress modes: 1 downloading, 2 paused, 3 waiting
        switch (downloadState){
            case 0:
                progressTv.setText("");
                stateTv.setText(R.string.download_custom_state_waiting);
                pauseProgress.setMode(3);
                break;
            case 1:
                // States 1 and 4 do not touch the state text, so it keeps the percentage or label
                // written before.
                progressTv.setText(R.string.loading_source);
                pauseProgress.setMode(1);
                break;
            case 2:
                pauseProgress.setMode(2);
                stateTv.setText(R.string.download_custom_state_paused);
                break;
            case 3:
                stateTv.setText(R.string.notification_download_complete);
                // A finished download hides the pause control entirely and forces the progress
                // text to be visible.
                pauseContainer.setVisibility(GONE);
                pauseProgress.setMode(1);
                setProgressTvVisibility(true);
                break;
            case 4:
                pauseProgress.setMode(1);
                break;
            case 5:
                // States 5 to 8 share the red text colour and the paused mode and label; they
                // differ only in the message shown.
                progressTv.setTextColor(0xFFCC0000);
                stateTv.setText(R.string.download_custom_state_paused);
                progressTv.setText(R.string.download_error_please_try_again);
                pauseProgress.setMode(2);
                setProgressTvVisibility(true);
                break;
            case 6:
                progressTv.setTextColor(0xFFCC0000);
                progressTv.setText(R.string.notice_download_faile_by_change_path);
                pauseProgress.setMode(2);
                stateTv.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                break;
            case 7:
                progressTv.setTextColor(0xFFCC0000);
                progressTv.setText(R.string.notice_download_faile_by_space_shortage);
                pauseProgress.setMode(2);
                stateTv.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                break;
            case 8:
                progressTv.setTextColor(0xFFCC0000);
                progressTv.setText(R.string.notice_download_faile_by_storage_removed);
                pauseProgress.setMode(2);
                stateTv.setText(R.string.download_custom_state_paused);
                setProgressTvVisibility(true);
                break;
        }
    }
    public void setIndexInList(String index){
        // Example: "3" becomes "3."; string concatenation turns a null index into "null.".
        indexTv.setText(index+".");
    }
    private void setErrorText(String statusCode,String errorMsg){
        if (!TextUtils.isEmpty(statusCode)){
            // Codes are matched as strings. An empty code, or one not listed, leaves the progress
            // text unchanged.
            switch (statusCode){
                case "400":
                    progressTv.setText("无效请求");
                    break;
                case "401":
                    progressTv.setText("未授权请求");
                    break;
                case "403":
                    progressTv.setText("服务器拒绝");
                    break;
                case "404":
                    progressTv.setText("文件找不到");
                    break;
                case "408":
                    progressTv.setText("请求超时");
                    break;
                case "416":
                    progressTv.setText(R.string.download_error_please_try_again);
                    break;
                case "500":
                    progressTv.setText("服务器内部错误");
                    break;
                case "502":
                    progressTv.setText("无效网关");
                    break;
                case "503":
                    progressTv.setText("服务不可用");
                    break;
                case "504":
                    progressTv.setText("网关超时");
                    break;
                // "-1" and "0" share the generic retry message that "416" also uses.
                case "-1":
                case "0":
                    progressTv.setText(R.string.download_error_please_try_again);
                    break;
                case "304":
                    progressTv.setText("[304] Not Modified");
                    break;
                case "307":
                    progressTv.setText("临时重定向");
                    break;
            }
        }
    }
}
