/*
 * VideoView that fills whatever space its parent gives it, instead of sizing itself to the video's
 * aspect ratio.
 */
package com.belsario.newszys.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SplashVideoView extends VideoView {

	public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SplashVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a zero minimum returns the spec size for AT_MOST and EXACTLY and 0
		// for UNSPECIFIED, so the view takes its full bounds and ignores the video's dimensions.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
