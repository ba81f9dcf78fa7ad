package com.lorredex.navad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.NavadServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way it runs here (README: "Start"): the server stand-in on this machine,
 * then the manifest's launcher activity under Robolectric through its MAIN/LAUNCHER intent, and
 * leaves a screenshot of the screen it shows in target/screenshots/start.png. Not part of the
 * test run (its name matches no test pattern); run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        NavadServer server = StandIn.startServer();
        try {
            Activity activity = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent())
                    .setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/start.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + activity.getClass().getName() + "; screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
