/*
 * Start screen that fetches an image URL as plain text from the server and shows that image
 * through the shared Volley image loader. onCreate binds the image view before calling loadURL,
 * because the response callback writes into that view. The next handler moves on to the story
 * feed.
 */
package evlador.funapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class MainActivity extends AppCompatActivity {
    private NetworkImageView imageView;
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imageView = findViewById(R.id.image_view);
        loadURL();
    }


    /**
     * Sends a GET and uses the whole response body as the image URL. A network failure only shows
     * a toast with Volley's error message. Each call builds a new RequestQueue.
     */
    public void loadURL() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://funapp.example/goHigh/loadurl.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadImage(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    private void loadImage(String url) {
        // An empty body shows a toast and starts no image load.
        if (url.equals("")) {
            Toast.makeText(this, "Please enter a URL", Toast.LENGTH_LONG).show();
        } else {
            imageLoader = CustomVolleyRequest.getInstance(getApplicationContext()).getImageLoader();
            // The index drawable is shown while loading and the system alert icon on failure;
            // setImageUrl binds the view to the URL through the same loader.
            imageLoader.get(url, ImageLoader.getImageListener(imageView, R.drawable.index, android.R.drawable.ic_dialog_alert));
            imageView.setImageUrl(url, imageLoader);
        }
    }


    /**
     * Takes a View so it can be wired as a click handler.
     */
    public void next(View view) {
        Intent i = new Intent(this, Story.class);
        startActivity(i);
        // Finishing removes this screen from the back stack, so pressing Back in Story
        // does not return here.
        finish();
    }


}
