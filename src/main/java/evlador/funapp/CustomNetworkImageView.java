/*
 * A Volley NetworkImageView that, when created from XML, reads an optional defaultImage attribute
 * and uses it as the image shown until a URL has loaded.
 */
package evlador.funapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class CustomNetworkImageView extends NetworkImageView {
    /**
     * Built from code, it reads no attributes, so no default image is set.
     */
    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImageResId(context, attrs);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultImageResId(context, attrs);
    }

    private void setDefaultImageResId(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DefaultImageResId);
        int resId = typedArray.getResourceId(R.styleable.DefaultImageResId_defaultImage, 0);
        // The typed array is recycled once the id is read. A resId of 0 means the attribute was
        // absent, and the superclass default is then left as it is.
        typedArray.recycle();
        if (resId != 0) setDefaultImageResId(resId);
    }
}
