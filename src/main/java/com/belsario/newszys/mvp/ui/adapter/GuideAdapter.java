/*
 * Pager adapter that builds one guide page per GuideInfo entry. instantiateItem inflates
 * fragment_guide, fills its image and two texts from the entry at that position, adds the page to
 * the container and returns the view itself as the page key. destroyItem removes that same view.
 * getCount gives zero when no list was passed.
 */
package com.belsario.newszys.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belsario.newszys.R;
import com.belsario.newszys.mvp.model.entity.GuideInfo;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private List<GuideInfo> infoLists;
    private List<View> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    private Animation anim;

    public GuideAdapter(List<GuideInfo> infoLists, Context context) {
        this.infoLists = infoLists;
        mContext = context;
        if (mContext != null) {
            mInflater = LayoutInflater.from(mContext);
        }
        anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_guide_bt);
        anim.setFillAfter(true);
    }

    @Override
    public int getCount() {
        if (infoLists != null) {
            return infoLists.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the page view, so a view matches its page only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        // If the inflater or list is missing, the position is past the end (size 3, position 3),
        // or there is no container, no page is built and null is returned.
        if (mInflater != null && infoLists != null && infoLists.size() > position && container != null) {
            // Inflated without a parent because the container is attached explicitly just below.
            view = mInflater.inflate(R.layout.fragment_guide, null);
            ImageView image = view.findViewById(R.id.guide_iv);
            TextView tv1 = view.findViewById(R.id.tv_1);
            TextView tv2 = view.findViewById(R.id.tv_2);
            tv1.setText(infoLists.get(position).getMidText());
            tv2.setText(infoLists.get(position).getBottomText());
            image.setImageResource(infoLists.get(position).getPicResource());
            container.addView(view);
            list.add(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view passed in by the pager.
        if (object instanceof View && container != null) {
            // Only a View key is removed, which matches what instantiateItem returns.
            container.removeView((View) object);
        }
    }
}
