/*
 * Shows picture sources full screen in a Dialog: a horizontal RecyclerView snapped one page at a
 * time holds one ImageView per source, a bottom TextView shows the page number over the count, and
 * tapping a page dismisses the dialog. The builder methods only set fields; start builds new views
 * each time, and the adapter reads this viewer's sources and imageLoader when binding.
 */
package com.belsario.chat.android.easeui.widget.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen picture viewer: pictures side by side, swiped one at a time, "n/total" at the
 * bottom; a tap closes it. Usage: ImageViewer.load(urls).imageLoader(loader).selection(i).start(host).
 */
public class ImageViewer {

    /**
     * Puts one picture source (URL string, File, Uri...) into an ImageView.
     */
    public interface ImageLoader {
        void load(ImageView imageView, Object source);
    }

    /**
     * Copied on construction, so later changes to the caller's list do not reach the viewer.
     */
    private final List<Object> sources;
    /**
     * Must be set before start, since every page bind calls it.
     */
    private ImageLoader imageLoader;
    private int selection;

    private ImageViewer(List<?> sources) {
        this.sources = new ArrayList<Object>(sources);
    }

    public static ImageViewer load(String source) {
        return new ImageViewer(Collections.singletonList(source));
    }

    public static ImageViewer load(List<?> sources) {
        return new ImageViewer(sources);
    }

    public ImageViewer imageLoader(ImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    /** Index of the picture shown first. */
    public ImageViewer selection(int position) {
        this.selection = position;
        return this;
    }

    /**
     * The fragment must be attached so getActivity is not null.
     */
    public void start(Fragment fragment) {
        start(fragment.getActivity());
    }

    public void start(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        RecyclerView pager = new RecyclerView(activity);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // Snapping leaves exactly one page fully visible at rest, which the counter below relies
        // on.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new PageAdapter(dialog));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        // 32 dp in pixels, e.g. 64 px at density 2.
        indicatorParams.bottomMargin = (int) (32 * activity.getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);

        // A single source hides the counter; selection 2 of 5 sources starts it at 3/5.
        indicator.setVisibility(sources.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((selection + 1) + "/" + sources.size());
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Updated only when scrolling stops; a -1 position, when no page is fully visible,
                // keeps the old text.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position >= 0) {
                        indicator.setText((position + 1) + "/" + sources.size());
                    }
                }
            }
        });
        // A jump without animation fires no idle scroll-state change, so the starting text comes
        // from selection above.
        layoutManager.scrollToPosition(selection);

        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Non-static so it can read the viewer's sources and imageLoader; the dialog is passed in so
     * each page can close it.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Dialog dialog;

        PageAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Full-size pages, so each snap shows one picture centred and fitted.
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The raw source goes to the loader, which decides how to read a URL, File or Uri.
            imageLoader.load((ImageView) holder.itemView, sources.get(position));
        }

        @Override
        public int getItemCount() {
            return sources.size();
        }
    }
}
