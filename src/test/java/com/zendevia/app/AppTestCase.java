package com.zendevia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Helpers of the tests: run the main looper, read toasts, the su log and started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static final File SU_LOG = new File(System.getenv("SU_LOG"));

    static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.INTERNET"};

    @Before
    public void setUpDevice() {
        SU_LOG.delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /**
     * Runs the main looper until the condition holds, as the app's threads post to it; returns
     * the milliseconds the main thread spent running what they posted.
     */
    static long idleUntil(Callable<Boolean> condition) throws Exception {
        long busy = 0;
        for (int i = 0; i < 200; i++) {
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idle();
            busy += (System.nanoTime() - start) / 1000000;
            if (condition.call()) {
                return busy;
            }
            Thread.sleep(25);
        }
        assertTrue("condition not reached", condition.call());
        return busy;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** The package whose background processes were last stopped. */
    static String stopped() {
        return shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** What the app has written to the root shell so far, once su has read it. */
    static String suLog(String expected) throws Exception {
        for (int i = 0; i < 200 && !(SU_LOG.exists() && read(SU_LOG).contains(expected)); i++) {
            Thread.sleep(25);
        }
        return SU_LOG.exists() ? read(SU_LOG) : "";
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The shared-storage root a class took when it loaded. */
    static File storage(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("getPath");
        field.setAccessible(true);
        File root = new File((String) field.get(null));
        root.mkdirs();
        return root;
    }

    static File folderWithFile(File root, String path) throws Exception {
        File dir = new File(root, path);
        dir.mkdirs();
        new File(dir, "cache.dat").createNewFile();
        return dir;
    }

    /** A finger's tap on a row, as RecyclerTouchListener sees it. */
    static void tap(RecyclerView list, int position) {
        View child = row(list, position);
        float x = child.getLeft() + 10, y = child.getTop() + 10;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses a button of the latest dialog, once its buttons are wired. */
    static android.support.v7.app.AlertDialog press(int button) {
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    /** Lays the list out so that its rows exist as views. */
    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
