/*
 * Binds album entries to list rows that show a thumbnail, bucket name and item count. The row
 * whose index equals AlbumNew.Listview_Selected_Pos is highlighted. Thumbnails load through the
 * ImageLoader passed to the constructor, after the constructor has configured the library's
 * singleton. Tapping a row waits one second, records that index as the selection and asks the
 * hosting AlbumNew activity to show that bucket.
 */
package rah.video.newalbum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import rah.video.activity.AlbumNew;
import rah.video.story.R;

public class ListViewAdapter extends BaseAdapter {


	Context mContext;

	LayoutInflater inflater;
	ImageLoader imageLoader;
	private List<AllListFile> albumList = null;
	private ArrayList<AllListFile> arraylist;

	/**
	 * The singleton is configured first and the field is then replaced by the caller's loader.
	 * albumList stays the caller's list, while arraylist is a separate list of the same entries.
	 */
	public ListViewAdapter(Context context, List<AllListFile> albumList, ImageLoader image) {
		mContext = context;

		initImageLoader();
		imageLoader =image;
		this.albumList = albumList;
		inflater = LayoutInflater.from(mContext);
		arraylist = new ArrayList<AllListFile>();
		arraylist.addAll(albumList);

	}

	@Override
	public int getCount() {
		return albumList.size();
	}

	@Override
	public AllListFile getItem(int position) {
		return albumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Keeps a row's child views in its tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		RelativeLayout llGridCell,rev_al;
		ImageView ivAlbumPhoto,img_rightmark;
		TextView title_list,title_list_size;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A null view means no recycled row is available, so a row is inflated and its holder
		// built; otherwise the holder is read back from the tag.
		if(view == null)
		{
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.row_album_listview,null);
			
			holder.ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
			holder.title_list = (TextView) view.findViewById(R.id.title_list);
			holder.llGridCell= (RelativeLayout) view.findViewById(R.id.llGridCell);
			holder.img_rightmark= (ImageView) view.findViewById(R.id.img_rightmark);
			holder.rev_al=(RelativeLayout)view.findViewById(R.id.rev_al);
			holder.title_list_size=(TextView)view.findViewById(R.id.title_list_size);
			
			view.setTag(holder);
		}else {
			holder =(ViewHolder)view.getTag();
		}
		
		// A radius of 0 gives square corners, and RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		final DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0))
	    .showImageOnLoading(android.R.color.transparent)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
		
		 imageLoader.displayImage(albumList.get(position).getFile_imgUri().toString(), holder.ivAlbumPhoto, imgoptions);

		 holder.title_list.setText(albumList.get(position).getFile_bucketName());
		 // A folder size of 12 is shown as (12).
		 holder.title_list_size.setText("("+String.valueOf(albumList.get(position).get_Folder_Size())+")");
		 
		// Both branches set every styled view, because a recycled row may still carry another
		// row's highlight.
		if(position==AlbumNew.Listview_Selected_Pos)
		{
			holder.llGridCell.setBackgroundResource(R.drawable.slider_bg_press);
			holder.img_rightmark.setVisibility(View.VISIBLE);
			
			holder.rev_al.setBackgroundResource(R.drawable.album_select);
			
			holder.title_list.setTextColor(Color.parseColor("#009688"));
			holder.title_list_size.setTextColor(Color.parseColor("#009688"));
			
		}else
		{
			holder.img_rightmark.setVisibility(View.INVISIBLE);
			holder.llGridCell.setBackgroundResource(R.drawable.slider_bg_unpress);
			
			holder.rev_al.setBackground(null);
			
			holder.title_list.setTextColor(Color.parseColor("#717171"));
			holder.title_list_size.setTextColor(Color.parseColor("#717171"));

		}
		// A new listener is set on each bind, so the captured position matches the row's current
		// content.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Select the album after a short delay so the press state is visible
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The selection is stored first, so any later redraw highlights this row.
						// The cast below requires the context to be an AlbumNew.
						AlbumNew.Listview_Selected_Pos=position;
						holder.llGridCell.setBackgroundResource(R.drawable.slider_bg_press);
						
						
						((AlbumNew)mContext).callBucketDisplay(position);
					}
				}, 1000);
			}
		});
		return view;
	}

	/**
	 * Sets the singleton's defaults: a weak-reference memory cache, memory and disk caching,
	 * RGB_565 and a 400 ms fade-in. Per-call options, like those in getView, override these
	 * defaults.
	 */
	private void initImageLoader()
	{
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)    
	        .displayer(new FadeInBitmapDisplayer(400))
	        .build();
			
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
			.memoryCache(new WeakMemoryCache())
			.defaultDisplayImageOptions(defaultOptions)
			.build();
			
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
	}
}
