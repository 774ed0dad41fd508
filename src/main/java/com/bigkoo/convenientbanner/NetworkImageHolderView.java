/*
 * Builds one banner page per call to createView and fills it in UpdateUI. The SmartImageView is
 * kept in a field so UpdateUI can set its picture: the server base address joined to the bean's
 * picture path, with the loading drawable shown until the image arrives.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.bean.BannerBean;
import com.dalvevel.shuqian.utils.XYApi;
import com.loopj.android.image.SmartImageView;

/**
 * A home-page banner page: the banner's picture from the server, with a placeholder until it
 * has loaded.
 */
public class NetworkImageHolderView implements Holder<BannerBean> {
    private SmartImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SmartImageView(context);
        // FIT_XY stretches the picture to fill the page exactly, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        imageView.setImageUrl(XYApi.BASE_URL + data.picture, R.drawable.loadingimage);
    }
}
