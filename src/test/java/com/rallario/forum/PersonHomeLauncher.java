/*
 * Opens the home page once under Robolectric with native graphics on a 360 by 1200 dp screen, lets
 * real network answers arrive for about five seconds, then dumps and renders the screen. The uid
 * system property picks the profile and defaults to 1. Visible non-empty texts are printed
 * depth-first in child order, and the decor view is drawn into an ARGB bitmap written as a
 * lossless PNG.
 */
package com.rallario.forum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallario.forum.activity.My.PersonHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: surefire runs it only when named (see README). Opens PersonHomeActivity for
 * -Duid under Robolectric against the server at base_url, prints the texts the screen shows and saves
 * the screen as target/person_home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class PersonHomeLauncher {

    @Test
    public void start() throws Exception {
        final Intent intent = new Intent().putExtra("uid", System.getProperty("uid", "1"));
        final PersonHomeActivity activity = Robolectric.buildActivity(PersonHomeActivity.class, intent).setup().get();
        // 50 rounds of 100ms real sleep and 100ms of looper time. There is no condition to stop
        // on, so a slow server leaves the screen half-loaded instead of failing.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        final View root = activity.getWindow().getDecorView();
        print(root);
        // Sized from the decor view after layout at the configured qualifiers.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream creates none.
        try (FileOutputStream out = new FileOutputStream("target/person_home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/person_home.png");
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
