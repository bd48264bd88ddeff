package com.bralarex.framework.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads network images into ImageViews with Picasso.
 */
public class PicassoUtil {

    /**
     * How the image is shaped after loading. none leaves it as it is.
     */
    public enum ImageType {
        none
    }

    /**
     * Loads url into imageView, showing placeholderRes meanwhile and errorRes on failure or when
     * url is empty. fit scales the image down to the view's size. type and round would shape the
     * image; none, the only type, leaves it as it is, so round is not used.
     */
    public static void showImage(Context context, String url, int placeholderRes, int errorRes, ImageView imageView,
                                 ImageType type, float round, boolean fit) {
        Picasso picasso = Picasso.with(context);
        if (TextUtils.isEmpty(url)) {
            // A recycled row may still have a load running for its previous url.
            picasso.cancelRequest(imageView);
            imageView.setImageResource(errorRes);
            return;
        }
        RequestCreator creator = picasso.load(url).placeholder(placeholderRes).error(errorRes);
        if (fit) {
            creator.fit().centerInside();
        }
        creator.into(imageView);
    }
}
