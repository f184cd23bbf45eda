/*
 * Brand-framed variant of the AdMob native interstitial that reuses the parent's ad loading and
 * sizing but supplies its own screen and ad layouts, and after creation adds a SKIP label that
 * closes the screen.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.BuildConfig;

public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {

    private TextView mSkip;
    private ImageView mBrand;
    private TextView mBrandName;
    private View.OnClickListener mFinishListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_admob_interstitial_acitivity;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // mContentView is set only when the parent found a native ad, so without one none of these
        // views are touched.
        if (mContentView != null) {
            mSkip = (TextView) findViewById(R.id.nativeAdSkip);
            mBrand = (ImageView) findViewById(R.id.brand_icon);
            mBrandName = (TextView) findViewById(R.id.brand_name);
            mSkip.setText("SKIP");

            if (!BuildConfig.KIKA_OR_PRO) {
                mBrand.setImageResource(R.drawable.ic_ikey);
                mBrandName.setText("iKeyboard");
            }

            mFinishListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            };

            mSkip.setOnClickListener(mFinishListener);
        }
    }

    @Override
    public int getHeight(float height) {
        // The parent's reLayout calls this override, so all its vertical measures shrink: on a
        // 1920-pixel-tall screen getHeight(192) gives 192, then 192 / 3 * 2 = 128.
        return super.getHeight(height) / 3 * 2;
    }

    @Override
    public int getAdLayoutRes() {
        return R.layout.admob_ad_brand;
    }
}
