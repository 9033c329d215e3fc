/*
 * Shows the images of one bucket of Utils.imageUri as a grid and lets the user toggle each image's
 * selection. The bucket is chosen by index at construction, and every image lookup goes through
 * imageIndex, which maps a grid position to an entry of that bucket's imgUri list. Selection lives
 * in each entry's imgPos: a value of 0 or more marks it selected and records its pick order from
 * PreferenceManager's counter, while -1 clears it. Cells scale in as they are bound unless
 * animations are locked.
 */
package rah.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;

public class DisplayAllListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	ImageLoader imageLoader;
	private Context aContext;

	private static final int VIEW_TYPE_DEFAULT = 1;
	private static final int VIEW_TYPE_LOADER = 2;

	/**
	 * Shared by every cell's scale-in, so growth starts fast and slows toward full size.
	 */
	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		FrameLayout flGridCell;
		ImageView ivPhoto;
		ImageView ivSelection;
		ImageView ivSelectionIcon;

		public CellFeedViewHolder(View view) {
			super(view);
		}

	}

	private boolean lockedAnimations = false;
	/**
	 * Highest position bound so far, which animatePhoto compares with itemCount - 1 to decide
	 * whether to lock animations.
	 */
	private int lastAnimatedItem = 0;
	/**
	 * Static, so every instance shares it and it keeps its value across screens; it moves only
	 * when onClick selects or clears an image.
	 */
	public static int count = 0;
	int itemCount = 0;
	int bucketPos = 0;

	public DisplayAllListAdapter(Context context, ImageLoader imageloader, int pos) {
		this.aContext = context;
		this.imageLoader = imageloader;
		this.bucketPos = pos;
	}

	@Override
	public int getItemCount() {
		// bucketPos must be a valid index into Utils.imageUri, or get throws
		// IndexOutOfBoundsException.
		return Utils.imageUri.get(bucketPos).imgUri.size();
	}

	/**
	 * Index in the bucket's full list of the image shown at this position.
	 */
	protected int imageIndex(int position) {
		// Identity here; a subclass may override it to reorder or filter, and binding and onClick
		// both follow because they reach entries only through this method.
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;

		if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
			bindDefaultFeedItem(position, holder);
		} else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
			bindLoadingFeedItem(holder);
		}
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
		// Prepare the display options that will be used to display an image
		DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.transparent).cacheInMemory(true).cacheOnDisk(true).
						considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// considerExifParams makes the loader honour the photo's EXIF orientation, and caching on
		// both levels spares reloading when cells scroll back.
		imageLoader.displayImage(Utils.imageUri.get(bucketPos).imgUri.get(imageIndex(position)).imgUri.toString(), holder.ivPhoto, imgoptions);

		// Tagging the overlay with its holder lets onClick find the tapped cell's current
		// position.
		holder.ivSelection.setTag(holder);

		// Runs before lastAnimatedItem is raised, so the lock check sees the highest position from
		// earlier binds.
		animatePhoto(holder);
		if (lastAnimatedItem < position) {
			lastAnimatedItem = position;
		}

		// Both branches set the icon and tint because a recycled holder still shows the previous
		// image's selection state.
		if (Utils.imageUri.get(bucketPos).imgUri.get(imageIndex(position)).imgPos >= 0) {
			holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
			holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));
		} else {
			holder.ivSelectionIcon.setImageBitmap(null);
			holder.ivSelection.setBackgroundColor(0);
		}
	}

	private void bindLoadingFeedItem(CellFeedViewHolder holder) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		CellFeedViewHolder vh = null;

		if (viewType == VIEW_TYPE_DEFAULT) {
			View itemView = LayoutInflater.from(aContext).inflate(R.layout.row_photo_list,
					parent, false);
			vh = new CellFeedViewHolder(itemView);
			vh.flGridCell = (FrameLayout) itemView.findViewById(R.id.flGridCell);

			vh.ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
			// Height is a third of the screen width, e.g. 360 px on a 1080 px screen; the same
			// params size the overlay so it covers the photo.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					Utils.getScreenWidth() / 3);
			vh.ivPhoto.setLayoutParams(layoutParams);

			vh.ivSelection = (ImageView) itemView.findViewById(R.id.ivSelection);
			vh.ivSelection.setOnClickListener(this);
			vh.ivSelection.setLayoutParams(layoutParams);
			vh.ivSelectionIcon = (ImageView) itemView.findViewById(R.id.ivSelectionIcon);
		}

		return vh;
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_DEFAULT;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivSelection) {
			CellFeedViewHolder holder = (CellFeedViewHolder) v.getTag();
			int imgpos = Utils.imageUri.get(bucketPos).imgUri
					.get(imageIndex(holder.getPosition())).imgPos;
			if (imgpos >= 0) {
				Utils.imageUri.get(bucketPos).imgUri
						.get(imageIndex(holder.getPosition())).imgPos = -1;
				count--;
				holder.ivSelectionIcon.setImageBitmap(null);
				holder.ivSelection.setBackgroundColor(0);
			} else {
				// The pick order comes from a stored counter that only rises: with it at 5,
				// selecting sets imgPos to 5 and stores 6, and deselecting later sets -1 but
				// leaves 6, so numbers are not reused.
				int counter = PreferenceManager.getCounter();
				Utils.imageUri.get(bucketPos).imgUri
						.get(imageIndex(holder.getPosition())).imgPos = counter;
				PreferenceManager.setCounter(counter + 1);
				count++;
				holder.ivSelectionIcon.setImageResource(R.drawable.ic_select_photo);
				holder.ivSelection.setBackgroundColor(Color.parseColor("#66000000"));

			}
		}
	}

	private void animatePhoto(CellFeedViewHolder viewHolder) {
		// Each bound cell starts at zero scale and grows to full size over 200 ms after a 500 ms
		// delay; once locked, binding leaves the cell's scale alone.
		if (!lockedAnimations) {
			if (lastAnimatedItem == itemCount - 1) {
				setLockedAnimations(true);
			}

			viewHolder.flGridCell.setScaleY(0);
			viewHolder.flGridCell.setScaleX(0);

			viewHolder.flGridCell.animate().scaleY(1.f).scaleX(1.f).setDuration(200)
					.setInterpolator(INTERPOLATOR).setStartDelay(500).start();
		}
	}

	/**
	 * Lets a caller stop or resume the scale-in for later binds.
	 */
	public void setLockedAnimations(boolean lockedAnimations) {
		this.lockedAnimations = lockedAnimations;
	}

}
