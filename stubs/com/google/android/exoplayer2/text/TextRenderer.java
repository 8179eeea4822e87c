/* Stand-in for ExoPlayer r2.0 TextRenderer (outside library): its Output interface. */
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {
    public interface Output {
        void onCues(List<Cue> cues);
    }

    private TextRenderer() {
    }
}
