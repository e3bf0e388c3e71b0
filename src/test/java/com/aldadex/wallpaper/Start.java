/*
 * Launches rolls on a 360 by 640 dp screen with native graphics and waits for its preview image.
 * It then renders the whole window into target/rolls.png and prints the visible view tree with
 * resource names, texts and whether each image holds a drawable. Unlike RollsTest, AsyncTask is
 * not overridden here, so the preview decode is polled for.
 */
package com.aldadex.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does: launches rolls under Robolectric, draws its window into
 * target/rolls.png and prints what it shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    @Test
    public void start() throws Exception {
        rolls activity = Robolectric.buildActivity(rolls.class).setup().get();
        ImageView preview = activity.findViewById(R.id.rear);
        // Waits at most 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
        // the finished decode can be delivered; if it never arrives, the window is drawn without
        // the preview.
        for (int wait = 0; wait < 100 && preview.getDrawable() == null; wait++) {
            Thread.sleep(50); // the preview decodes on AsyncTask's background thread
            ShadowLooper.idleMainLooper();
        }
        View window = activity.getWindow().getDecorView();
        // The window's size comes from the layout done under the qualifiers, so the picture
        // matches a 360 by 640 dp screen.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/rolls.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("rolls shows (" + window.getWidth() + "x" + window.getHeight() + ", drawn to target/rolls.png):");
        print(window, "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no name, because getResourceEntryName cannot resolve NO_ID.
        String name = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        // Buttons are TextViews too, so they print their class name and text.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            System.out.println(indent + "ImageView" + name + (((ImageView) view).getDrawable() == null ? " (empty)" : " (image)"));
        }
        // Children of any ViewGroup are visited two spaces deeper, even when the group itself
        // printed nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
