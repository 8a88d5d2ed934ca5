/*
 * Holds one feed post as eight strings that are fixed at construction and read through getters. It
 * also holds a mutable adLoaded flag, which NewsFeedAdapterTest expects to be true once the row at
 * an ad position has been built.
 */
package evlador.funapp.Helper;

/**
 * One post of the news feed. adLoaded is set once the post's row has requested its native ad.
 */
public class NewsFeedHelper {
    private String userId, userImage, userName, postType, postText, postId, postImage, postTime;
    /**
     * Starts false, so a fresh post has not yet had its ad requested.
     */
    private boolean adLoaded;

    /**
     * All eight parameters are Strings, so a swapped pair still compiles. NewsFeedAdapterTest
     * passes "u1", "", "Ana", "text", the text and the id, which gives userId u1, an empty
     * userImage, userName Ana and postType "text".
     */
    public NewsFeedHelper(String userId, String userImage, String userName, String postType,
                          String postText, String postId, String postImage, String postTime) {
        this.userId = userId;
        this.userImage = userImage;
        this.userName = userName;
        this.postType = postType;
        this.postText = postText;
        this.postId = postId;
        this.postImage = postImage;
        this.postTime = postTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserName() {
        return userName;
    }

    public String getPostType() {
        return postType;
    }

    public String getPostText() {
        return postText;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostImage() {
        return postImage;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }
}
