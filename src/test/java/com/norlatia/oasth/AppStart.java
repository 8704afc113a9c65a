/*
 * Starts the app's launcher activity under Robolectric with native graphics, prints every visible
 * text on its window and on a dialog shown over it, and saves each as a PNG. The start method
 * resolves the launcher activity, drives it to its shown state, then hands its decor view to
 * printTexts, which walks the view tree depth first, and to write, which draws a view into a
 * bitmap. The texts are printed before the screenshots are written, and each dialog step runs only
 * if a dialog is still showing.
 */
package com.norlatia.oasth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on this machine (README): Robolectric is the host. Starts the launcher activity
 * as the manifest names it, prints the texts on its screen (and on a dialog over it), and writes a
 * screenshot to target/screenshots/. Not part of the test run; started with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Limiting the intent to the app's own package makes resolveActivity pick the activity the
        // manifest marks MAIN and LAUNCHER; if none resolves, reading activityInfo throws and the
        // run fails.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views sit in a window; it gets the launcher intent as it would on a device.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getTitle());
        printTexts(screen);
        // The latest dialog of this run may be null when the activity opened none, and isShowing
        // skips one already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screenshots");
        // The result of mkdirs is ignored; if the folder can't be made, FileOutputStream throws in
        // write.
        dir.mkdirs();
        write(screen, new File(dir, activity.getClass().getSimpleName() + ".png"));
        if (dialog != null && dialog.isShowing()) {
            write(dialog.getWindow().getDecorView(), new File(dir, activity.getClass().getSimpleName() + "-dialog.png"));
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void write(View view, File file) throws Exception {
        // A view never laid out reports 0 by 0; it is then drawn at 1080 by 1920. Measuring and
        // laying out with EXACTLY fixes that size before draw.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
