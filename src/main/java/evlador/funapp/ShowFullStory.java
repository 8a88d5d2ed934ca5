/*
 * Displays the whole text of a post by putting the intent's "story" extra into the story TextView;
 * a missing extra gives null, which leaves the view empty.
 */
package evlador.funapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the whole text of a post, passed in the "story" extra.
 */
public class ShowFullStory extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_full_story);
        ((TextView) findViewById(R.id.story)).setText(getIntent().getCharSequenceExtra("story"));
    }
}
