/*
 * Shows a list of photo albums, each row with a thumbnail loaded through the shared ImageLoader,
 * the album name and a badge counting that album's selected images. onCreateViewHolder inflates
 * and wires each row, and bindDefaultFeedItem fills it, taking the badge count from the static
 * Utils.imageUri list by matching bucket ids, so that list must be filled before rows are bound. A
 * tap on a row's inner cell turns its tag back into a position for
 * AlbumListActivity.callBucketDisplay, so the context given to the constructor must be that
 * activity.
 */
package rah.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import rah.video.activity.AlbumListActivity;
import rah.video.object.GallaryAlbum;
import rah.video.story.R;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;

public class AlbumListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	ImageLoader imageLoader;
	private Context aContext;

	/**
	 * The adapter's own list, filled from the constructor argument, so later adds or removes on
	 * the caller's list are not seen here, though the album objects are shared.
	 */
	ArrayList<GallaryAlbum> data = new ArrayList<GallaryAlbum>();

	/**
	 * The only type getItemViewType returns, so every row takes the default inflate and bind path.
	 */
	private static final int VIEW_TYPE_DEFAULT = 1;
	private static final int VIEW_TYPE_LOADER = 2;

	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		LinearLayout llGridParentCell;
		LinearLayout llGridCell;
		ImageView ivAlbumPhoto;
		CustomTextView tvAlbumName;
		FrameLayout flCount;
		CustomTextView tvCount;

		public CellFeedViewHolder(View view) {
			super(view);
		}

	}

	public AlbumListAdapter(Context context, ImageLoader imageloader,
			ArrayList<GallaryAlbum> alDataAlbums) {
		this.aContext = context;
		this.imageLoader = imageloader;
		data.addAll(alDataAlbums);
	}

	/**
	 * Writes count into the album at pos and rebinds every row; a pos outside 0..size-1 makes get
	 * throw IndexOutOfBoundsException.
	 */
	public void changeData(int pos, int count) {
		data.get(pos).count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data.size();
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
				.displayer(new RoundedBitmapDisplayer(1000)).showImageOnLoading(android.R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Caching in memory and on disk spares a reload when a row is shown again on scroll, and
		// RGB_565 keeps two bytes per pixel with no alpha.
		imageLoader.displayImage(data.get(position).imgUri.toString(),
				holder.ivAlbumPhoto, imgoptions);

		holder.tvAlbumName.setText("" + data.get(position).bucketName);

		// Stored as a string for onClick to parse back, and reset on each bind because recycled
		// holders move between positions.
		holder.llGridCell.setTag("" + position);
		// Rows alternate between the two shades, e.g. positions 0, 1, 2 get first, second, first,
		// which stripes the list.
		if ((position % 2) == 0) {
			holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
		} else {
			holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
		}

		int count = Utils.imageUri.size();
		// Cleared first because a recycled holder may still show the previous album's badge; an
		// album with no matching entry stays blank.
		holder.tvCount.setText("");
		holder.flCount.setBackgroundColor(0);
		if (count > 0) {

			// Every entry is scanned, so if several share this bucket id the last one decides;
			// count 0 hides the badge, while e.g. count 3 shows "3" on the badge drawable.
			for (int i = 0; i < count; i++) {
				if (Utils.imageUri.get(i).bucketid.equals(data.get(position).bucketId)) {
					if (Utils.imageUri.get(i).count == 0) {
						holder.tvCount.setText("");
						holder.flCount.setBackgroundColor(0);
					} else {
						holder.tvCount.setText("" + Utils.imageUri.get(i).count);
						holder.flCount.setBackgroundResource(R.drawable.album_select_countbg);
					}
				}
			}
		}

	}

	private void bindLoadingFeedItem(CellFeedViewHolder holder) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		CellFeedViewHolder vh = null;

		if (viewType == VIEW_TYPE_DEFAULT) {
			View itemView = LayoutInflater.from(aContext).inflate(R.layout.row_album_list,
					parent, false);
			vh = new CellFeedViewHolder(itemView);
			vh.llGridParentCell = (LinearLayout) itemView.findViewById(R.id.llGridParentCell);
			vh.llGridCell = (LinearLayout) itemView.findViewById(R.id.llGridCell);
			vh.llGridCell.setOnClickListener(this);

			vh.ivAlbumPhoto = (ImageView) itemView.findViewById(R.id.ivAlbumPhoto);
			vh.tvAlbumName = (CustomTextView) itemView.findViewById(R.id.tvAlbumName);
			vh.flCount = (FrameLayout) itemView.findViewById(R.id.flCount);
			vh.tvCount = (CustomTextView) itemView.findViewById(R.id.tvCount);
		}

		return vh;
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_DEFAULT;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llGridCell) {
			// The tag holds the position as of the last bind; the cast throws ClassCastException
			// if the context is any other activity.
			int clickpos = Integer.parseInt("" + v.getTag());
			((AlbumListActivity) aContext).callBucketDisplay(clickpos);
		}
	}

}
