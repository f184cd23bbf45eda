/*
 * Hosts one BaseLockView. The first setViewInfo call inflates it from the ViewInfo's layout,
 * initializes it, and loads the wallpaper from the ViewInfo's background URL into its background
 * image. The class also keeps a page name and an action listener for subclasses.
 */
package net.valleto.lockerview.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.valleto.item.ViewInfo;
import net.valleto.prmotion.PromotionUtils;

/**
 * just support inflate layout
 */

public abstract class BaseView extends RelativeLayout {

    private ViewInfo mViewInfo;
    private BaseLockView mBaseLockView;
    /**
     * Set after the first setViewInfo call even when inflation returned null, so later calls are
     * ignored and the info is never replaced.
     */
    private boolean isViewInfoSet;
    protected ActionListener mActionListener;
    private String mPage = "default";

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected ViewInfo getViewInfo() {
        return mViewInfo;
    }

    public void setViewInfo(ViewInfo viewInfo) {
        if (!isViewInfoSet) {
            mViewInfo = viewInfo;
            mBaseLockView = BaseLockView.inflate(getContext(), getViewInfo());
            if (mBaseLockView != null) {
                mBaseLockView.init(viewInfo);
                PromotionUtils.loadWallpaper(getBackgroundWallpaper(), viewInfo.mBackgroundUrl);
                // Index 0 puts the lock view beneath the children this view already has.
                addView(mBaseLockView, 0);
            }
            isViewInfoSet = true;
        }
    }

    protected ImageView getBackgroundWallpaper() {
        return mBaseLockView != null ? mBaseLockView.getBackgroundWallpaper() : null;
    }

    /**
     * A null listener is ignored, so any earlier listener is kept.
     */
    public void setActionListener(ActionListener l) {
        if (l != null) {
            mActionListener = l;
        }
    }

    public void setPage(String page) {
        mPage = page;
    }

    public String getPage() {
        return mPage;
    }

    public interface ActionListener {

        void onClose();

        void onBackPress();
    }

}
