/*
 * Lists audio entries from a MediaStore cursor by title and returns the tapped entry to
 * AudioSelectActivity as its result. Binding and clicks both move the same cursor before reading
 * it, so each reads its own row whatever order they run in; the cursor must be non-null while the
 * list is shown, since getItemCount asks it for its size. On a tap the file path and a name go
 * into an intent set as RESULT_OK and the activity finishes, so the context must be that activity.
 */
package rah.video.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import rah.video.activity.AudioSelectActivity;
import rah.video.story.R;
import rah.video.view.CustomTextView;

public class AudioListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private Context aContext;
	private Cursor cursor;

	private static final int VIEW_TYPE_DEFAULT = 1;
	private static final int VIEW_TYPE_LOADER = 2;

	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		LinearLayout llGridParentCell;
		RelativeLayout rlGridCell;
		CustomTextView tvDisplayName;

		public CellFeedViewHolder(View view) {
			super(view);
		}

	}

	public AudioListAdapter(Context context, Cursor cursor) {
		this.aContext = context;
		this.cursor = cursor;
	}

	/**
	 * Swaps in a new cursor and rebinds every row; the previous cursor is left as it is here.
	 */
	public void changeCursor(Cursor cursor) {
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return cursor.getCount();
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

		// Moving first is needed because onClick shares this cursor and may have left it on
		// another row; getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no
		// TITLE column.
		cursor.moveToPosition(position);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
		holder.tvDisplayName.setText("" + cursor.getString(column_index));
		Log.e("", "=====****"
				+ cursor.getString(column_index));

		// Stored as a string so onClick can parse it back into a cursor row, and reset on each
		// bind because holders are recycled.
		holder.rlGridCell.setTag("" + position);
		// Even rows get the first shade and odd rows the second, e.g. rows 0, 1, 2 go first,
		// second, first.
		if ((position % 2) == 0) {
			holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
		} else {
			holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
		}
	}

	private void bindLoadingFeedItem(CellFeedViewHolder holder) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		CellFeedViewHolder vh = null;

		if (viewType == VIEW_TYPE_DEFAULT) {
			View itemView = LayoutInflater.from(aContext).inflate(R.layout.row_audio_list,
					parent, false);
			vh = new CellFeedViewHolder(itemView);
			vh.llGridParentCell = (LinearLayout) itemView.findViewById(R.id.llGridParentCell);
			vh.rlGridCell = (RelativeLayout) itemView.findViewById(R.id.rlGridCell);
			vh.rlGridCell.setOnClickListener(this);

			vh.tvDisplayName = (CustomTextView) itemView.findViewById(R.id.tvDisplayName);
		}

		return vh;
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_DEFAULT;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rlGridCell) {

			int clickpos = Integer.parseInt("" + v.getTag());
			// DATA gives the file path of the tapped entry, while the name is read from column 2
			// of whatever projection the cursor was queried with.
			cursor.moveToPosition(clickpos);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
			String filename = cursor.getString(column_index);
			Intent intent = new Intent();
			intent.putExtra("audiopath", "" + filename);
			intent.putExtra("audioname", "" + cursor.getString(2));
			((AudioSelectActivity) aContext).setResult(Activity.RESULT_OK,
					intent);
			((AudioSelectActivity) aContext).finish();

		}
	}

}
