/*
 * Builds a test screen for tab rows, stacked vertically: a horizontally scrolling row of numbered
 * tiles, an add button, and a blank button. The row's layout animates tiles sliding in from 140
 * pixels below and sliding out again. The add button's listener receives the scroll row, and the
 * tiles and the appear animation get listeners tied to this view. Loading a URL does nothing.
 */
package com.mx.syremex.clientviews;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.braretro.MxActivity;

public class TestNewTabClientView extends MxBrowserClientView {
	MxActivity activity;
	public TestNewTabClientView(MxActivity<?> activity,TabEventListener tabEventListener) {
		super(activity,tabEventListener);
		this.activity = activity;
    	addView(getTestView());
    }
	
	public String getTitle() {
		String tabLabel = "id: " + TestNewTabClientView.this;
		// The title is a fixed string resource.
		return getActivity().getResources().getString(R.string.developer_test_new_tab);
	}

	@Override
	protected void doLoadUrl(String url) {
	}
	
	public View getTestView() {
    	try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	LinearLayout ll = new LinearLayout(activity);
    	ll.setOrientation(LinearLayout.VERTICAL);
		// Full width, 140 pixels high, with a 10-pixel top margin. The scroll row and the add
		// button share this same params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 140);
		params.topMargin = 10;
		ViewGroup hsv = createScrollRow();
		ll.addView(hsv, params);
		
		Button button = new Button(activity);
		button.setText("add");
		button.setTextColor(Color.parseColor("#666666"));
		button.setOnClickListener(new AddTabClickListener(this,hsv));
		ll.addView(button, params);
		
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params1.gravity = Gravity.CENTER_VERTICAL;
		
		Button button1 = new Button(activity);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params2.topMargin = 30;
		ll.addView(button1, params2);
		return ll;
    }
	
	private ViewGroup createScrollRow() {
		HorizontalScrollView hsv = new HorizontalScrollView(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutTransition transition = new LayoutTransition();
		// The animators have no target, because LayoutTransition sets each animated child as the
		// target when it runs. Appearing moves y from 140 to 0, and disappearing moves it from 0
		// to 140.
		ObjectAnimator addAnim = ObjectAnimator.ofFloat(null, "y", 140,0);
		addAnim.addListener(new AppearAnimatorListener(this,hsv));
		ObjectAnimator disAnim = ObjectAnimator.ofFloat(null, "y", 0,140);
		transition.setAnimator(LayoutTransition.APPEARING, addAnim);
		transition.setAnimator(LayoutTransition.DISAPPEARING, disAnim);
		layout.setLayoutTransition(transition);
		// With len 0 the loop runs once, for i = 0, so the row starts with a single tile labelled
		// "0".
		int len = 0;
		for (int i = 0; i <= len; i++) {
			TextView view = new TextView(activity);
			view.setBackgroundColor(Color.parseColor("#666666"));
			view.setGravity(Gravity.CENTER);
			// Tiles are 160 by 140 pixels, matching the 140-pixel row height and animation
			// distance.
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(160, 140);
			view.setText(i + "");
			view.setOnClickListener(new TabItemClickListener(this));
			view.setLayoutParams(pp);
			layout.addView(view, pp);
		}
		// The scroll view is returned as the row, and the tile layout is its only child.
		hsv.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 140);
		p.topMargin = 10;
		return hsv;
	}
}
