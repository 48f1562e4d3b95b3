/*
 * Starts the app from its launcher intent as a device would, then launches each activity the app
 * starts in turn until none arrives within 3 s, and keeps the last screen. It prints that screen's
 * class and shown texts, draws its decor view at 720x1280 into a bitmap and saves it as a PNG.
 * Native graphics mode makes the canvas draw real pixels, and the qualifiers give 360x640 dp at
 * xhdpi.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app here: the stub news server on a loopback port, the manifest's
 * launcher activity under Robolectric as a device starts it, then each activity the app itself starts.
 * Prints the screen it reaches and writes its picture to target/start/screen.png.
 * Run: mvn -B test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher extends JobTestBase {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(intent);
        // The loop ends once nextStartedActivity returns null after waiting 3 s.
        for (Intent next; (next = nextStartedActivity(3000)) != null; )
            screen = launch(next);
        settle(1000);

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(texts(root));
        // 360x640 dp at xhdpi's 2 px per dp gives 720x1280 px, matching the configured screen.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        // Creates target/start if it is missing, so the file can be opened.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
