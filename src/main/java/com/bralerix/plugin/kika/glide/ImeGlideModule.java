package com.bralerix.plugin.kika.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The app's Glide setup, named in the manifest: images decode in full colour.
 */
public class ImeGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 keeps alpha and full colour at 4 bytes a pixel, twice what RGB_565 takes.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * No custom loaders are added, so Glide keeps its defaults.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    /**
     * A listener that leaves both outcomes to Glide: each method returns false.
     */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {
        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            // false lets Glide show the error drawable on the target as usual.
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                                       boolean isFirstResource) {
            // false lets Glide put the resource on the target itself.
            return false;
        }
    }
}
