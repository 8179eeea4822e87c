package com.evvifen.student;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.download.DlTestSupport;
import com.evvifen.student.foundation.activities.GuideActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.loading.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static com.evvifen.student.TestSteps.run;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, as a phone's host does it (mvn -B test -Dtest=AppStart): starts the
 * backend stand-in, points the app at it, gives the app what a phone gives it (a mounted storage
 * volume with its sizes; the download service that the app starts and binds, created), grants the
 * phone-state permission as the user would, sends the launcher intent to LoadingActivity, lets
 * the main looper run with time advancing, follows the activities the app starts (on a first run
 * the guide: its Start on the last page), then prints the screen that shows with its visible
 * texts, the service's bindings and the Downloads tab's sizes, and writes its picture to
 * target/app-start.png. Not a test of its own: the default test run skips it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            DlTestSupport.deviceStorage();
            DlTestSupport.startService();
            System.out.println("[start] storage volume mounted, DownloadService created");
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Intent launcher = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, LoadingActivity.class);
            Activity current = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
            long deadline = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < deadline) {
                run(200);
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    System.out.println("[start] " + current.getClass().getSimpleName() + " -> " + type.getSimpleName());
                    current = Robolectric.buildActivity(type, next).setup().get();
                    continue;
                }
                if (current instanceof GuideActivity) {
                    // what a user meets on a first run: page through the guide, then Start
                    ViewPager pager = (ViewPager) current.findViewById(R.id.view_pager);
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                    run(200);
                    current.findViewById(R.id.btn_start).performClick();
                } else if (current instanceof MainActivity && featuredFilled(current)) {
                    System.out.println("[start] the featured page is filled");
                    break;
                }
            }
            run(500);
            System.out.println("[start] DownloadService bound: " + shadowOf(app).getBoundServiceConnections().size() + " connection(s)");
            TextView storage = (TextView) current.findViewById(R.id.my_download_storage_space);
            System.out.println("[start] Downloads tab: " + (storage == null ? "-" : storage.getText()));
            show(current);
        } finally {
            server.stop();
        }
    }

    /** The Home tab's featured page shows once its list holds rows. */
    private static boolean featuredFilled(Activity activity) {
        ViewPager home = (ViewPager) activity.findViewById(R.id.home_vp);
        if (home == null || home.getChildCount() == 0) {
            return false;
        }
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(home, lists);
        for (RecyclerView list : lists) {
            if (list.getGlobalVisibleRect(new Rect()) && list.getAdapter() != null
                    && list.getAdapter().getItemCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private static void collectLists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("[start] screen: " + activity.getClass().getName());
        System.out.println("[start] texts: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("[start] picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
