/*
 * Story feed screen that shows the feed stored in shared preferences at once, then fetches posts
 * from the server in batches and adds them to a NewsFeedAdapter. Each fetch sends a cursor:
 * "start" first, then the id of the last post parsed. parseJson is the only route from JSON text
 * to adapter rows, and it writes that id into a field the scroll handler reads. Scrolling to the
 * very bottom starts the next fetch. An interstitial ad is loaded when the "no more stories"
 * dialog is dismissed and is shown as soon as it loads.
 */
package evlador.funapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import evlador.funapp.Adapter.NewsFeedAdapter;
import evlador.funapp.Helper.NewsFeedHelper;
import evlador.funapp.utility.SharedPreferencesManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class Story extends AppCompatActivity{
    ProgressDialog progressDialog;
    ListView listView;
    String JSON_URL;
    NewsFeedAdapter newsFeedAdapter;
    SharedPreferencesManager sharedPreferencesManager;
    /**
     * Fields for the post being parsed; after a parse, postId holds the last post's id, which is
     * used as the cursor for the next fetch.
     */
    String userId, userImage, userName, postType, postTime, postId, postText, postImage;
    public int currentVisibleItemCount, currentFirstVisibleItem, currentScrollState;
    private InterstitialAd mInterstitialAd;
    private RequestQueue requestQueue;
    /**
     * Index into the current JSON array; parseJson resets it at the start of every call.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_board);

        //requesting interstitial ads
        mInterstitialAd = newInterstitialAd();

        //progressDialog
        progressDialog = new ProgressDialog(this);
        // Back closes the dialog, but a tap outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        listView = findViewById(R.id.listView);

        sharedPreferencesManager = new SharedPreferencesManager(this);

        listView = findViewById(R.id.listView);
        newsFeedAdapter = new NewsFeedAdapter(this, R.layout.row_post_layout);
        listView.setAdapter(newsFeedAdapter);
        try {
            // A stored feed is shown while the first batch loads.
            if (sharedPreferencesManager.getNewsFeedJson() != null && !sharedPreferencesManager.getNewsFeedJson().equals(""))
                parseJson(sharedPreferencesManager.getNewsFeedJson());
        } catch (Exception e) {
            // Errors other than parse errors, which parseJson handles itself, are only logged, so
            // the screen still opens.
            Log.w("Shared Error", e.toString());
        }
        // onScroll only records positions; the bottom check runs in onScrollStateChanged, so it
        // fires when scrolling changes state, for example when it settles to idle.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                currentScrollState = scrollState;
                isScrollCompleted(absListView);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentFirstVisibleItem = firstVisibleItem;
                currentVisibleItemCount = visibleItemCount;
            }
        });
        getrequest("start");
    }

    private void isScrollCompleted(View myview) {
        // Example: with 20 rows, a fetch starts only when position 19 is the last visible one and
        // its bottom edge lies within the list's height; no fetch starts while no row is visible.
        if ((currentVisibleItemCount > 0 && currentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            if ((listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) &&
                    (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight())) {
                getrequest(postId);
            }
        }
    }

    public void showNoMoreStories() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage("No More Stories...");
        ab.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loadInterstitial();
            }
        });
        ab.show();
    }

    /**
     * When the ad loads it is shown at once, and a failed load starts another load straight away.
     */
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadInterstitial();
            }

            @Override
            public void onAdClosed() {

            }
        });
        return interstitialAd;
    }

    private void showInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadInterstitial() {
        // Load the ad.
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Appends the cursor to the URL, shows the progress dialog and queues the request. The
     * callbacks run later on the main thread and close the dialog.
     */
    public void getrequest(String last) {
        JSON_URL = "http://funapp.example/goHigh/news-feed.php?last=" + last;
        progressDialog.setMessage("Loading More Stories...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(JSON_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A batch with posts is appended to the list first and then stored as the
                        // cached feed. The first batch replaces the stored feed shown in onCreate.
                        if (last.equals("start")) newsFeedAdapter.clear();
                        // Example: 10 rows shown and a batch that adds 5 gives 15 > 10, so that
                        // batch alone becomes the stored feed. A batch that adds no rows leaves
                        // the stored feed unchanged.
                        int shown = newsFeedAdapter.getCount();
                        parseJson(response);
                        if (newsFeedAdapter.getCount() > shown)
                            sharedPreferencesManager.updateNewsFeedJson(response);
                        progressDialog.cancel();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the cached response is parsed and its posts are appended to
                // the list, unless the list already shows posts.
                if (newsFeedAdapter.getCount() == 0)
                    parseJson(sharedPreferencesManager.getNewsFeedJson());
                progressDialog.cancel();
            }
        });
        // The queue is created on the first fetch and reused for later ones; onCreate always
        // fetches, so it exists by the time onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Expects an object holding a "server_response" array and adds one trimmed post per element.
     * Any exception, such as empty or non-JSON text or a missing key, stops the loop, keeps the
     * rows already added and shows the "no more stories" dialog. For example, three valid elements
     * followed by one without postText add three rows and then show the dialog. An empty array
     * adds nothing and shows no dialog.
     */
    public void parseJson(String result) {
        count = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("server_response");
            while (count < jsonArray.length()) {
                JSONObject JO = jsonArray.getJSONObject(count);
                postId = JO.getString("postId").trim();
                userId = JO.getString("userId").trim();
                userImage = JO.getString("userImage").trim();
                userName = JO.getString("userName").trim();
                postType = JO.getString("postType").trim();
                postTime = JO.getString("postTime").trim();
                postImage = JO.getString("postImage").trim();
                postText = JO.getString("postText").trim();
                // Stored once per post, so the last post in the batch sets the ads number the
                // adapter reads.
                sharedPreferencesManager.updateAdsNumber(JO.getString("adsNumber"));
                NewsFeedHelper myHelper = new NewsFeedHelper(userId, userImage, userName, postType, postText, postId, postImage, postTime);
                newsFeedAdapter.add(myHelper);
                count++;
            }
        } catch (Exception e) {
            showNoMoreStories();
        }
        // Runs even after a failure, so rows added before the error still appear.
        newsFeedAdapter.notifyDataSetChanged();
    }
}
