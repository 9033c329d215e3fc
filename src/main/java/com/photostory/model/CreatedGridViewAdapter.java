/*
 * Lists saved videos in an AdapterView, with one row_video_list row per CreatedGridviewItem and
 * rows reused through a ViewHolder kept as the view's tag. getView binds the title and attaches
 * two click listeners. A tap on the row starts VideoViewActivity with the item's path under
 * "videourl" and "other" under "fromactivity". A tap on the Delete label passes the path and the
 * row position to the hosting VideoList's call_Edit. The adapter holds the caller's list object
 * itself, so remove changes that same list.
 */
package com.photostory.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rah.video.activity.VideoList;
import rah.video.activity.VideoViewActivity;
import rah.video.story.R;
import rah.video.view.CustomTextView;

/**
 * One row per saved video with its title. A tap plays it in VideoViewActivity; Delete asks
 * VideoList to delete the file.
 */
public class CreatedGridViewAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<CreatedGridviewItem> items;

    public CreatedGridViewAdapter(Context context, List<CreatedGridviewItem> items) {
        mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CreatedGridviewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever an earlier item is
        // removed.
        return position;
    }

    public void remove(int position) {
        // Later items shift down by one, e.g. removing 1 from [a,b,c] leaves c at 1. Listeners
        // bound earlier still hold their old positions until getView binds the row again.
        items.remove(position);
    }

    public class ViewHolder {
        CustomTextView tvVideoTitle;
        TextView tvVideoDelete;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no recycled row to reuse, so a new one is inflated and its
        // holder is stored as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_video_list, parent, false);
            holder.tvVideoTitle = (CustomTextView) view.findViewById(R.id.tvVideoTitle);
            holder.tvVideoDelete = (TextView) view.findViewById(R.id.tvVideoDelete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CreatedGridviewItem item = items.get(position);
        holder.tvVideoTitle.setText(item.title);

        // Re-attached on every bind so the captured position matches the row currently shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is sent as the "videourl" extra for the player to read.
                Intent in = new Intent(mContext, VideoViewActivity.class);
                in.putExtra("videourl", item.path);
                in.putExtra("fromactivity", "other");
                mContext.startActivity(in);
            }
        });
        // The cast requires the adapter's Context to be a VideoList; any other Context throws
        // ClassCastException on the tap.
        holder.tvVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoList) mContext).call_Edit(item.path, position);
            }
        });
        return view;
    }
}
