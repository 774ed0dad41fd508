/*
 * Serves each picture URL as a square SmartImageView for a gallery-style list. It builds a new
 * view only when none is recycled, and otherwise just points the old view at the new URL.
 */
package com.dalvevel.shuqian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.MyUtils;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * The thumbnails of a charity project's pictures, one web image per URL.
 */
public class GalleryImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> urls;
    /** A thumbnail's side. */
    private final int size;

    public GalleryImageAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
        // The side is computed once here, so every cell shares the same square size.
        size = MyUtils.dp2px(context, 100);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmartImageView image = (SmartImageView) convertView;
        if (image == null) {
            image = new SmartImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            // The padding is a twentieth of the side on each edge, so a 200 px side gets 10 px on
            // every edge and leaves 180 px for the picture.
            image.setPadding(size / 20, size / 20, size / 20, size / 20);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // A recycled view keeps its size, padding and scale type, so only the URL changes here.
        image.setImageUrl(urls.get(position), R.drawable.loadingimage);
        return image;
    }
}
