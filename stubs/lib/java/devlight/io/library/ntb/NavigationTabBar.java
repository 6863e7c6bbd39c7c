// Stand-in for NavigationTabBar (devlight.io.library.ntb, not served by any registry): only the members this app calls.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal tab bar: one equal-width tab per Model, showing its icon, title and (when shown)
 * badge. Clicking a tab selects it (the selected tab is drawn opaque, the others faded), tells the
 * listener and moves the attached ViewPager; paging the ViewPager selects the matching tab.
 */
public class NavigationTabBar extends LinearLayout {

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable mIcon;
        private final String mTitle;
        private String mBadgeTitle = "";
        private boolean mBadgeShowed;
        private TextView mBadgeView;

        Model(Builder builder) {
            mIcon = builder.mIcon;
            mTitle = builder.mTitle;
        }

        public String getTitle() {
            return mTitle;
        }

        public void updateBadgeTitle(String badgeTitle) {
            mBadgeTitle = badgeTitle == null ? "" : badgeTitle;
            applyBadge();
        }

        public void showBadge() {
            mBadgeShowed = true;
            applyBadge();
        }

        public void hideBadge() {
            mBadgeShowed = false;
            applyBadge();
        }

        private void applyBadge() {
            if (mBadgeView != null) {
                mBadgeView.setText(mBadgeTitle);
                mBadgeView.setVisibility(mBadgeShowed ? View.VISIBLE : View.GONE);
            }
        }

        public static class Builder {
            private final Drawable mIcon;
            private String mTitle = "";

            /** The color (the tab's highlight in the original bar) is accepted but not drawn. */
            public Builder(Drawable icon, int color) {
                mIcon = icon;
            }

            public Builder title(String title) {
                mTitle = title == null ? "" : title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    private List<Model> mModels = new ArrayList<>();
    private final List<View> mTabViews = new ArrayList<>();
    private int mIndex = -1;
    private OnTabBarSelectedIndexListener mListener;
    private ViewPager mViewPager;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<Model> models) {
        mModels = models == null ? new ArrayList<Model>() : models;
        removeAllViews();
        mTabViews.clear();
        for (int i = 0; i < mModels.size(); i++) {
            View tab = createTab(mModels.get(i), i);
            mTabViews.add(tab);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mIndex = mModels.isEmpty() ? -1 : 0;
        updateSelection();
    }

    public List<Model> getModels() {
        return mModels;
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        mListener = listener;
    }

    /** Follows the pager's page changes and selects index. */
    public void setViewPager(ViewPager viewPager, int index) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != mIndex) {
                    setModelIndex(position);
                }
            }
        });
        setModelIndex(index);
    }

    /** Selects the tab at index: onStartTabSelected, the selection and pager move, onEndTabSelected. */
    public void setModelIndex(int index) {
        if (index < 0 || index >= mModels.size()) {
            return;
        }
        Model model = mModels.get(index);
        if (mListener != null) {
            mListener.onStartTabSelected(model, index);
        }
        mIndex = index;
        updateSelection();
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
        if (mListener != null) {
            mListener.onEndTabSelected(model, index);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < mTabViews.size(); i++) {
            View tab = mTabViews.get(i);
            tab.setSelected(i == mIndex);
            ((FrameLayout) tab).getChildAt(0).setAlpha(i == mIndex ? 1f : 0.5f);
        }
    }

    private View createTab(Model model, final int index) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(model.mIcon);
        int iconSize = dp(24);
        content.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setText(model.mTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(Color.DKGRAY);
        content.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setPadding(dp(4), 0, dp(4), 0);
        badge.setMinWidth(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        badge.setBackground(bg);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(20);
        tab.addView(badge, badgeParams);
        model.mBadgeView = badge;
        model.applyBadge();

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setModelIndex(index);
            }
        });
        return tab;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
