/*
 * Renders one SDK screen inside Robolectric with native graphics and reports it. show starts the
 * server and launches ExampleActivity with the chosen screen. It then steps the main looper until
 * collect finds something or 300 steps pass, prints what was found and draws the decor view into a
 * PNG. collect walks the view tree depth-first, so the lines come out in layout order.
 */
package com.fennolix.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennolix.feed.R;
import com.fennolix.feed.internal.adapter.BaseFeedItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: mvn test -Dtest=ExampleRun -Dexample.screen=WHITE (or BLACK, WHITE_SOCIAL,
 * BLACK_SOCIAL, LANDING). Prints what the screen shows and writes target/example-SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void show() throws Exception {
        // WHITE is used when no example.screen property is given.
        String screen = System.getProperty("example.screen", "WHITE");
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                .putExtra(ExampleActivity.EXTRA_SCREEN, screen);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        // Each step advances the looper 100 ms and sleeps 20 ms of real time for the network
        // threads. The 300 steps give at most 30 s of looper time, and the loop ends at the first
        // walk that finds anything.
        for (int i = 0; i < 300 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // Cleared before each walk, so only one walk's lines are kept.
            shown.clear();
            collect(decor, shown);
        }
        System.out.println("Screen " + screen + " shows:");
        for (String line : shown) {
            System.out.println("  " + line);
        }
        // The decor view's size after layout; with NATIVE graphics mode, draw produces real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, named after the screen, e.g.
        // target/example-WHITE.png.
        File out = new File("target/example-" + screen + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Rows' titles, ad headlines and landing card descriptions, top to bottom. */
    private static void collect(View view, List<String> shown) {
        // A bound feed row is reported by its title and not descended into, so its inner texts are
        // not listed too.
        if (view instanceof BaseFeedItemView && ((BaseFeedItemView) view).getData() != null) {
            shown.add("video: " + ((BaseFeedItemView) view).getData().getTitle());
            return;
        }
        // Ad headlines are labelled "ad: " and landing card descriptions "card: ".
        if (view.getId() == R.id.contentad_headline || view.getId() == R.id.vp_tv_land_item_desc) {
            shown.add((view.getId() == R.id.contentad_headline ? "ad: " : "card: ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
