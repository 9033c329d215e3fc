package rah.video.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import rah.video.fragment.DisplayPhotoFragment;

/**
 * Photo grid over DisplayPhotoFragment.data, the bucket's images that pass the image-mode filter.
 * Each position maps to its image in the bucket's full list through data.get(position).index.
 */
public class DisplayListAdapter extends DisplayAllListAdapter {

	public DisplayListAdapter(Context context, ImageLoader imageloader, int bucketid) {
		super(context, imageloader, bucketid);
	}

	@Override
	public int getItemCount() {
		return DisplayPhotoFragment.data.size();
	}

	@Override
	protected int imageIndex(int position) {
		return DisplayPhotoFragment.data.get(position).index;
	}

}
