/*
 * Base for ad loaders that cache one loaded ad and place it into a container. fill drives a step
 * machine: 0 starts a load, 1 waits while the subclass loads, and 2 reuses the ad for up to 12
 * hours before loading again; subclasses move the step on when their load ends.
 */
package net.valleto.ad;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import net.valleto.ad.listener.AdListener;

public abstract class AdProvider {

    /**
     * 状态 (0: 初始, 1: 加载中, 2: 加载完成)
     */
    protected int step = 0;

    /**
     * 广告加载时间
     */
    protected long loadTime = 0;

    /**
     * 广告放置的容器
     */
    protected WeakReference<ViewGroup> container = null;

    /**
     * ad listener
     */
    private AdListener mAdListener;

    /**
     * 抽象load方法, 加载广告
     */
    protected abstract void doLoad();

    protected abstract void addToContainer();

    /**
     * 对外提供的填充方法
     *
     * @param ad_container 放置的容器
     */
    public void fill(ViewGroup ad_container) {
        // Held weakly so a cached provider does not keep an old screen alive; a fill during
        // loading only swaps the container, so the ad lands in the latest one.
        container = new WeakReference<ViewGroup>(ad_container);

        switch (step) {
            // 12 * 3600 * 1000 = 43,200,000 ms, which fits in an int; an ad loaded 13 hours ago
            // fails the test and is reloaded instead of shown again.
            case 2:
                // 加载完成
                // 检测是否需要刷新广告
                if (loadTime > System.currentTimeMillis() - 12 * 3600 * 1000) {
                    addToContainer();
                } else {
                    // 重新load
                    step = 1;
                    loadTime = System.currentTimeMillis();

                    doLoad();
                }
                break;

            case 0:
                // 初始状态
                // 开始load
                step = 1;
                loadTime = System.currentTimeMillis();

                doLoad();

                break;
        }
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    /**
     * 重置状态以重新加载
     */
    public abstract void resetToInitStep();
}
