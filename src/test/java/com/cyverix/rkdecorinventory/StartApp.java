/*
 * Runs the app outside a test suite. It starts InventoryServer on a free port, points
 * inventory.server at it, and then runs the nested Screen test through JUnitCore. Screen opens
 * LoginActivity as a launcher intent would, lays out its window at 480 by 800, draws it to
 * target/start.png, and prints each visible text. The process exits with 0 only if that run
 * succeeded.
 */
package com.cyverix.rkdecorinventory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import inventoryserver.InventoryServer;

/**
 * Starts the program (not a test): the server stand-in on loopback, then the launcher Activity in
 * Robolectric. Saves the screen to target/start.png and prints the texts on it.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the system pick a free port, and server.url() then reports the real one.
        InventoryServer server = InventoryServer.start(0);
        // Must be set before the Robolectric run starts, because AppConfig reads this setting
        // once.
        System.setProperty("inventory.server", server.url());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Screen.class);
        // Failures are printed instead of thrown, so the server still stops and the exit code
        // still reports the result.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels, which the saved PNG needs.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void launch() throws Exception {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.cyverix.rkdecorinventory", LoginActivity.class.getName());
            Activity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
            View root = activity.getWindow().getDecorView().getRootView();
            // Measures and lays out the views explicitly because no screen sizes them here.
            // Without this the views keep zero size and the bitmap stays blank.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to target/start.png; texts on it:");
            printTexts(root);
        }

        private static void printTexts(View view) {
            // Prints only TextViews that are shown. An empty one prints its hint in square
            // brackets instead.
            if (view instanceof TextView && view.isShown()) {
                TextView text = (TextView) view;
                System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
            }
            // Walks every ViewGroup depth first, so texts print in view-tree order.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
