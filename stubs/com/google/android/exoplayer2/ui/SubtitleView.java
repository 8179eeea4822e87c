/* Stand-in for ExoPlayer r2.0 SubtitleView (outside library): a plain view; the stand-in renders no subtitles. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public class SubtitleView extends View {
    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserDefaultStyle() {
    }

    public void setUserDefaultTextSize() {
    }

    public void onCues(List<Cue> cues) {
    }
}
