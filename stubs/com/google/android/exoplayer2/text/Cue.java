package com.google.android.exoplayer2.text;

/** Stand-in for ExoPlayer r2.0 Cue (outside library): one subtitle line. */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
