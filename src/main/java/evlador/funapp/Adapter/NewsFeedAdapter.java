/*
 * An ArrayAdapter that turns feed posts into recycled list rows and reads its count and items from
 * its own list, which add and clear keep in step with the superclass store. getView inflates a row
 * only when none is passed in and caches that row's views in a holder kept as the row tag. Each
 * time a row is bound, getView fills the text fields and shows a read-more button for long posts.
 * It also decides from the post id whether to show and load a native ad, and starts profile and
 * post image loads through the shared Volley image loader. A static helper pulls one frame out of
 * a video at a given path.
 */
package evlador.funapp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import evlador.funapp.CustomNetworkImageView;
import evlador.funapp.CustomVolleyRequest;
import evlador.funapp.Helper.NewsFeedHelper;
import evlador.funapp.R;
import evlador.funapp.ShowFullStory;
import evlador.funapp.utility.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsFeedAdapter extends ArrayAdapter {
    /**
     * Source for getCount and getItem; add and clear change this list and the superclass store
     * together, so both hold the same items in the same order.
     */
    List list = new ArrayList();
    Activity ctx;
    SharedPreferencesManager sharedPreferencesManager;

    public NewsFeedAdapter(Activity context, int resource) {
        super(context, resource);
        this.sharedPreferencesManager = new SharedPreferencesManager(context);
    }

    /**
     * Takes a NewsFeedHelper, so it is an overload rather than an override; items are reachable
     * through getItem only when added this way.
     */
    public void add(NewsFeedHelper object) {
        super.add(object);
        list.add(object);
    }

    @Override
    public void clear() {
        super.clear();
        list.clear();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ContactHolder contactHolder;
        final Context context = parent.getContext();
        // A row is built only when convertView is null; otherwise the holder cached in its tag is
        // reused and only the data binding below runs.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.row_post_layout, parent, false);
            contactHolder = new ContactHolder();
            contactHolder.TuserId = row.findViewById(R.id.userId);
            contactHolder.TuserName = row.findViewById(R.id.userName);
            contactHolder.TpostText = row.findViewById(R.id.postText);
            contactHolder.TpostId = row.findViewById(R.id.postId);
            contactHolder.TpostType = row.findViewById(R.id.postType);
            contactHolder.readMoreButton = row.findViewById(R.id.readmoreBtn);
            contactHolder.userProfilePic = row.findViewById(R.id.userProfileImage);
            contactHolder.postImage = row.findViewById(R.id.postImage);
            contactHolder.likeButton = row.findViewById(R.id.likeButton);
            contactHolder.commentButton = row.findViewById(R.id.commentButton);
            contactHolder.mAdView = row.findViewById(R.id.adView);
            contactHolder.adView = row.findViewById(R.id.NativeadView);

            // The listener reads the post text from the holder when it is clicked, so a recycled
            // row opens the story that row is showing now, not the one it was inflated for.
            final ContactHolder holder = contactHolder;
            contactHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShowFullStory.class);
                    intent.putExtra("story", holder.TpostText.getText());
                    context.startActivity(intent);
                }
            });

            // Keeping the holder as the tag lets later binds skip every findViewById lookup.
            row.setTag(contactHolder);
        } else {
            contactHolder = (ContactHolder) row.getTag();
        }

        NewsFeedHelper contacts = (NewsFeedHelper) this.getItem(position);

        contactHolder.TuserId.setText(contacts.getUserId());
        contactHolder.TuserName.setText(contacts.getUserName());
        contactHolder.TpostText.setText(contacts.getPostText());
        contactHolder.TpostId.setText(contacts.getPostId());
        // A 101-character post shows the read-more button; a post of exactly 100 characters hides
        // it.
        if (contacts.getPostText().length() > 100) {
            contactHolder.readMoreButton.setVisibility(View.VISIBLE);
        } else {
            contactHolder.readMoreButton.setVisibility(View.GONE);
        }
        // The id shown in the row is parsed as an int and divided by the stored ads number, so
        // that number must be nonzero and the id must be numeric. With an ads number of 5, post 10
        // gets an ad and post 12 does not; setAdLoaded keeps a post from requesting a second ad on
        // later binds.
        if (Integer.parseInt(contactHolder.TpostId.getText().toString()) % sharedPreferencesManager.getAdsNumber() == 0 && !contacts.isAdLoaded()) {
            contactHolder.adView.setVisibility(View.VISIBLE);
            contactHolder.adView.loadAd(new AdRequest.Builder().build());
            contacts.setAdLoaded(true);
        } else if (!contacts.isAdLoaded()) {
            // A recycled row hides the ad view for a post that has no ad.
            contactHolder.adView.setVisibility(View.GONE);
        }
        // The image loader comes from the CustomVolleyRequest singleton. Profile requests use the
        // index drawable while loading and the system alert icon on error.
        contactHolder.imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        contactHolder.imageLoader.get(contacts.getUserImage(), ImageLoader.getImageListener(contactHolder.userProfilePic, R.drawable.index, android.R.drawable.ic_dialog_alert));
        contactHolder.postImage.setImageUrl(contacts.getPostImage(), contactHolder.imageLoader);
        contactHolder.userProfilePic.setImageUrl(contacts.getUserImage(), contactHolder.imageLoader);
        contactHolder.TpostType.setText(contacts.getPostType());
        return row;
    }

    /**
     * View references found once per inflated row and reused on each bind.
     */
    static class ContactHolder {
        TextView TuserId, TuserName, TpostText, TpostId, TpostType;
        CustomNetworkImageView postImage;
        NetworkImageView userProfilePic;
        Button readMoreButton, shareButton, likeButton, commentButton;
        ImageLoader imageLoader;
        AdView mAdView;
        NativeExpressAdView adView;
    }

    /**
     * Opens the path with a MediaMetadataRetriever, passing an empty header map on API 14 and
     * above. getFrameAtTime with no time argument lets the retriever pick the frame, and the
     * result may be null. Any Exception is printed and rethrown as a Throwable whose message
     * carries the original message.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable(
                    "Exception in retriveVideoFrameFromVideo(String videoPath)"
                            + e.getMessage());
        } finally {
            // Runs on both success and failure, so the native retriever is released either way;
            // the null check covers a failure in the constructor.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }
}
