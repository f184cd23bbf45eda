/*
 * Shows recommended themes in a RecyclerView. Each row inflates item_theme_recommend and loads the
 * item's image with Glide while toggling a loading indicator. Row taps are forwarded to an
 * OnItemClickListener along with the item at the tapped position. Binding a row also logs a show
 * event unless the EMOJI build flag is set. The list is held by reference through setItems, so
 * callers must notify the adapter themselves after replacing or changing it.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.common.track.Tracker;
import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.glide.ImeGlideModule;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;

import im.amomo.loading.LoadingIndicatorView;

import java.util.List;

public class ThemeRecommendAdapter extends RecyclerView.Adapter {

    /**
     * May be null until setItems is called; getItemCount then reports 0.
     */
    protected List<Item> mItems;

    private OnItemClickListener<Item> mOnItemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_recommend, null);
        // The holder keeps the parent's context for its Glide requests.
        return new ItemViewHolder(itemView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Item item = mItems.get(position);
        itemHolder.setImage(item.image);

        // A show event fires on every bind, so scrolling a row back into view logs it again.
        if (!BuildConfig.EMOJI) {
            Bundle bundle = new Bundle();
            bundle.putString("name", mItems.get(position).pkgName);
            bundle.putString("position", position + "");
            bundle.putString("groupid", DataCenter.getInstance().groupId);
            Tracker.onCountEvent(App.getContext(), "theme_recommend_show", bundle);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<Item> getItems() {
        return mItems;
    }

    /**
     * Stores the caller's list without copying it and triggers no refresh.
     */
    public void setItems(List<Item> items) {
        mItems = items;
    }

    /**
     * The listener is read at tap time, so it can be set or replaced after holders exist.
     */
    public void setOnItemClickListener(OnItemClickListener<Item> listener) {
        mOnItemClickListener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mThemePreview;
        private LoadingIndicatorView mThemeLoading;

        private Context mContext;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mThemeLoading = (LoadingIndicatorView) itemView.findViewById(R.id.theme_item_loading);
            mThemePreview = (ImageView) itemView.findViewById(R.id.theme_item_preview);
            // Instance field initializers run before the constructor body, so mOnClickListener is
            // already assigned here.
            itemView.setOnClickListener(mOnClickListener);

            mContext = context;
        }

        public void setImage(String url) {

            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean first) {
                            // A failed load shows the loading indicator and a successful one hides
                            // it, so until Glide answers its visibility comes from the layout.
                            if (mThemeLoading != null) {
                                mThemeLoading.setVisibility(View.VISIBLE);
                            }
                            return super.onException(e, url, target, first);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mThemeLoading != null) {
                                mThemeLoading.setVisibility(View.GONE);
                            }
                            return super.onResourceReady(resource, url, target, isFromMemoryCache, isFirstResource);
                        }
                    })
                    .into(mThemePreview);
        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is NO_POSITION (-1) while a layout is pending; such a tap is
                // ignored, since get(-1) would throw.
                if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // getItems() reads the current list, so the item passed on matches the
                    // position at tap time.
                    mOnItemClickListener.onItemClick(v, getAdapterPosition(), getItems().get(getAdapterPosition()));
                }
            }
        };
    }
}
