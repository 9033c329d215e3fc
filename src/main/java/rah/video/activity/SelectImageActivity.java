/*
 * Shows the shared list of selected images (Utils.selectImageList) as a draggable grid of square
 * tiles, lets the user reorder, edit or delete them, and writes them out as numbered JPEG frames.
 * Each tile's tag holds its list index: onTouch reads it to send corner taps to editing or
 * deleting, and the rearrange and delete code keep tags, list and database positions in step.
 * Saving is a chain of calls sharing idx, loopcount and bitmap. prepareImage loads one image,
 * saveImageBackground fits it onto a background colour, saveImage writes frame_NNNNN.jpg, and
 * callIntent moves idx on until every entry is done. SaveExtraBitmap then copies frame 1 to frame
 * 0 and leaves. Editor results are kept in Utils.cropSelection by crop index and mirrored into the
 * database.
 */
package rah.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.animoto.android.views.DraggableGridView;
import com.animoto.android.views.OnRearrangeListener;
import com.escrow.editorpack.ImageEditorActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import rah.video.dbhelper.AssetsDataBaseHelper;
import rah.video.imagealbumselection.MainActivity;
import rah.video.object.ImageSelect;
import rah.video.story.R;
import rah.video.story.VideostoryMakerActivity;
import rah.video.utils.BitmapCompression;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;

/**
 * Registers itself as the touch listener of every tile, so all tile touches arrive in onTouch.
 */
public class SelectImageActivity extends Activity implements OnTouchListener {

	// all value initialize.
	public static DraggableGridView dragGridView;
	/**
	 * Request codes that let onActivityResult tell an album-list return (98) from an image-editor
	 * return (99).
	 */
	private static final int RESULT_FROM_ADD_ACTIVITY = 98;
	private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
	/**
	 * Global ImageLoader singleton, configured once in initImageLoader; its caches are cleared in
	 * onDestroy and after a save finishes.
	 */
	ImageLoader imageLoader = null;
	Context mContext;
	Toolbar mToolBar;
	CustomTextView toolbarTitle;
	ImageButton ivBtnBack, ivBtnNext, ivBtnAddPhoto;
	ProgressDialog pdProcess;

	// database object
	AssetsDataBaseHelper db = null;

	// folder name
	private static String folderPath = null;
	/**
	 * Draft name. It comes from the "foldername" extra or the save dialog, and onclickNext clears
	 * it. While null, frames go to the tmp folder and the finished save opens the video maker
	 * instead of MainActivity.
	 */
	String saveFolder = null;

	// on create method
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Keeps the screen awake while this screen is shown; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_edit_photo);
		mContext = this;
		
		//image loader initializers

		initImageLoader();
		// get draft folder name passed by the caller
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The caller's draft name later prefills the save dialog's name field.
			saveFolder = getIntent().getStringExtra("foldername");
		}
		// Base folder under external storage; the tmp folder and each named draft folder sit
		// inside it.
		folderPath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);

		// toolbar setup

		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		// The add-photo button is built in code and appended to the toolbar as a 24dp square,
		// right-aligned with an 8dp end margin.
		ivBtnAddPhoto = new ImageButton(mContext);
		int btnwidth = Utils.dpToPx(24);
		Toolbar.LayoutParams params = new Toolbar.LayoutParams(btnwidth,
				btnwidth);
		params.gravity = Gravity.RIGHT | Gravity.CENTER;
		params.setMargins(0, 0, Utils.dpToPx(8), 0);
		ivBtnAddPhoto.setLayoutParams(params);
		ivBtnAddPhoto.setBackgroundResource(R.drawable.ic_insert_photo);
		ivBtnAddPhoto.setOnClickListener(onclickAddPhoto);
		mToolBar.addView(ivBtnAddPhoto);

		// The grid must be found and its rearrange listener attached before addViewToGrid adds
		// tiles to it.
		FindBYID();
		addViewToGrid();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// open database if not created
		try {
			// The database helper is created lazily on the first resume and reused on later ones;
			// if the constructor throws IOException, db stays null.
			if (db == null) {
				db = new AssetsDataBaseHelper(getApplicationContext());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// get data from database if not set in arraylist
		if (Utils.selectImageList.size() <= 0) {
			// The database is read only when the shared list is empty; loadDBcursor builds the
			// grid afterwards if the list then has entries.
			new loadDBcursor().execute();
		}
		
		// create image folder..
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		}
		// Runs on every resume, so loose .jpg files directly in the app folder are deleted each
		// time; subfolders are left alone.
		createimagesdir();
	}

	private void FindBYID() {
		dragGridView = (DraggableGridView) findViewById(R.id.dragView);
		// Forwards drag results so the list order, tile tags and stored positions follow the grid.
		dragGridView.setOnRearrangeListener(new OnRearrangeListener() {
			@Override
			public void onRearrange(int from, int to) {
				draggableRearrangeAdapter(from, to);
			}
		});

		if (dragGridView.getChildCount() > 0) {
			dragGridView.removeAllViews();
		}

		toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
		toolbarTitle.setText("" + getResources().getString(R.string.editphoto_title));

		ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(onclickBack);

		ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
	}

	@Override
	public boolean onTouch(View view, final MotionEvent event) {
		// The tile is treated as a square of its own width. A press in the bottom-left or
		// bottom-right touchminus-sized corner is handled here. For example, with width 360 and
		// touchminus 96, x<96 and y>264 opens the editor, and x>264 and y>264 asks to delete. Any
		// other touch returns false so the grid can handle it as a drag.
		boolean ret = true;
		int touchminus = Utils.dpToPx(32);
		int width = view.getWidth();
		int x = (int) event.getX();
		int y = (int) event.getY();

		// y is compared with the width, not the height, because tiles are square.
		if ((x < touchminus) && (y > (width - touchminus))) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// call image editor
				editImageClick(Integer.parseInt(view.getTag().toString()));
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		} else if ((x > (width - touchminus)) && (y > (width - touchminus))) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// delete image from grid.
				deleteImageClick(Integer.parseInt(view.getTag().toString()));
				break;

			case MotionEvent.ACTION_UP:
				break;
			}
		} else {
			ret = false;
		}

		return ret;
	}

	private void addViewToGrid() {
		// add view to grid
		int length = Utils.selectImageList.size();
		for (int i = 0; i < length; i++) {
			// A crop index above zero means the editor has produced a version of this entry;
			// onActivityResult assigns these indices.
			int cropIndex = Utils.selectImageList.get(i).cropIndex;
			// Entries with a crop index show their edited image instead. If that file is gone, the
			// entry shows its original image, so every entry keeps its tile.
			if (cropIndex > 0) {
				try {
					// The set under a crop index holds a single URI, the latest edit, so its first
					// element is used.
					String values = Utils.cropSelection.get(cropIndex)
							.iterator().next();
					// The stored value is a file URI; the scheme is stripped to check the file on
					// disk.
					File f = new File(values.replaceFirst("file://", ""));
					if (f.exists()) {
						dragViewInflate(values, i);
					} else {
						dragViewInflate(Utils.selectImageList.get(i).imgUri, i);
					}
				} catch (Exception e) {
				}
			} else {
				dragViewInflate(Utils.selectImageList.get(i).imgUri, i);
			}

		}
	}

	private void dragViewInflate(String url, int position) {

		// Tiles are square, a third of the screen width on each side.
		final int width = Utils.getScreenWidth() / 3;
		final ImageSize targetSize = new ImageSize(width, width);
		final ImageView iview = new ImageView(mContext);

		iview.setScaleType(ScaleType.FIT_XY);

		String s;
		// Uncropped entries marked isDropBox hold a plain path and need the file scheme before
		// loading; a crop value is already a file URI.
		if (Utils.selectImageList.get(position).isDropBox
				&& Utils.selectImageList.get(position).cropIndex <= 0) {
			s = "file://" + url;
		} else {
			s = url;
		}
		// NonViewAware makes the loader decode to targetSize without binding any view. The
		// listener then draws the result into iview itself, adding the frame overlay on top.
		ImageAware imageAware = new NonViewAware(targetSize,
				ViewScaleType.FIT_INSIDE);
		imageLoader.displayImage(s, imageAware, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

				// Fallback when the loader fails: decode the file directly into a blank square.
				// Any exception is swallowed, so the tile still gets the frame overlay over an
				// empty bitmap.
				Bitmap res = Bitmap.createBitmap(width, width,
						Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(res);
				android.graphics.Matrix m = null;
				try {
					// For content URIs, the MediaStore file path is looked up so BitmapFactory can
					// decode it, and an orientation matrix is computed.
					if (imageUri.indexOf("content://") != -1) {
						String path = getRealPathFromURI(Uri.parse(imageUri));
						if (path != null) {
							imageUri = path;
						}
						m = BitmapCompression.adjustImageOrientationMatrix(
								SelectImageActivity.this, Uri.parse(imageUri));
					}
					// Two-pass decode: the first pass reads only the bounds into options, and the
					// second decodes with the sample size derived from them.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imageUri, options);

					// Calculate inSampleSize
					options.inSampleSize = calculateInSampleSize(options, width,
							width);
					options.inJustDecodeBounds = false;

					if (m != null) {
						// The decoded image is scaled to width×width before the rotation matrix is
						// applied.
						Bitmap bmp = Bitmap.createScaledBitmap(
								BitmapFactory.decodeFile(imageUri, options), width,
								width, false);
						Bitmap bmpimg = Bitmap.createBitmap(bmp, 0, 0, width,
								width, m, false);
						canvas.drawBitmap(bmpimg, 0, 0, null);
					} else {
						canvas.drawBitmap(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeFile(imageUri, options), width, width,
										false), 0, 0, null);
					}
				} catch (Exception e) {

				}

				// icon set
				Bitmap iconbmp = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.drag_image_frame), width, width,
						false);
				// The frame overlay is drawn last so it sits above the photo.
				canvas.drawBitmap(iconbmp, 0, 0, null);
				iview.setImageBitmap(res);
				// The bitmap is set from a loader callback, so the grid is invalidated to redraw.
				dragGridView.invalidate();

			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap bmp1) {
				android.graphics.Matrix m = null;
				// Only content URIs get an orientation matrix; file URIs are drawn as decoded.
				if (imageUri.indexOf("content://") != -1) {
					m = BitmapCompression.adjustImageOrientationMatrix(
							SelectImageActivity.this, Uri.parse(imageUri));
				}
				Bitmap res = Bitmap.createBitmap(width, width,
						Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(res);
				if (m != null) {
					Bitmap img = Bitmap.createBitmap(
							Bitmap.createScaledBitmap(bmp1, width, width, false),
							0, 0, width, width, m, false);
					canvas.drawBitmap(img, 0, 0, null);
				} else {
					canvas.drawBitmap(
							Bitmap.createScaledBitmap(bmp1, width, width, false),
							0, 0, null);
				}

				// icon set
				Bitmap iconbmp = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.drag_image_frame), width, width,
						false);
				canvas.drawBitmap(iconbmp, 0, 0, null);
				iview.setImageBitmap(res);
				dragGridView.invalidate();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		});
		// The position is stored as a String tag, which onTouch parses back into a list index.
		iview.setOnTouchListener(this);
		iview.setTag(position + "");
		dragGridView.addView(iview);
	}

	private void dragViewUpdate(String url, final int position) {

		final int width = Utils.getScreenWidth() / 3;
		final ImageSize targetSize = new ImageSize(width, width);
		// Reuses the existing tile at this index rather than adding one, so grid order is
		// unchanged. The url is the editor's output URI and is used without adding a file scheme.
		final ImageView iview = (ImageView) dragGridView.getChildAt(position);

		iview.setScaleType(ScaleType.FIT_XY);
		ImageAware imageAware = new NonViewAware(targetSize,
				ViewScaleType.FIT_INSIDE);
		imageLoader.displayImage(url, imageAware, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

				Bitmap res = Bitmap.createBitmap(width, width,
						Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(res);
				android.graphics.Matrix m = null;
				try {
					if (imageUri.indexOf("content://") != -1) {
						String path = getRealPathFromURI(Uri.parse(imageUri));
						if (path != null) {
							imageUri = path;
						}

						m = BitmapCompression.adjustImageOrientationMatrix(
								SelectImageActivity.this, Uri.parse(imageUri));
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imageUri, options);

					// Calculate inSampleSize
					options.inSampleSize = calculateInSampleSize(options, width,
							width);
					options.inJustDecodeBounds = false;

					if (m != null) {
						Bitmap bmp = Bitmap.createScaledBitmap(
								BitmapFactory.decodeFile(imageUri, options), width,
								width, false);
						Bitmap bmpimg = Bitmap.createBitmap(bmp, 0, 0, width,
								width, m, false);
						canvas.drawBitmap(bmpimg, 0, 0, null);
					} else {
						canvas.drawBitmap(
								Bitmap.createScaledBitmap(BitmapFactory
										.decodeFile(imageUri, options), width, width,
										false), 0, 0, null);
					}
				} catch (Exception e) {

				}

				// icon set
				Bitmap iconbmp = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.drag_image_frame), width, width,
						false);
				canvas.drawBitmap(iconbmp, 0, 0, null);
				iview.setImageBitmap(res);
				dragGridView.invalidate();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap bmp1) {
				Bitmap res = Bitmap.createBitmap(width, width,
						Bitmap.Config.ARGB_4444);
				android.graphics.Matrix m = null;
				if (imageUri.indexOf("content://") != -1) {
					m = BitmapCompression.adjustImageOrientationMatrix(
							SelectImageActivity.this, Uri.parse(imageUri));
				}

				Canvas canvas = new Canvas(res);
				if (m != null) {
					canvas.drawBitmap(
							Bitmap.createBitmap(Bitmap.createScaledBitmap(bmp1,
									width, width, false), 0, 0, width, width, m,
									false), 0, 0, null);
				} else {
					canvas.drawBitmap(
							Bitmap.createScaledBitmap(bmp1, width, width, false),
							0, 0, null);
				}

				// icon set
				Bitmap iconbmp = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.drag_image_frame), width, width,
						false);
				canvas.drawBitmap(iconbmp, 0, 0, null);
				iview.setImageBitmap(res);
				dragGridView.invalidate();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		});
		iview.setOnTouchListener(this);
		iview.setTag(position + "");
		dragGridView.invalidate();
	}

	/**
	 * Moves the entry at from to to and shifts the entries between them by one, updating imgPos in
	 * memory, in the database (by indexId) and in child tags. For example, with from=4 and to=1,
	 * the loop runs i=4,3,2, copying list[i-1] into list[i] with imgPos i. The saved entry then
	 * goes to index 1 with imgPos 1.
	 */
	void draggableRearrangeAdapter(int from, int to) {

		ArrayList<ImageSelect> temp;
		if (from != to) {
			if (from > to) {
				// Holds only the moving entry, because the loop overwrites its slot.
				temp = new ArrayList<ImageSelect>();
				temp.add(Utils.selectImageList.get(from));
				dragGridView.getChildAt(from).setTag(to);
				for (int i = from; i > to; i--) {
					Utils.selectImageList.get(i - 1).imgPos = i;
					db.updateImgPos(Utils.selectImageList.get(i - 1).indexId, i);
					Utils.selectImageList.set(i, Utils.selectImageList.get(i - 1));
					dragGridView.getChildAt(i - 1).setTag(i);
				}
				temp.get(0).imgPos = to;
				db.updateImgPos(temp.get(0).indexId, to);
				Utils.selectImageList.set(to, temp.get(0));

			} else {
				temp = new ArrayList<ImageSelect>();
				temp.add(Utils.selectImageList.get(from));
				dragGridView.getChildAt(from).setTag(to);
				// Forward move, e.g. from=1 and to=4: i=1..3 copies list[i+1] into list[i] with
				// imgPos i, then the saved entry lands at index 4.
				for (int i = from; i < to; i++) {
					Utils.selectImageList.get(i + 1).imgPos = i;
					db.updateImgPos(Utils.selectImageList.get(i + 1).indexId, i);
					Utils.selectImageList.set(i, Utils.selectImageList.get(i + 1));
					dragGridView.getChildAt(i + 1).setTag(i);
				}
				temp.get(0).imgPos = to;
				db.updateImgPos(temp.get(0).indexId, to);
				Utils.selectImageList.set(to, temp.get(0));
			}
		}
	}

	public void editImageClick(int position) {
		// Utils.pos remembers which entry is being edited until onActivityResult handles the
		// editor's result and resets it to -1.
		Utils.pos = position;
		Intent in = new Intent(this, ImageEditorActivity.class);
		String url;
		// The editor always gets the entry's original image, never an earlier edit; isDropBox
		// entries hold a plain path and need the file scheme.
		if (Utils.selectImageList.get(position).isDropBox) {
			url = "file://" + Utils.selectImageList.get(position).imgUri;
		} else {
			url = "" + Utils.selectImageList.get(position).imgUri;
		}
		in.putExtra("imguri", url);

		// Output goes to tmp/crop_<millis>.jpg; the editor reports the resulting URI back in the
		// "muri" extra.
		File file = new File(folderPath, "/tmp");
		if (!file.exists()) {
			file.mkdirs();
		}
		in.putExtra("output",
				file.getAbsolutePath() + "/crop_"
						+ System.currentTimeMillis() + ".jpg");
		startActivityForResult(in, RESULT_FROM_MOVE_ACTIVITY);
	}

	/**
	 * Holds the index awaiting confirmation, because deletePerform takes no argument and runs from
	 * the dialog's OK button.
	 */
	int delPos = 0;

	public void deleteImageClick(int position) {
		Utils.pos = position;
		delPos = position;

		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogTheme);
		builder.setMessage("Are you sure to delete this photo?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePerform();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		final Dialog alertDialog = builder.create();
		alertDialog.show();
		// Attributes are applied after show so the dialog window exists.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alertDialog.getWindow().getAttributes());
		// On screens at least 720px wide the dialog is 320dp wide. Otherwise it fills the width
		// with an 8dp margin, given as a fraction of screen width: 16px on a 600px screen gives
		// about 0.027.
		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = Utils.dpToPx(8) / (float) Utils.getScreenWidth();
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(lp);
	}

	public void deletePerform() {
		String removePath = "";
		// The crop index and position are read before the entry is removed from the list.
		int cropindex = Utils.selectImageList.get(delPos).cropIndex;
		int ipos = Utils.selectImageList.get(delPos).imgPos;

		Utils.selectImageList.remove(delPos);
		if (Utils.cropSelection.containsKey(cropindex)) {
			removePath = "";
			removePath += Utils.cropSelection.remove(cropindex);
			new deleteRefresh(removePath, true).execute();
			// delete single image record from databse
			db.deleteSingleImage(cropindex);
		} else {
			db.deleteSingleImagePos(ipos);
			new deleteRefresh(removePath, false).execute();
		}
		// The tile at the same index is removed. Every later tile is then retagged to its new
		// index: deleting index 1 of 4 leaves 3 tiles, and tiles 1 and 2 get tags 1 and 2.
		dragGridView.removeViewAt(delPos);
		dragGridView.invalidate();
		if (Utils.selectImageList.size() > 0) {
			for (int i = delPos; i < Utils.selectImageList.size(); i++) {
				dragGridView.getChildAt(i).setTag(i);
			}
			dragGridView.invalidate();
		}
	}

	private void removeCropImage(String path) {
		// Drops the first and last characters (the Set's brackets), parses the rest as a URI and
		// uses its path as the file.
		File appimages = new File(Uri.parse(
				path.substring(1, path.length() - 1)).getPath());
		if (appimages.exists()) {
			appimages.delete();
			// Tells the media scanner about the deleted path so the media store no longer lists
			// it.
			MediaScannerConnection.scanFile(mContext,
					new String[] { appimages.getAbsolutePath() },
					new String[] { ".jpg" }, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only editor results are handled on success; a cancelled editor just clears Utils.pos.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {
				int cropindex = Utils.selectImageList.get(Utils.pos).cropIndex;
				// A new crop index is one more than the stored counter, which is saved back, so
				// indices keep counting up across sessions; db.updateRecord links the entry to it.
				if (cropindex < 0) {
					cropindex = PreferenceManager.getCropIndex() + 1;
					Utils.selectImageList.get(Utils.pos).cropIndex = cropindex;
					// store crop index in preference
					PreferenceManager.setCropIndex(cropindex);
					// add index in to dadabase
					int index = Utils.selectImageList.get(Utils.pos).indexId;
					db.updateRecord(index, cropindex);
				}

				// Each crop index keeps the URI of its latest edit, held in memory and in the
				// database together.
				if (Utils.cropSelection.containsKey(cropindex)) {
					Set<String> values = new HashSet<String>();
					values = Utils.cropSelection.get(cropindex);
					values.clear();
					values.add(data.getStringExtra("muri"));
					Utils.cropSelection.put(cropindex, values);
					db.updateCropDetail(cropindex, data.getStringExtra("muri"));
				} else {
					Set<String> values = new HashSet<String>();
					values.add(data.getStringExtra("muri"));
					Utils.cropSelection.put(cropindex, values);
					db.addCropDetail(cropindex, data.getStringExtra("muri"));
				}

				if (Utils.selectImageList.size() > 0) {
					// Redraws only the edited tile, using the editor's output.
					dragViewUpdate(data.getStringExtra("muri"), Utils.pos);
				}
				Utils.pos = -1;
			}
		} else {
			if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {
				Utils.pos = -1;
			} else if (requestCode == RESULT_FROM_ADD_ACTIVITY) {
				// onclickAddPhoto empties the grid before leaving, so a cancelled album pick
				// rebuilds it from the list.
				if (dragGridView.getChildCount() <= 0) {
					addViewToGrid();
				}
			}
		}
	}

	// all listner

	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	int loopcount = 0, idx = 0;

	View.OnClickListener onclickNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.e("", "===OK ");
			// Clearing saveFolder makes frames go to tmp and makes SaveExtraBitmap open the video
			// maker; theme, cover and filter choices in Utils are reset too.
			saveFolder = null;
			Utils.filterIndex = -1;
			Utils.themeName = null;
			Utils.frontCover = null;
			Utils.backCover = null;
			loopcount = Utils.selectImageList.size();
			// At least two images are needed before frames are written.
			if (loopcount == 0) {
				Toast.makeText(mContext,
						"Select At Least 2 Images For Good Video Story..",
						Toast.LENGTH_SHORT).show();
			} else if (loopcount == 1) {
				Toast.makeText(mContext,
						"Select At Least 2 Images For Good Video Story.",
						Toast.LENGTH_SHORT).show();
			} else {
				// idx starts the frame chain at the first entry; the progress dialog can't be
				// cancelled.
				idx = 0;
				pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
				pdProcess.setMax(100);
				pdProcess.setProgress(0);
				pdProcess
.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pdProcess.setCancelable(false);
				pdProcess.show();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Window window = pdProcess.getWindow();
				lp.copyFrom(window.getAttributes());
				lp.height = Utils.dpToPx(120);
				lp.gravity = Gravity.CENTER;
				window.setAttributes(lp);
				prepareImage(idx);
			}

		}
	};

	View.OnClickListener onclickAddPhoto = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The grid is emptied before the album list opens; onActivityResult or loadDBcursor
			// fill it again.
			if (dragGridView.getChildCount() > 0) {
				dragGridView.removeAllViews();
			}
			int[] startingLocation = new int[2];
			ivBtnAddPhoto.getLocationOnScreen(startingLocation);
			// The start point passed on is the button's horizontal centre at its top edge. The
			// default window transition is switched off right after.
			startingLocation[0] += ivBtnAddPhoto.getWidth() / 2;
			AlbumListActivity.startAlubmListFromLocationAdd(startingLocation,
					SelectImageActivity.this, RESULT_FROM_ADD_ACTIVITY);
			overridePendingTransition(0, 0);
		}
	};

	@Override
	public void onBackPressed() {
		// Back does not close the screen; it opens the save-draft dialog.
		PreferenceManager.setShowCaseCounter(2);
		openSaveProjectDialog();
	}

	@Override
	protected void onDestroy() {
		// Besides the lifecycle, this is also called directly at the end of SaveExtraBitmap to
		// clear caches, drop the keep-screen-on flag and close the database.
		if (imageLoader != null) {
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Current frame bitmap shared across the save chain: prepareImage sets it, saveImageBackground
	 * replaces it with the fitted overlay, and saveImage writes it.
	 */
	Bitmap bitmap = null;
	/**
	 * Next frame number for saveImage; starts at 1 because frame 0 is written separately, and is
	 * set back to 1 when a save ends.
	 */
	int i = 1;

	// Save project dialog
	private void openSaveProjectDialog() {
		// Dialog with a name field and Cancel, Discard and Save actions; it is sized the same way
		// as the delete dialog.
		final Dialog dialog = new Dialog(mContext, R.style.AppDialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_ask_savedrafts);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		if (Utils.getScreenWidth() >= 720) {
			lp.width = Utils.dpToPx(320);
		} else {
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.horizontalMargin = Utils.dpToPx(8) / (float) Utils.getScreenWidth();
		}
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		final EditText edName = (EditText) dialog.findViewById(R.id.edDraftName);
		// An existing draft name is offered as is. Otherwise "Draft " plus month abbreviation,
		// day, year, hour, minute and second separated by spaces, in the default locale.
		if (saveFolder != null) {
			edName.setText("" + saveFolder);
		} else {
			long timeInMillis = System.currentTimeMillis();
			Calendar cal1 = Calendar.getInstance();
			cal1.setTimeInMillis(timeInMillis);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MMM dd yyyy HH mm ss");
			String formattedDate = dateFormat.format(cal1.getTime());
			edName.setText("Draft " + formattedDate);
		}

		edName.requestFocus();
		// All text is selected so typing replaces the suggested name.
		edName.selectAll();
		dialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// cancel || discard || save
		CustomTextView tvCancel = (CustomTextView) dialog.findViewById(R.id.tvCancel);
		CustomTextView tvDiscard = (CustomTextView) dialog
				.findViewById(R.id.tvDiscard);
		CustomTextView tvSave = (CustomTextView) dialog.findViewById(R.id.tvSave);

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvDiscard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discard returns to MainActivity without writing frames; reorders and edits were
				// already stored in the database when they happened.
				Intent in = new Intent(SelectImageActivity.this,
						MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
				dialog.dismiss();
			}
		});

		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (folderPath == null) {
					folderPath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ getResources().getString(
									R.string.app_folder_name);
				}

				// The name is read when Save is pressed. An empty name, or one whose folder
				// already exists, is rejected, and saveFolder is reset to null.
				saveFolder = "" + edName.getText();

				boolean isContinue = true;

				if (saveFolder.equals("")) {
					Toast.makeText(mContext, "Please Enter Story Name.",
							Toast.LENGTH_SHORT).show();
					edName.setFocusable(true);
					edName.setSelected(true);
					isContinue = false;
					saveFolder = null;
				} else {

					File file = new File(folderPath, saveFolder);
					if (file.exists()) {
						Toast.makeText(mContext, "Story Name Already Exist.",
								Toast.LENGTH_SHORT).show();
						edName.setFocusable(true);
						edName.setSelected(true);
						isContinue = false;
						saveFolder = null;
					}
				}

				if (isContinue) {
					saveStory(dialog);
				}
			}
		});
		dialog.show();

	}

	private void saveStory(Dialog dialog) {
		// Applies the same two-image minimum as Next; this progress dialog is left cancellable.
		loopcount = Utils.selectImageList.size();
		if (loopcount == 0) {
			Toast.makeText(mContext, "Select At Least 1 Images.",
					Toast.LENGTH_SHORT).show();
		} else if (loopcount == 1) {
			Toast.makeText(mContext,
					"Select At Least 2 Images For Good Video Story.",
					Toast.LENGTH_SHORT).show();
		} else {
			idx = 0;
			pdProcess = new ProgressDialog(mContext, R.style.AppDialogTheme);
			pdProcess.setMax(100);
			pdProcess.setProgress(0);
			pdProcess.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdProcess.show();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			Window window = pdProcess.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.height = Utils.dpToPx(120);
			lp.gravity = Gravity.CENTER;
			window.setAttributes(lp);

			// folderPath is recomputed, and the target folder and a .nomedia marker are created
			// before the first frame is written.
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
			File f;
			if (saveFolder == null) {
				f = new File(folderPath + "/tmp");
			} else {
				f = new File(folderPath + "/" + saveFolder);
			}

			if (!f.exists()) {
				f.mkdirs();
			}

			// for stopping media scanning
			File file = new File(f, ".nomedia");
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}

			prepareImage(idx);
			// The dialog is dismissed only after the chain has been started.
			dialog.dismiss();
		}

	}

	private String createimagesdir() {

		// Deletes only top-level .jpg files in the app folder, then creates the folder if missing;
		// the returned path equals folderPath.
		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);
		File appimages = new File(imgpath);
		if (appimages.exists()) {
			final String jpgPattern = ".jpg";
			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern)) {
						f.delete();
					}
				}
			}
		}
		if (!appimages.exists()) {
			appimages.mkdirs();
		}

		return imgpath;
	}

	private void initImageLoader() {
		// Configures the singleton once per activity instance: memory and disk caching, RGB_565
		// decoding, a 400ms fade-in and a weak-reference memory cache.
		if (imageLoader == null) {
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(400)).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.memoryCache(new WeakMemoryCache())
					.defaultDisplayImageOptions(defaultOptions).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	private void prepareImage(int index) {
		String url;
		// Source priority: the entry's latest edit, then the file-scheme path for isDropBox
		// entries, then the stored URI.
		if (Utils.selectImageList.get(index).cropIndex > 0) {
			int cropIndex = Utils.selectImageList.get(index).cropIndex;
			url = Utils.cropSelection.get(cropIndex).iterator().next();
		} else if (Utils.selectImageList.get(index).isDropBox) {
			url = "file://" + Utils.selectImageList.get(index).imgUri;
		} else {
			url = Utils.selectImageList.get(index).imgUri;
		}

		// A failed or cancelled load skips straight to callIntent and writes no frame. Because i
		// advances only in saveImage, frame numbers stay consecutive.
		imageLoader.loadImage(url, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				callIntent();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
				android.graphics.Matrix m = null;
				if (imageUri.indexOf("content://") != -1) {
					m = BitmapCompression.adjustImageOrientationMatrix(
							SelectImageActivity.this, Uri.parse(imageUri));
				}

				// The loaded image is redrawn at its own size; a content URI's image is rotated,
				// keeping the rotated size.
				Bitmap res = Bitmap.createBitmap(bmp.getWidth(),
						bmp.getHeight(), Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(res);
				if (m != null) {
					Bitmap img = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), m, false);
					// With a rotation, the rotated bitmap replaces the blank canvas, so its size
					// follows the rotation.
					res = img;
				} else {
					canvas.drawBitmap(bmp, 0, 0, null);
				}

				// The frame is handed to the background task through the shared field.
				bitmap = res;
				new saveImageBackground().execute();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callIntent();
			}

		});
	}

	private void saveImage() {

		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		}

		File f;
		if (saveFolder == null) {
			f = new File(folderPath + "/tmp");
		} else {
			f = new File(folderPath + "/" + saveFolder);
		}

		if (!f.exists()) {
			f.mkdirs();
		}

		// The file name is frame_ plus i padded to five digits, e.g. i=7 gives frame_00007.jpg.
		File file = new File(f, "frame_" + String.format(Locale.US, "%05d", i)
				+ ".jpg");
		Log.e("", "File name ====>>" + file);
		// i advances before the write, so a failed write still uses up its number.
		i++;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// Written as JPEG at quality 70; the chain continues through callIntent even if the
			// write throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		callIntent();
	}

	void callIntent() {
		// Progress is taken before idx advances and uses integer division: with loopcount 4 it
		// shows 0, 25, 50 and 75 as idx runs 0 to 3.
		int dl_progress = (idx * 100) / (loopcount);
		pdProcess.setProgress(dl_progress);
		idx++;
		// Loads the next entry, or writes frame 0 once every entry has been handled.
		if (idx < loopcount) {
			prepareImage(idx);
		} else {
			new SaveExtraBitmap().execute();
		}
	}

	/**
	 * Starts at 2, so the result is always at least 2, even for small images. It doubles while
	 * both halves divided by the factor stay above the target. For 4000×3000 with a target of 360:
	 * halves 2000/1500 give 2→4 (1000, 750), 4→8 (500, 375), then stop at 250/187, returning 8.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 2;
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and
			// width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	// Get real file path for URI
	private String getRealPathFromURI(Uri contentUri) {
		// Queries the MediaStore DATA column on the calling thread; any exception, such as a
		// missing column, yields null.
		String string = null;
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(getApplicationContext(),
					contentUri, proj, null, null, null);
			cursor = loader.loadInBackground();
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			string = cursor.getString(column_index);
			cursor.close();
			loader.abandon();
		} catch (Exception e) {
			string = null;
			if (cursor != null) {
				cursor.close();
			}
		}

		return string;
	}

	// saving in background with background color
	class saveImageBackground extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... path) {

			Bitmap overlay;
			Paint colorPaint = new Paint();
			// The canvas is filled with the background colour chosen in settings.
			colorPaint.setColor(PreferenceManager.getBackgroundColor());

			int newwidth, newheight, x, y;
			// Fits the frame onto a background-coloured canvas sized from the screen, according to
			// the image mode preference.
			int imgwidth = bitmap.getWidth();
			int imgheight = bitmap.getHeight();

			int width = Utils.getScreenWidth();
			int height = Utils.getScreenHeight();

			// Square mode uses a width×width canvas. A wide image fills the width and is centred
			// vertically: screen 1080 with a 2000×1000 image gives 1080×540 at y=270.
			if (PreferenceManager.getImageMode().equals("square")) {
				if (imgwidth > imgheight) {
					newwidth = width;
					newheight = (imgheight * width) / imgwidth;
					x = 0;
					y = (width - newheight) / 2;
				} else {
					newheight = width;
					newwidth = (imgwidth * width) / imgheight;
					x = (width - newwidth) / 2;
					y = 0;
				}
				overlay = Bitmap
						.createBitmap(width, width, Config.ARGB_8888);
				Canvas canvas = new Canvas(overlay);
				canvas.drawRect(0, 0, width, width, colorPaint);
				bitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight,
						false);
				canvas.drawBitmap(bitmap, x, y, null);

			} else if (PreferenceManager.getImageMode().equals("portrait")) {
				newheight = height;
				newwidth = (imgwidth * height) / imgheight;
				if (newwidth > width) {
					newwidth = width;
				}
				x = (width - newwidth) / 2;
				y = 0;
				if (x < 0) {
					x = 0;
				}
				overlay = Bitmap.createBitmap(width, height,
						Config.ARGB_8888);
				Canvas canvas = new Canvas(overlay);
				canvas.drawRect(0, 0, width, height, colorPaint);
				bitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight,
						false);
				canvas.drawBitmap(bitmap, x, y, null);

			} else {
				// Any other mode uses a height×width canvas and fits the image to its width. On
				// 1080×1920, a 2000×1000 image becomes 1920×960 at y=60.
				newwidth = height;
				newheight = (imgheight * height) / imgwidth;
				if (newheight > width) {
					newheight = width;
				}
				x = 0;
				y = (width - newheight) / 2;
				if (y < 0) {
					y = 0;
				}
				overlay = Bitmap.createBitmap(height, width,
						Config.ARGB_8888);
				Canvas canvas = new Canvas(overlay);
				canvas.drawRect(0, 0, height, width, colorPaint);
				bitmap = Bitmap.createScaledBitmap(bitmap, newwidth, newheight,
						false);
				canvas.drawBitmap(bitmap, x, y, null);
			}

			// overlay is assigned on every branch, so whenever doInBackground returns, the result
			// is true and onPostExecute saves the frame.
			bitmap = overlay;

			if (bitmap != null) {
				return true;
			} else {
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean Succes) {
			if (Succes) {
				saveImage();
			} else {
				callIntent();
			}
		}

	}

	// write a copy of the first saved frame as frame_00000
	class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... path) {

			try {
				if (folderPath == null) {
					folderPath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ getResources().getString(
									R.string.app_folder_name);
				}

				File f;
				if (saveFolder == null) {
					f = new File(folderPath + "/tmp");
				} else {
					f = new File(folderPath + "/" + saveFolder);
				}

				if (!f.exists()) {
					f.mkdirs();
				}
				// frame_00000 is a copy of frame_00001, decoded back from disk. It returns true
				// even if the inner copy failed, as long as no exception escaped.
				File file = new File(f, "frame_"
						+ String.format(Locale.US, "%05d", 0) + ".jpg");

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bitmap = BitmapFactory.decodeFile(f + "/frame_00001.jpg");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (fos != null) {
						fos.close();
					}
				}
				return true;
			} catch (Exception e) {

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean Succes) {
			super.onPostExecute(Succes);
			// Resets idx and i so the next save starts again at entry 0 and frame 1.
			idx = 0;
			i = 1;
			if (pdProcess != null && pdProcess.isShowing()) {
				pdProcess.dismiss();
			}
			try {
				if (bitmap != null) {
					bitmap.recycle();
				}
			} catch (Exception e) {

			}
			if (imageLoader != null) {
				// Caches are cleared before leaving; the navigation target depends on saveFolder.
				imageLoader.clearDiskCache();
				imageLoader.clearMemoryCache();
			}

			// A named save returns to MainActivity; the Next path leaves saveFolder null and opens
			// the video maker.
			if (saveFolder != null) {
				Intent intent = new Intent(SelectImageActivity.this,
						MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				startActivity(new Intent(SelectImageActivity.this,
						VideostoryMakerActivity.class));
			}
			// Called directly rather than through finish(); the activity itself stays in the back
			// stack.
			onDestroy();
		}

	}

	class deleteRefresh extends AsyncTask<Void, Void, String> {
		/**
		 * Shows a progress dialog while the edited file is removed off the main thread; with
		 * isDelete false it only shows and dismisses the dialog.
		 */
		ProgressDialog pd = null;
		String removepath = "";
		boolean isDelete = false;

		public deleteRefresh(String path, boolean isdelete) {
			removepath = path;
			isDelete = isdelete;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(mContext);
			pd.setMessage("Delete Image...");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			if (isDelete) {
				removeCropImage(removepath);
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

		}
	}

	class loadDBcursor extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// The return value is not used; onPostExecute reads Utils.selectImageList
				// afterwards.
				db.getAllImageDetail();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (Utils.selectImageList.size() > 0) {
					addViewToGrid();
				}
			} else {
				// If the database read throws, the user is sent back to MainActivity with the
				// activities above it cleared.
				Intent in = new Intent(SelectImageActivity.this,
						MainActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}
}
