/*
 * Builds NewsFeedAdapter rows for two text posts, 101 and 100 characters long, with the ad
 * interval stored as 3. It checks read-more visibility, that only the first row shows a native ad
 * and that a reused or rebuilt row does not show it again. It also checks the fallback post image
 * and the read-more intent into ShowFullStory. Finally it checks that retriveVideoFrameFromVideo
 * returns a frame and rethrows a failure with the method's name.
 */
package evlador.funapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

import evlador.funapp.Adapter.NewsFeedAdapter;
import evlador.funapp.Helper.NewsFeedHelper;
import evlador.funapp.utility.SharedPreferencesManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsFeedAdapterTest {
    /**
     * 101 characters, one over its neighbour's 100: the test expects read more to show here and
     * not on the 100-character post.
     */
    private final NewsFeedHelper longPost = post("3", 101);
    private Activity activity;
    private NewsFeedAdapter adapter;

    private static NewsFeedHelper post(String postId, int length) {
        // new char[length] is all '\0', so replacing them gives that many 'a's, e.g. 3 gives
        // "aaa"; the empty image strings make the row fall back to a built-in picture.
        return new NewsFeedHelper("u1", "", "Ana", "text", new String(new char[length]).replace('\0', 'a'), postId, "", "");
    }

    @Before
    public void addTwoPosts() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored before the adapter is built; with 3, the test expects position 0 to carry an ad
        // and position 1 not to.
        new SharedPreferencesManager(activity).updateAdsNumber("3");
        // Built in @Before, so each test starts with a fresh adapter and fresh posts.
        adapter = new NewsFeedAdapter(activity, R.layout.row_post_layout);
        adapter.add(longPost);
        adapter.add(post("4", 100));
    }

    /** The row of that position, laid out as a list lays it out. */
    private View row(int position, View convertView) {
        // A parent is passed so that inflation gets layout params. The row is measured 320 pixels
        // wide, and a height spec of 0 is UNSPECIFIED with size 0, so the row takes the height its
        // content needs.
        View row = adapter.getView(position, convertView, new ListView(activity));
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 320, row.getMeasuredHeight());
        return row;
    }

    @Test
    public void rowsShowReadMoreForLongTextsAndAnAdOncePerEveryNthPost() {
        View row = row(0, null), other = row(1, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.readmoreBtn).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.readmoreBtn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.NativeadView).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.NativeadView).getVisibility());
        // Building row 0 has marked its post's ad as requested.
        assertTrue(longPost.isAdLoaded());
        // Reusing row 0's view for position 1 must hide the ad view again, since that post is not
        // at an ad position.
        assertEquals(View.GONE, row(1, row).findViewById(R.id.NativeadView).getVisibility());
        row.findViewById(R.id.NativeadView).setVisibility(View.GONE);
        // After the ad view is hidden by hand, rebuilding position 0 must keep it hidden, because
        // that post's ad was already requested.
        assertEquals(View.GONE, row(0, row).findViewById(R.id.NativeadView).getVisibility());
        // Both posts have an empty postImage, so the row is expected to show R.drawable.index.
        // Comparing constant states compares the drawables' shared source rather than the
        // instances.
        assertEquals(activity.getDrawable(R.drawable.index).getConstantState(),
                ((ImageView) row.findViewById(R.id.postImage)).getDrawable().getConstantState());
    }

    @Test
    public void readMoreOpensTheWholeText() {
        row(0, null).findViewById(R.id.readmoreBtn).performClick();
        Intent readMore = shadowOf(activity).getNextStartedActivity();
        // Feeding the started intent to ShowFullStory checks that the full 101-character text
        // arrives in the "story" extra.
        ShowFullStory story = Robolectric.buildActivity(ShowFullStory.class, readMore).setup().get();
        assertEquals(longPost.getPostText(), StoryTest.text(story.getWindow().getDecorView(), R.id.story));
    }

    @Test
    public void aVideoFrameComesBackAndAFailureIsRethrownNamingTheMethod() throws Throwable {
        Bitmap frame = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Registers a 2x2 frame at time 1 for that path, so the frame retrieval finds it.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", new HashMap<String, String>(), 1, frame);
        assertTrue(frame.sameAs(NewsFeedAdapter.retriveVideoFrameFromVideo("/sdcard/clip.mp4")));
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/bad.mp4"), new IllegalArgumentException("no video"));
        try {
            NewsFeedAdapter.retriveVideoFrameFromVideo("/sdcard/bad.mp4");
            // The catch below also catches this AssertionError, but its message "no failure" does
            // not match the pattern, so the test still fails.
            throw new AssertionError("no failure");
        } catch (Throwable failure) {
            // The message must name the method and end with the cause's text, e.g. "...
            // retriveVideoFrameFromVideo ... no video".
            assertTrue(failure.getMessage(), failure.getMessage().matches(".*retriveVideoFrameFromVideo.*no video"));
        }
    }
}
