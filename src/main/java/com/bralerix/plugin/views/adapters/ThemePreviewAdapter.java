/*
 * Binds Item objects in a RecyclerView CommonAdapter. The item flagged by VIEW_TYPE_ACTIVE_PREVIEW
 * shows a bundled keyboard preview drawable, and every other item loads its image URL through
 * Glide into the same ImageView.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.funnydental.R;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.ViewHolder;
import com.bralerix.plugin.kika.glide.ImeGlideModule;
import com.bralerix.plugin.kika.model.app.Item;
import com.elrotix.app.LOG;

import java.util.List;

public class ThemePreviewAdapter extends CommonAdapter<Item> {
    /**
     * Marker compared against Item.key both here and in OnThemePreviewItemClickListener; it is a
     * mutable static, so reassigning it changes both checks.
     */
    public static String VIEW_TYPE_ACTIVE_PREVIEW = "VIEW_TYPE_ACTIVE_PREVIEW";

    public ThemePreviewAdapter(Context context, List<Item> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Item item) {
        LOG.e("convert");
        ImageView previewImg = (ImageView) holder.getView(R.id.theme_item_preview);
        // Both branches set the image, so a recycled view has its picture replaced either way.
        if (VIEW_TYPE_ACTIVE_PREVIEW.equals(item.key)) {
            previewImg.setImageResource(R.drawable.keyboard_preview);
        } else {
            setImage(item.image, previewImg);
        }
    }

    public void setImage(String url, ImageView view) {
        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, and both listener
        // overrides only delegate to ImeRequestListener.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean first) {
                        return super.onException(e, url, target, first);
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return super.onResourceReady(resource, url, target, isFromMemoryCache, isFirstResource);
                    }
                })
                .into(view);
    }
}
