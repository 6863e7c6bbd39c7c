/*
 * Implements the viewer's image loader with Glide, tying each request to the ImageView's context
 * and passing the source object straight to Glide's load.
 */
package com.belsario.chat.android.easeui.widget.imageviewer.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belsario.chat.android.easeui.widget.imageviewer.ImageViewer;

/**
 * Loads viewer pictures (URL strings, files, Uris) with Glide.
 */
public class GlideImageLoader implements ImageViewer.ImageLoader {

    @Override
    public void load(ImageView imageView, Object source) {
        Glide.with(imageView.getContext()).load(source).into(imageView);
    }
}
