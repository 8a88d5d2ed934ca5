package evlador.funapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends WithServer {
    @Test
    public void showsTheImageTheServerNames() throws Exception {
        ImageView image = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.image_view);
        idleUntil(() -> shows(image, server.image));
    }

    @Test
    public void anEmptyAnswerOrAFailedRequestShowsAToast() throws Exception {
        // That file is not in the server's folder, so loadurl.php answers with an empty body.
        server.image = "missing.png";
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> "Please enter a URL".equals(ShadowToast.getTextOfLatestToast()));
        // With the proxy port closed, the request fails and the toast is expected to name the
        // exception.
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    @Test
    public void nextOpensTheStoryFeedAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.image_view).getParent()).getChildAt(1).performClick();
        assertEquals(Story.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
