package com.evvifen.student.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.personal.UserInfoBean;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * What the forum tests share: a signed-in user as the app keeps it, a bounded wait that lets the
 * main looper and the stand-in run, and a look-up of the text a screen shows.
 */
public final class BbsTestSupport {

    private BbsTestSupport() {
    }

    /** A condition the wait checks after each turn of the main looper. */
    public abstract static class Until {
        public abstract boolean done();
    }

    /** The user's login as the app stores it, with the user info the stand-in holds. */
    public static void signIn(BackendServer server, String userId) {
        CtoApplication app = CtoApplication.getInstance();
        app.getNormalPrefs().setLogin(true);
        app.setUserId(userId);
        synchronized (server) {
            app.setUserInfo(new Gson().fromJson(server.userById(userId).toString(), UserInfoBean.class));
        }
    }

    /** Runs the main looper (also its delayed tasks) until the condition holds, at most 10 s. */
    public static boolean waitUntil(Until until) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (until.done()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return until.done();
    }

    /** Waits until the view is shown. */
    public static boolean waitShown(final View view) {
        return waitUntil(new Until() {
            @Override
            public boolean done() {
                return view.isShown();
            }
        });
    }

    /** Waits until a shown view of root contains this text. */

    public static TextView waitForText(final View root, final String text) {
        waitUntil(new Until() {
            @Override
            public boolean done() {
                return findText(root, text) != null;
            }
        });
        return findText(root, text);
    }

    /** The shown TextView under root whose text contains text, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {

            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
