/*
 * Wraps one Glide request per call, tied to the context passed in.
 */
package houseads.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Loads a house ad's image from its URL into a view, with a placeholder until it arrives. */
public class ImageLoader {
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(ImageView view, String url, int placeholder) {
        // The same placeholder is used while the image loads and as the error image, so a failed
        // URL leaves the placeholder on screen.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder).error(placeholder)).into(view);
    }
}
