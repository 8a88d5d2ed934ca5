/*
 * Stores and reads a news feed JSON string and an ads count in the private "VIRAL" preferences
 * file, caching each last-read value in a public field; both updates write synchronously through
 * one editor created at construction.
 */
package evlador.funapp.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private SharedPreferences sharedPreferences ;
    private SharedPreferences.Editor spfeditor;
    Context context;

    public String NEWS_FEED_JSON;
    public int ADS_NUMBER;

    public  SharedPreferencesManager(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences("VIRAL", Context.MODE_PRIVATE);
        spfeditor = sharedPreferences.edit();
    }


    public String getNewsFeedJson(){
        // Returns null until a feed has been stored.
        NEWS_FEED_JSON = sharedPreferences.getString("NEWS_FEED_JSON",null);
        return NEWS_FEED_JSON;
    }

    public boolean updateNewsFeedJson(String NEWS_FEED_JSON){
        spfeditor.putString("NEWS_FEED_JSON",NEWS_FEED_JSON);
        spfeditor.commit();
        return true;
    }

    public int getAdsNumber(){
        // Yields 0 while no count has been stored.
        ADS_NUMBER = sharedPreferences.getInt("ADS_NUMBER",0);
        return ADS_NUMBER;
    }

    public boolean updateAdsNumber(String ADS_NUMBER){
        // A non-integer string such as "3a" throws NumberFormatException before anything is
        // written; "3" stores 3.
        spfeditor.putInt("ADS_NUMBER",Integer.parseInt(ADS_NUMBER));
        spfeditor.commit();
        return true;
    }


}
