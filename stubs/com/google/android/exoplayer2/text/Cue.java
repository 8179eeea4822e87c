/* Stand-in for ExoPlayer r2.0 Cue (outside library): one subtitle line. */
package com.google.android.exoplayer2.text;

public class Cue {
}
