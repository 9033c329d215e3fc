/*
 * Serves as the home screen of a video album maker: it wires the toolbar menu, two launch buttons
 * and an embedded drafts fragment, and prepares the app's folder on external storage. onCreate
 * clears the chosen images and, when the installed version code changes, deletes the stored
 * themes. It then sets up the shared ImageLoader before the drafts fragment needs it, removes
 * leftover images and temp folders, and copies music, front cover, back cover and theme assets to
 * disk on a background AsyncTask. onResume loads a banner and a fresh interstitial ad, then resets
 * the selection lists in Utils and the counters in PreferenceManager. The storage helpers share
 * folderPath, filling it lazily from the external storage root and the app_folder_name string.
 */
package rah.video.imagealbumselection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rah.video.activity.AlbumNew;
import rah.video.activity.SettingsActivity;
import rah.video.activity.VideoList;
import rah.video.fragment.MyDraftsFragment;
import rah.video.newalbum.Extend;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;

public class MainActivity extends ActionBarActivity {

	ViewPager pager;

	ImageButton imgbtn_automatically, imgbtn_manually;
	Toolbar mToolBar;

	/**
	 * Durations in milliseconds for the intro slide of the toolbar and tab strip and of the create
	 * button.
	 */
	private static final int ANIM_DURATION_TOOLBAR = 300;
	private static final int ANIM_DURATION_FAB = 400;
	TextView tvTabFirst, tvTabSecond;
	FrameLayout flTab;
	int Numboftabs = 1;

	ImageLoader imageLoader;
	String folderPath = null;
	View viewFirst, viewSecond;
	ImageButton ivBtnCreate;
	/**
	 * Set to this activity in onCreate; being static, it keeps pointing at the most recently
	 * created instance.
	 */
	static Context mContext;

	/**
	 * Assigned in onResume, which runs before the user can tap either launch button that reads it.
	 */
	private InterstitialAd iad;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this screen exists; onDestroy clears the same flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main_view);
		mContext = this;
		// Empties the static list of chosen images so a new album starts with nothing selected.
		Extend.Final_Selected_Image.clear();
		mToolBar = (Toolbar) findViewById(R.id.maintoolbar);
		flTab = (FrameLayout) findViewById(R.id.flTab);

		mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
				// Each known item starts another screen; returning true marks every item as
				// handled, including ids not matched below.
				int id = item.getItemId();
				if (id == R.id.action_settings) {
					Intent intent = new Intent(MainActivity.this,
							SettingsActivity.class);
					startActivity(intent);
				} else if (id == R.id.action_tellasfriend) {
					// Shares a plain-text invitation through the system chooser; an exception
					// while starting it is swallowed, so the menu tap then does nothing visible.
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, "VideoStory Maker App");
						String link = " Download VideoStory Maker App from https://play.google.com/store/apps/details?id=rah.video.story";
						i.putExtra(Intent.EXTRA_TEXT, link);
						startActivity(Intent.createChooser(i,
								"Share Application"));
					} catch (Exception e) {

					}
				} else if (id == R.id.action_morebydev) {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
					startActivity(browserIntent);
				} 
				return true;
			}
		});
		mToolBar.inflateMenu(R.menu.select_album);

		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);

			// When the stored version code differs from the installed one (stored 3, installed 4),
			// 4 is saved and the Themes folder deleted. checkThemeExist later finds no folder,
			// recreates it and returns false, so the background task copies the bundled themes
			// again. This must run before loadFromAssetTask starts below.
			if (PreferenceManager.getVersion() != info.versionCode) {
				PreferenceManager.setVerion(info.versionCode);
				deleteThemeFile();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Must come before FindByID, which hands the imageLoader field to MyDraftsFragment; until
		// this call the field is null.
		initImageLoader();

		FindByID();
		// Creates the app folder when absent, otherwise removes its top-level .jpg files;
		// removeFrameImage then also clears .png files there.
		createimagesdir();

		removeFrameImage();

		deleteTmpFile();
		deleteTempFile();
		// The asset copy runs off the main thread; the task reports nothing back, so onCreate does
		// not wait for it.
		new loadFromAssetTask().execute();

		imgbtn_manually = (ImageButton) findViewById(R.id.imgbtn_manually);
		imgbtn_manually.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ii = new Intent(MainActivity.this, AlbumNew.class);
				startActivity(ii);
				// The interstitial appears only if it has already finished loading; otherwise the
				// tap just opens the next screen.
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		imgbtn_automatically = (ImageButton) findViewById(R.id.imgbtn_automatically);
		imgbtn_automatically.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("", "===Click ");
				Intent ii = new Intent(MainActivity.this, VideoList.class);
				startActivity(ii);
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new InterstitialAd is built and loaded on every resume, replacing the previous object,
		// so each return to this screen requests a fresh ad.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.bhavfull));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);

		// Recomputed on every resume, overwriting any value set lazily by the helpers.
		folderPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		// Clearing the shared selection lists and zeroing the PreferenceManager counters discards
		// whatever the album screens left behind, so each return here starts a new album from a
		// clean state.
		if (Utils.imageUri.size() > 0) Utils.imageUri.clear();
		if (Utils.selectImageList.size() > 0) Utils.selectImageList.clear();
		if (Utils.cropSelection.size() > 0) Utils.cropSelection.clear();
		PreferenceManager.setCounter(0);
		PreferenceManager.setCropIndex(0);
		PreferenceManager.setIndexId(0);
		PreferenceManager.setisMusic(false);
	}

	private void FindByID() {
		// Replaces whatever sits in flDrafts with a new MyDraftsFragment built from this activity
		// and the shared imageLoader; it runs on each onCreate, including recreation after
		// rotation.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flDrafts, new MyDraftsFragment(this, imageLoader)).commit();
	}

	/**
	 * Pushes the create button down by twice the FAB size and lifts the toolbar and tab strip by
	 * 56 dp converted through Utils.dpToPx. All three then slide back to zero after a 300 ms
	 * delay, with the button's overshoot tension of 1 making it spring slightly past its resting
	 * place.
	 */
	private void startIntroAnimation() {
		ivBtnCreate.setTranslationY(2 * getResources().getDimensionPixelOffset(
				R.dimen.btn_fab_size));

		int actionbarSize = Utils.dpToPx(56);
		flTab.setTranslationY(-actionbarSize);
		flTab.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
				.setStartDelay(300);
		mToolBar.setTranslationY(-actionbarSize);
		mToolBar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
				.setStartDelay(300);

		ivBtnCreate.animate().translationY(0)
				.setInterpolator(new OvershootInterpolator(1.f))
				.setStartDelay(300).setDuration(ANIM_DURATION_FAB).start();

	}

	private void setTabSelection() {

	}

	private void loadFromAsstes() {
		// Copies only when checkMusicExist is false, which is any count other than exactly two
		// entries; with three files every asset is visited again, but names already on disk are
		// skipped.
		if (!checkMusicExist()) {
			if (folderPath == null) {
				folderPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
			}
			String StorePath = folderPath + "/music";
			String[] musiclist = null;
			try {
				musiclist = getAssets().list("music");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The target folder exists by now because checkMusicExist creates it when missing.
			for (String filename : musiclist) {
				createFileFromInputStream(filename, StorePath);
			}
		}
	}

	/**
	 * Streams music/filename from the assets to storepath/filename in 1024-byte chunks until read
	 * returns no more bytes. An existing target is left untouched, though the asset is still
	 * opened and closed. An IOException ends that file's copy with no report.
	 */
	private void createFileFromInputStream(String filename, String storepath) {

		try {
			AssetManager am = getAssets();
			String tempfile = "music" + "/" + filename;
			InputStream inputStream = am.open(tempfile);
			File f = new File(storepath + "/" + filename);

			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(storepath
						+ "/" + filename);
				byte buffer[] = new byte[1024];
				int length = 0;

				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
			}
			inputStream.close();
		}

		catch (IOException e) {

		}
	}

	private void loadFrontCoverFromAsstes() {
		if (!checkFrontCoverExist()) {
			if (folderPath == null) {
				folderPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
			}
			String StorePath = folderPath + "/FrontCover";
			// An empty .nomedia file tells the Android media scanner to skip this folder, keeping
			// cover images out of gallery apps; the folder exists because checkFrontCoverExist
			// made it.
			File f = new File(StorePath, ".nomedia");
			try {
				if (!f.exists()) {
					f.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			String[] musiclist = null;
			try {
				musiclist = getAssets().list("frontcover");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String filename : musiclist) {
				createFrontCoverFileFromInputStream(filename, StorePath);
			}
		}
	}

	/**
	 * Same chunked copy as createFileFromInputStream, reading from the frontcover asset folder.
	 */
	private void createFrontCoverFileFromInputStream(String filename,
			String storepath) {

		try {
			AssetManager am = getAssets();
			String tempfile = "frontcover" + "/" + filename;
			InputStream inputStream = am.open(tempfile);

			File f = new File(storepath + "/" + filename);

			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(storepath
						+ "/" + filename);
				byte buffer[] = new byte[1024];
				int length = 0;

				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
			}
			inputStream.close();

		}

		catch (IOException e) {

		}
	}

	private void loadBackCoverFromAsstes() {
		// Copies only when BackCover is empty; a folder holding just .nomedia already counts as
		// present, so no covers are copied.
		if (!checkBackCoverExist()) {
			if (folderPath == null) {
				folderPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
			}
			String StorePath = folderPath + "/BackCover";
			File f = new File(StorePath, ".nomedia");
			try {
				if (!f.exists()) {
					f.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			String[] musiclist = null;
			try {
				musiclist = getAssets().list("backcover");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String filename : musiclist) {
				createBackCoverFileFromInputStream(filename, StorePath);
			}
		}
	}

	/**
	 * Same chunked copy as createFileFromInputStream, reading from the backcover asset folder.
	 */
	private void createBackCoverFileFromInputStream(String filename,
			String storepath) {

		try {
			AssetManager am = getAssets();
			String tempfile = "backcover" + "/" + filename;
			InputStream inputStream = am.open(tempfile);

			File f = new File(storepath + "/" + filename);

			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(storepath
						+ "/" + filename);
				byte buffer[] = new byte[1024];
				int length = 0;

				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}

				outputStream.close();
			}
			inputStream.close();

		}

		catch (IOException e) {

		}
	}

	private void loadThemeFromAsstes() {

		// After a version change onCreate has deleted Themes, so the check fails and the themes
		// bundled with the new build are copied here.
		if (!checkThemeExist()) {

			if (folderPath == null) {
				folderPath = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ getResources().getString(R.string.app_folder_name);
			}

			String FolderPath = folderPath + "/Themes";
			File themefile = new File(FolderPath);
			File f = new File(themefile, ".nomedia");
			try {
				if (!f.exists()) {
					f.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			String[] themelist = null;

			try {
				themelist = getAssets().list("themes");
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String filename : themelist) {
				createThemeFileFromInputStream(filename, FolderPath);
			}
		}

	}

	/**
	 * Same chunked copy as createFileFromInputStream, reading from the themes asset folder.
	 */
	private void createThemeFileFromInputStream(String filename,
			String storepath) {

		try {
			AssetManager am = getAssets();
			String tempfile = "themes" + "/" + filename;
			InputStream inputStream = am.open(tempfile);

			File f = new File(storepath + "/" + filename);

			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(storepath
						+ "/" + filename);

				byte buffer[] = new byte[1024];
				int length = 0;

				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
			}
			inputStream.close();

		}

		catch (IOException e) {

		}
	}

	/**
	 * Returns true only when the music folder exists and lists exactly two entries; 0, 1 or 3
	 * entries give false. A missing folder is created and false returned, so the caller copies
	 * into the new folder.
	 */
	private Boolean checkMusicExist() {
		Boolean result;
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		}
		String FolderPath = folderPath + "/music";
		File musicfile = new File(FolderPath);
		if (!musicfile.exists()) {
			musicfile.mkdirs();
			result = false;
		} else {
			String[] musiclist = musicfile.list();
			if (musiclist.length == 2) {
				result = true;
			} else {
				result = false;
			}

		}
		return result;
	}

	/**
	 * True when FrontCover holds at least one entry of any kind, a lone .nomedia included; a
	 * missing folder is created and reported as false.
	 */
	private Boolean checkFrontCoverExist() {
		Boolean result;
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		}
		String FolderPath = folderPath + "/FrontCover";
		File musicfile = new File(FolderPath);
		if (!musicfile.exists()) {
			musicfile.mkdirs();
			result = false;
		} else {
			String[] musiclist = musicfile.list();
			if (musiclist.length > 0) {
				result = true;
			} else {
				result = false;
			}

		}
		return result;
	}

	/**
	 * Same rule as checkFrontCoverExist, applied to the BackCover folder.
	 */
	private Boolean checkBackCoverExist() {
		Boolean result;
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		}
		String FolderPath = folderPath + "/BackCover";
		File musicfile = new File(FolderPath);
		if (!musicfile.exists()) {
			musicfile.mkdirs();
			result = false;
		} else {
			String[] musiclist = musicfile.list();
			if (musiclist.length > 0) {
				result = true;
			} else {
				result = false;
			}

		}
		return result;
	}

	/**
	 * Same rule as checkFrontCoverExist, applied to the Themes folder.
	 */
	private Boolean checkThemeExist() {
		Boolean result;
		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		}
		String FolderPath = folderPath + "/Themes";
		File musicfile = new File(FolderPath);
		if (!musicfile.exists()) {
			musicfile.mkdirs();
			result = false;
		} else {
			String[] musiclist = musicfile.list();
			if (musiclist.length > 0) {
				result = true;
			} else {
				result = false;
			}

		}
		return result;
	}

	/**
	 * Removes the tmp folder inside the app folder together with everything in it.
	 */
	private void deleteTmpFile() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name)
				+ "/tmp";
		File f = new File(path);
		deleteTmpDir(f);
	}

	/**
	 * Works depth-first, deleting children before their folder because File.delete removes only
	 * empty directories. With tmp holding a/x.mp4, it deletes x.mp4, then a, then tmp, and returns
	 * true. It stops at the first entry that cannot be deleted and returns false, leaving later
	 * entries. A missing path is not a directory, so delete is tried and returns false.
	 */
	public static boolean deleteTmpDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteTmpDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();

	}

	private void deleteThemeFile() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name)
				+ "/Themes";
		File f = new File(path);
		deleteThemeDir(f);
	}

	/**
	 * Behaves like deleteTmpDir, and its children are in fact removed through deleteTmpDir.
	 */
	public static boolean deleteThemeDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteTmpDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();

	}

	/**
	 * Targets a temp folder at the storage root, not inside the app folder, and deletes only its
	 * direct entries before the folder itself. File.delete fails on a non-empty subfolder, so in
	 * that case the temp folder also stays.
	 */
	private void deleteTempFile() {
		File backupDB = new File(Environment.getExternalStorageDirectory()
				+ "/temp");

		if (backupDB.exists()) {
			File[] files = backupDB.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
			backupDB.delete();
		}
	}

	/**
	 * Deletes only top-level .jpg and .png files in the app folder; subfolders such as music or
	 * Themes are not entered, and the suffix match is case-sensitive, so a .JPG file stays.
	 */
	private void removeFrameImage() {
		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);
		File appimages = new File(imgpath);

		if (appimages.exists()) {

			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(".jpg")
							|| f.getName().endsWith(".png")) {
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * Fills folderPath if still null, then creates the whole folder chain with mkdirs when absent;
	 * otherwise only top-level .jpg files are removed.
	 */
	private void createimagesdir() {

		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ getResources().getString(R.string.app_folder_name);
		}
		File folderfile = new File(folderPath);

		if (!folderfile.exists()) {
			folderfile.mkdirs();
		} else if (folderfile.exists()) {
			String jpgPattern = ".jpg";
			File[] files = folderfile.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern)) {
						f.delete();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Runs the four asset loaders in a fixed order on a worker thread; they share folderPath,
	 * which createimagesdir has already set by the time onCreate starts the task.
	 */
	private class loadFromAssetTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			loadFromAsstes();
			loadFrontCoverFromAsstes();
			loadBackCoverFromAsstes();
			loadThemeFromAsstes();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Configures the ImageLoader singleton with memory and disk caching and RGB_565 bitmaps, at 2
	 * bytes per pixel against 4 for ARGB_8888. Images fade in over 400 ms, and WeakMemoryCache
	 * lets the garbage collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	// Opens the album creation screen
	View.OnClickListener onclickCreate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Opens AlbumNew without the interstitial that the two launch buttons try to show.
			Intent ii = new Intent(MainActivity.this, AlbumNew.class);
			startActivity(ii);
		}
	};

	/**
	 * Public way for other code to open AlbumNew, likewise without showing the interstitial.
	 */
	public void callCreate() {
		Intent ii = new Intent(MainActivity.this, AlbumNew.class);
		startActivity(ii);
	}

}
