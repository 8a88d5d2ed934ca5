package evlador.funapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.FunAppServer;

/** Starts the server stand-in for each test and points the app's http://funapp.example URLs at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class WithServer {
    protected FunAppServer server;

    @Before
    public void startServer() throws Exception {
        // Robolectric drops the main looper's messages between tests, so images still in flight
        // for the last test's loader would never arrive: each test gets a new loader.
        Field loader = CustomVolleyRequest.class.getDeclaredField("customVolleyRequest");
        loader.setAccessible(true);
        // The field is static, so the receiver is null; the next getInstance builds a new queue
        // and loader.
        loader.set(null, null);
        server = new FunAppServer();
        // As a proxy, the server receives every plain-HTTP request whatever its host, and it
        // answers by path alone.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The server binds port 0, so its real port is known only after it has started.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds; fails after twenty seconds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // The deadline is checked before each wait, so a condition that never holds fails
            // after about twenty seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping in real time lets Volley's background threads finish their work.
            Thread.sleep(20);
            // Advancing the looper's clock by 20 ms runs the responses those threads posted,
            // including messages delayed by up to 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Whether the view shows the server's image of that name. */
    protected static boolean shows(ImageView view, String image) throws Exception {
        // Reads the same file that the server sends for that name.
        byte[] png = Files.readAllBytes(Paths.get(FunAppServer.DIR + image));
        // Only pixel (0, 0) is compared, so images that share a top-left colour count as equal. A
        // null drawable or a drawable that is not a bitmap gives false.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0)
                == BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
    }
}
