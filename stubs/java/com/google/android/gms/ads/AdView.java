// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads not served): an empty view
// placed in layouts; no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// No content: wrap_content gives zero size instead of View's default of all the space.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec),
				resolveSize(0, heightMeasureSpec));
	}

	public void loadAd(AdRequest adRequest) {
	}
}
