package net.valleto.prmotion;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading for the promotion pages; init keeps the application context that the loads use.
 */
public class PromotionUtils {

    private static Context sContext;

    public static void init(Context context) {
        if (context != null) {
            // The application context, so the static field holds no activity; a null context
            // leaves an earlier one in place.
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Shows the wallpaper at url in view; an empty url leaves the view as it is.
     */
    public static void loadWallpaper(ImageView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            // Before init, the view's own context is used.
            Glide.with(sContext != null ? sContext : view.getContext()).load(url).centerCrop().into(view);
        }
    }
}
