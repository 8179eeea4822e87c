package com.evvifen.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The steps the tests share: a user signed in as a login leaves the app, the active network,
 * bounded waits that run the main looper (with its delayed tasks) while the stand-in answers on
 * okhttp threads, and what a user sees and does on a screen.
 */
public final class TestSteps {
    /** One turn of a wait: this much app time on the main looper, then this much real time. */
    private static final long STEP_MS = 50;
    private static final long SLEEP_MS = 25;
    /** A wait gives up after this many turns (15 s of real time at least). */
    private static final int TURNS = 600;

    private TestSteps() {
    }

    /** A condition a wait checks after each turn of the main looper. */
    public interface Until {
        boolean done();
    }

    /** The login as the app stores it, with the user info the stand-in holds for userId. */
    public static void signIn(String userId) {
        CtoApplication app = CtoApplication.getInstance();
        app.setUserInfo(new Gson().fromJson(user(userId).toString(), UserInfoBean.class));
        app.setUserId(userId);
        app.getNormalPrefs().setLogin(true);
    }

    public static void signOut() {
        CtoApplication.getInstance().setUserId("");
        CtoApplication.getInstance().getNormalPrefs().setLogin(false);
    }

    /** The stand-in's user, to read or change its state. */
    public static JsonObject user(String userId) {
        synchronized (TestBackend.server) {
            return TestBackend.server.userById(userId);
        }
    }

    /** Makes Wi-Fi or mobile data (ConnectivityManager.TYPE_*) the active network. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (null: never); false when it never does. */
    private static boolean turn(Until until, long turns) {
        for (long i = 0; i < turns; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
            if (until != null && until.done()) {
                return true;
            }
            try {
                Thread.sleep(SLEEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return until != null && until.done();
    }

    public static boolean waitUntil(Until until) {
        return turn(until, TURNS);
    }

    /** Lets the main looper run ms of app time while the stand-in answers. */
    public static void run(long ms) {
        turn(null, ms / STEP_MS);
    }

    /** About a second, for answers that show nothing new. */
    public static void settle() {
        run(1000);
    }

    public static boolean waitShown(final View view) {
        return waitUntil(new Until() {
            @Override
            public boolean done() {
                return view.isShown();
            }
        });
    }

    public static boolean waitFinished(final Activity activity) {
        return waitUntil(new Until() {
            @Override
            public boolean done() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the latest toast shows text; fails the test when it never does. */
    public static void waitToast(final String text) {
        waitUntil(new Until() {
            @Override
            public boolean done() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the list holds count rows. */
    public static boolean waitForCount(final RecyclerView list, final int count) {
        return waitUntil(new Until() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Waits until a shown view of root contains this text, and returns it (or null). */
    public static TextView waitForText(final View root, final String text) {
        final TextView[] found = new TextView[1];
        waitUntil(new Until() {
            @Override
            public boolean done() {
                found[0] = findText(root, text);
                return found[0] != null;
            }
        });
        return found[0];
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

    /** Scrolls the list row by row until a shown row holds text; that view, or null. */
    public static TextView scrollTo(final RecyclerView list, final String text) {
        final TextView[] found = new TextView[1];
        waitUntil(new Until() {
            @Override
            public boolean done() {
                for (int i = 0; found[0] == null && i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    idle();
                    found[0] = findText(list, text);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Scrolls the list to its end and lets the scroll listeners run. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 10);
        idle();
    }

    /** The child of list that holds view. */
    public static View rowOf(View list, View view) {
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Types text into a field of the activity. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text a view of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the nearest clickable view from view up to its list row, as a tap does; a tap on a
     * row that is not clickable does nothing.
     */
    public static void click(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        }
        idle();
    }

    /** A finger down and up on the middle of view, sent through root (past a double-tap window). */
    public static void tap(View root, View view) {
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /** Waits for the next activity the given one starts, and returns its intent (or null). */
    public static Intent waitStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(new Until() {
            @Override
            public boolean done() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * A picture in the gallery, as a picker hands it back. The app keeps its storage path in a
     * constant made once per run, while each test gets a new external directory: the storage (and
     * the file provider's roots) point back at it first.
     */
    public static Uri pickedImage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constant.EXTERNAL_PATH).getParent().getParent().getParent());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(picked);
    }

    /** Starts the activity that an intent of the app names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
