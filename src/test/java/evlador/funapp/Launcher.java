/*
 * Launches MainActivity and waits until its image view shows the server's start image. It then
 * draws the whole window into a bitmap, writes it to target/start-screen.png and prints the path.
 */
package evlador.funapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The start command: MainActivity as the launcher starts it, against the server stand-in. */
public class Launcher extends WithServer {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.image_view);
        idleUntil(() -> shows(image, server.image));
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup() having laid the
        // window out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png.getAbsolutePath());
    }
}
