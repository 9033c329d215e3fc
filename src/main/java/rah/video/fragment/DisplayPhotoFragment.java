/*
 * Shows one album bucket as a three-column grid, filtered by the orientation mode read from
 * PreferenceManager. Each view creation starts getMediaBasedOnTask, which shows a progress dialog
 * and rebuilds the static data list in the background from Utils.imageUri for this bucket. On the
 * UI thread it then attaches a DisplayListAdapter, or opens AlbumListActivity if the bucket could
 * not be read. Because data and pageContext are static, every instance shares them, and each load
 * replaces whatever the previous one left.
 */
package rah.video.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import rah.video.activity.AlbumListActivity;
import rah.video.adapter.DisplayListAdapter;
import rah.video.object.AlbumImage;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;

public class DisplayPhotoFragment extends Fragment {

    /**
     * Static, so the latest constructor or onCreate call sets it for every instance of this class.
     */
    static Context pageContext;
    public DisplayPhotoFragment() {
    }
    /**
     * Filled only by getMediaBasedOnTask; each load clears it before adding, so it never holds
     * entries from two buckets.
     */
    public static ArrayList<AlbumImage> data = new ArrayList<>();
    RecyclerView rvAlubmPhotos;
    ImageLoader imageLoder;
    int bucketid;

    public DisplayPhotoFragment(Context context, ImageLoader imageloader,int bid) {
        pageContext = context;
        imageLoder = imageloader;
        bucketid = bid;
        Bundle args = new Bundle();
        args.putInt("bucketid", bid);
        setArguments(args);
    }

    /**
     * The bucket id is kept in the arguments, so a page the system recreates with the empty
     * constructor still shows its album, with its activity and the shared loader.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageContext = getActivity();
        imageLoder = ImageLoader.getInstance();
        bucketid = getArguments().getInt("bucketid");
    }

    DisplayListAdapter photoAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecyclerFeed(View view){

        rvAlubmPhotos = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
        GridLayoutManager manager = new GridLayoutManager(pageContext, 3);
        rvAlubmPhotos.setLayoutManager(manager);
        // Runs on every onCreateView, so a page whose view is rebuilt reloads and refilters its
        // bucket.
        new getMediaBasedOnTask().execute();
    }

    private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pdmedia = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the grid cannot be used until onPostExecute dismisses it.
            pdmedia = new ProgressDialog(pageContext, R.style.AppDialogTheme);
            pdmedia.setMessage("Loading...");
            pdmedia.setCancelable(false);
            pdmedia.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (data.size() > 0) {
                data.clear();
            }
            AlbumImage obj;
            String pref = PreferenceManager.getImageMode();
            int h,w;
            int len;
            // Any exception while looking up the bucket or its image list ends the load with
            // false, which sends onPostExecute to AlbumListActivity instead of building the grid.
            try {
                len = Utils.imageUri.get(bucketid).imgUri.size();
            }
            catch (Exception e){
                return  false;
            }
            for (int i = 0; i < len; i++) {
                obj = new AlbumImage();
                 w = Utils.imageUri.get(bucketid).imgUri.get(i).width;
                 h = Utils.imageUri.get(bucketid).imgUri.get(i).height;
                // Portrait keeps only images taller than wide and landscape only wider than tall,
                // so square images are dropped in both modes; any other mode keeps everything. A
                // 1080×1920 image is kept in portrait and skipped in landscape; a 1000×1000 image
                // is skipped in both.
                if(pref.equals("portrait")) {
                    if(w<h){
                        obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
                        obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
                        obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
                        // index is the position in the bucket's own list, not in data. If only
                        // items 0 and 3 pass the filter, they sit at data positions 0 and 1 but
                        // keep indices 0 and 3.
                        obj.index = i;
                        data.add(obj);
                    }
                }
                else if(pref.equals("landscape")){
                    if(h<w){
                        obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
                        obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
                        obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
                        obj.index = i;
                        data.add(obj);
                    }
                }else{
                    obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
                    obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
                    obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
                    obj.index = i;
                    data.add(obj);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Dismissed before either branch, so the dialog is gone whether the grid is shown or
            // another activity is started.
            if (pdmedia != null && pdmedia.isShowing()) {
                pdmedia.dismiss();
            }
            if (result) {
                photoAdapter = new DisplayListAdapter(pageContext, imageLoder,bucketid);
                rvAlubmPhotos.setAdapter(photoAdapter);
                photoAdapter.notifyDataSetChanged();
            }else{

                // CLEAR_TOP removes the activities above an existing AlbumListActivity in the
                // stack, so the user returns to the album list.
                Intent in = new Intent(pageContext, AlbumListActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        }
    }
}
