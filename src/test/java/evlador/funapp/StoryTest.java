package evlador.funapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import evlador.funapp.utility.SharedPreferencesManager;
import server.FunAppServer;

public class StoryTest extends WithServer {
    private Story openStory(int rows) throws Exception {
        Story story = Robolectric.buildActivity(Story.class).setup().get();
        // Both are needed: the adapter can hold its rows before the list has laid any child out.
        idleUntil(() -> story.listView.getChildCount() > 0 && story.newsFeedAdapter.getCount() == rows);
        return story;
    }

    /** Asserts that the list holds the posts of the server's answer to last, from the given row on. */
    private static void assertRows(ListView list, int first, String last) throws Exception {
        // Uses the same function that answers news-feed.php, so the expected posts always follow
        // posts.json. For example, "start" gives the first page and "3" gives the posts after
        // postId 3.
        JSONArray posts = new JSONObject(FunAppServer.feed(last)).getJSONArray("server_response");
        for (int i = 0; i < posts.length(); i++) {
            // A null convertView builds a fresh row for adapter position first + i.
            View row = list.getAdapter().getView(first + i, null, list);
            assertEquals(posts.getJSONObject(i).getString("postId"), text(row, R.id.postId));
            assertEquals(posts.getJSONObject(i).getString("postText"), text(row, R.id.postText));
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the list up past its end, then lifts the finger, as a user scrolls to the end. */
    private static void scrollToEnd(Story story) throws Exception {
        ListView list = story.listView;
        // All events share t as their down time, so the list sees them as one gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int i = 1; i <= 30; i++) {
            // The finger moves up 100 pixels every 50 ms; after 30 steps it is at 400 - 3000 =
            // -2600, far past the list's end.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 10, 400 - 100 * i, 0));
        }
        // The finger lifts at the same y as the last move, so the lift adds no extra movement.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 400 - 3000, 0));
    }

    @Test
    public void theStoredFeedShowsUntilTheFirstBatchReplacesItAndIsCached() throws Exception {
        SharedPreferencesManager prefs = new SharedPreferencesManager(RuntimeEnvironment.getApplication());
        // The cache is prefilled with the page after postId 3, which differs from the "start"
        // page, so cached rows can be told from fresh ones.
        prefs.updateNewsFeedJson(FunAppServer.feed("3"));
        // Only create() runs, and the main looper has not idled, so the rows asserted next can
        // only have come from the cache.
        ActivityController<Story> controller = Robolectric.buildActivity(Story.class).create();
        Story story = controller.get();
        assertRows(story.listView, 0, "3");
        controller.start().resume().visible();
        // The progress dialog closing marks the first request as done.
        idleUntil(() -> !story.progressDialog.isShowing());
        assertEquals(3, story.newsFeedAdapter.getCount());
        // After the first page arrives, the cache holds exactly the server's "start" answer and
        // the ad interval is stored as 3.
        assertEquals(FunAppServer.feed("start"), prefs.getNewsFeedJson());
        assertEquals(3, prefs.getAdsNumber());
        assertRows(story.listView, 0, "start");
    }

    /** Opens the feed and scrolls to its end, so that the second batch is appended. */
    private Story openSecondBatch() throws Exception {
        Story story = openStory(3);
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so a second
        // queue would raise this count.
        long dispatchers = networkDispatchers();
        scrollToEnd(story);
        // 6 rows are two pages of three.
        idleUntil(() -> story.newsFeedAdapter.getCount() == 6);
        // The next page goes through the feed's own request queue: no new dispatcher threads.
        assertEquals(dispatchers, networkDispatchers());
        return story;
    }

    private static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void scrollingToTheEndAppendsTheNextBatch() throws Exception {
        Story story = openSecondBatch();
        // The next request asks for the posts after postId 3, the last id of the first page.
        assertTrue(story.JSON_URL.endsWith("last=3"));
        assertRows(story.listView, 3, "3");
    }

    @Test
    public void theEndOfTheFeedShowsADialogWhoseOkShowsTheInterstitial() throws Exception {
        Story story = openSecondBatch();
        // A third page is requested after the sixth post, and the test expects that page to be
        // empty.
        scrollToEnd(story);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The cache still holds the second page's answer, so the empty answer did not overwrite
        // it.
        assertEquals(FunAppServer.feed("3"), new SharedPreferencesManager(story).getNewsFeedJson());
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No More Stories...", ((TextView) end.findViewById(android.R.id.message)).getText().toString());
        // The interstitial stub shows its ad as a Dialog, which ShadowDialog records as the latest
        // one.
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Comparing with end ensures that a new dialog, not the end dialog, is the one showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != end && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheCachedFeedIsShown() throws Exception {
        // The server is stopped before the feed opens, and the cache holds the "start" page, so
        // the three rows come from the cache.
        server.stop();
        new SharedPreferencesManager(RuntimeEnvironment.getApplication()).updateNewsFeedJson(FunAppServer.feed("start"));
        Story story = openStory(3);
        idleUntil(() -> !story.progressDialog.isShowing());
        scrollToEnd(story);
        // Waiting for the URL to advance and the dialog to close shows that the failed second
        // request has ended; the rows must then be unchanged.
        idleUntil(() -> story.JSON_URL.endsWith("last=3") && !story.progressDialog.isShowing());
        assertEquals(3, story.newsFeedAdapter.getCount());
        assertRows(story.listView, 0, "start");
    }
}
