/*
 * Hosts at most one weather animation, chosen from a numeric weather code. changeWeather either
 * applies the code at once, using the stored currentHeight and the orientation-dependent screen
 * width, or defers it through a LayoutSizeWaiter posted to this view. applyWeather replaces any
 * current child with the matching animation view. That view is sized explicitly so it can read its
 * dimensions before loading bitmaps.
 */
package com.mx.syremex.weather;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mx.syremex.util.AppUtils;

public class MxWeatherLayout extends FrameLayout {
	private final String tag = "MxWeatherLayout ";

	public MxWeatherLayout(Context context) {
		super(context);
	}

	public MxWeatherLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MxWeatherLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private final int defaultCode = 0;
	/**
	 * Starts at 0; while it is 0, an immediate applyWeather call returns without changing
	 * anything.
	 */
	int currentHeight = 0;
	Handler handler = new LayoutHandler(this);

	/**
	 * @param waiting
	 *            change weather view after waiting this many milliseconds.
	 */
	public final void changeWeather(int code, int waiting) {
		if (waiting == 0) {
			applyWeather(code, currentHeight, getWindowSize());
		} else {
			postDelayed(new LayoutSizeWaiter(this, code, waiting), waiting);
		}
	}

	/**
	 * get the screen width in the current orientation, or 0 if it is undefined.
	 */
	final int getWindowSize() {
		Point point = AppUtils.getScreenSize(getContext());
		// Portrait yields the shorter side and landscape the longer, e.g. a 1080 by 1920 screen
		// gives 1080 upright and 1920 sideways; any other orientation returns 0, which
		// applyWeather rejects.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return point.x < point.y ? point.x : point.y;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return point.x < point.y ? point.y : point.x;
		}
		return 0;
	}

	/**
	 * change weather and show corresponding effects.
	 */
	void applyWeather(int code, int height, int width) {
		String tag = "weather changWeather:weatherCode:" + code + "width:"
				+ width + " height:" + height;
		// Returns before removing views, so an invalid size keeps the current animation on screen.
		if ((height <= 0) || (width <= 0)) {
			return;
		}
		// The old animation is removed before the switch, so a code with no matching case leaves
		// the layout empty.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		// Each group of codes maps to one animation class; codes not listed fall to default and
		// add nothing.
		switch (code) {
		case 0:
		case 1:
		case 2:
		case 23:
		case 24:
		case 37:
		case 38:
		case 39:
			addAnimView(new MxWeatherWindView(getContext()), height, width);
			break;

		case 3:
		case 4:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 17:
		case 35:
		case 40:
		case 45:
		case 47:
			addAnimView(new MxWeatherRainView(getContext()), height, width);
			break;

		case 5:
		case 6:
		case 7:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 41:
		case 42:
		case 43:
		case 46:
			addAnimView(new MxWeatherSnowView(getContext()), height, width);
			break;

		case 19:
			addAnimView(new MxWeatherSandstormView(getContext()), height, width);
			break;

		case 20:
		case 21:
		case 22:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 44:
			addAnimView(new MxWeatherCloudyView(getContext()), height, width);
			break;

		case 31:
		case 32:
		case 33:
		case 34:
		case 36:
			addAnimView(new MxWeatherSunshineView(getContext()), height, width);
			break;

		default:
			break;
		}
	}

	/**
	 * add configured view into the layout.
	 */
	private void addAnimView(MxWeatherAnim anim, int height, int width) {
		if (anim != null) {
			// Layout params go first because initBitmaps reads the size from them through
			// updateSize.
			anim.setLayoutParams(new LayoutParams(width, height));
			anim.initBitmaps();
			addView(anim);
		}
	}

}
