// Stand-in for com.animoto.android.views.OnRearrangeListener (library not served): written from
// its caller, SelectImageActivity.
package com.animoto.android.views;

public interface OnRearrangeListener {

	void onRearrange(int oldIndex, int newIndex);
}
