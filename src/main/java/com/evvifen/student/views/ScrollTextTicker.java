/*
 * A Runnable that moves a ScrollTextView on to its next texts, starts its fade animation and posts
 * itself again 5000 ms later for as long as the view's animating flag stays true.
 */
package com.evvifen.student.views;

import android.text.TextUtils;

class ScrollTextTicker implements Runnable {
    final ScrollTextView scrollText;

    ScrollTextTicker(ScrollTextView scrollText) {
        this.scrollText = scrollText;
    }

    @Override
    public void run() {
        scrollText.nextTopText = scrollText.currentTopText;
        scrollText.nextBottomText = scrollText.currentBottomText;
        scrollText.getNextString();
        // Only the two top strings are shortened, with an ellipsis at the end to fit textWidth;
        // the bottom strings are left as they are.
        if (scrollText.textWidth != -1) {
            scrollText.currentTopText = TextUtils.ellipsize(scrollText.currentTopText, scrollText.textPaint,
                    scrollText.textWidth,
                    TextUtils.TruncateAt.END).toString();
            scrollText.nextTopText = TextUtils.ellipsize(scrollText.nextTopText, scrollText.textPaint,
                    scrollText.textWidth,
                    TextUtils.TruncateAt.END).toString();
        }
        scrollText.startFadeAnimation();
        // Dropping any copy already queued before posting keeps repeated starts from stacking
        // ticks and speeding up the rotation.
        scrollText.removeCallbacks(this);
        if (scrollText.animating) {
            scrollText.postDelayed(this, 5000);
        }
    }
}
