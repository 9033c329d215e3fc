/*
 * Binds draft names from the static MyDraftsFragment.remainigProjectList into row_draft_list rows.
 * Each row's thumbnail is loaded with Universal Image Loader from frame_00001.jpg inside that
 * draft's folder under Utils.getPath. The adapter itself is the single click listener for every
 * row and every Delete label. It finds the row through the holder stored as the clicked view's
 * tag, so it acts on the holder's current position rather than the position at bind time. A delete
 * asks the fragment to remove the folder, then drops the name from the shared list and announces
 * the removal.
 */
package rah.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import rah.video.fragment.MyDraftsFragment;
import rah.video.story.R;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;

/**
 * Rows of MyDraftsFragment.remainigProjectList: the draft's first frame and its name. A tap on the
 * row opens the draft for editing; Delete removes its folder and its row.
 */
public class DraftListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	ImageLoader imageLoader;
	private Context aContext;
	private MyDraftsFragment fragment;

	/**
	 * The views are assigned in onCreateViewHolder after construction, not by this constructor.
	 */
	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		LinearLayout llDraftCell;
		ImageView ivDraftPhoto;
		CustomTextView tvDraftName;
		TextView tvDraftDelete;

		public CellFeedViewHolder(View view) {
			super(view);
		}

	}

	public DraftListAdapter(Context context, ImageLoader imageloader, MyDraftsFragment fragment) {
		this.aContext = context;
		this.imageLoader = imageloader;
		this.fragment = fragment;
	}

	@Override
	public int getItemCount() {
		return MyDraftsFragment.remainigProjectList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
		String name = MyDraftsFragment.remainigProjectList.get(position);

		// RGB_565 uses half the memory per pixel of ARGB_8888 and has no alpha. The transparent
		// loading image replaces whatever frame a recycled row showed before.
		DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.transparent).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage("file://" + Utils.getPath(aContext) + "/" + name + "/frame_00001.jpg",
				holder.ivDraftPhoto, imgoptions);
		holder.tvDraftName.setText(name);

		// The holder is kept as the tag so onClick can find the row's current position.
		holder.llDraftCell.setTag(holder);
		holder.tvDraftDelete.setTag(holder);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(aContext).inflate(R.layout.row_draft_list,
				parent, false);
		CellFeedViewHolder vh = new CellFeedViewHolder(itemView);
		vh.llDraftCell = (LinearLayout) itemView.findViewById(R.id.llDraftCell);
		// Listeners are set once per created holder; only the tags are refreshed on each bind.
		vh.llDraftCell.setOnClickListener(this);
		vh.ivDraftPhoto = (ImageView) itemView.findViewById(R.id.ivDraftPhoto);
		vh.tvDraftName = (CustomTextView) itemView.findViewById(R.id.tvDraftName);
		vh.tvDraftDelete = (TextView) itemView.findViewById(R.id.tvDraftDelete);
		vh.tvDraftDelete.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onClick(View v) {
		// getAdapterPosition accounts for earlier removals, e.g. after row 1 is deleted the row
		// first bound at 3 reports 2.
		int pos = ((CellFeedViewHolder) v.getTag()).getAdapterPosition();
		String name = MyDraftsFragment.remainigProjectList.get(pos);
		if (v.getId() == R.id.tvDraftDelete) {
			fragment.deleteProjectFolder(name);
			// The list removal and notifyItemRemoved use the same index, so RecyclerView's count
			// stays equal to the list size.
			MyDraftsFragment.remainigProjectList.remove(pos);
			notifyItemRemoved(pos);
		} else if (v.getId() == R.id.llDraftCell) {
			fragment.callEditIntent(name);
		}
	}

}
