/*
 * Lists saved drafts, which are the subfolders of the app folder on external storage, and prepares
 * one for editing. onCreateView scans that folder into the static remainigProjectList, deleting
 * any draft folder that lacks its first frame, then attaches a DraftListAdapter that is given this
 * fragment. callEditIntent runs prepareEditdata: in the background it clears Utils.selectImageList
 * and the database, empties or creates tmp, then copies the draft's frames into tmp and records
 * each one as a selected image. Only when that succeeds is the draft folder deleted and
 * SelectImageActivity opened.
 */
package rah.video.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

import rah.video.activity.SelectImageActivity;
import rah.video.adapter.DraftListAdapter;
import rah.video.dbhelper.AssetsDataBaseHelper;
import rah.video.object.ImageSelect;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;

public class MyDraftsFragment extends Fragment {

    Context pageContext;
    RecyclerView rvVideoList;
    DraftListAdapter draftListAdapter;
    ImageLoader imageLoder;

    /**
     * Static and replaced by a new list on every scan, so it always reflects the most recent
     * onCreateView of any instance.
     */
    public static ArrayList<String> remainigProjectList;

    public MyDraftsFragment(){}
    /**
     * Nothing is written to the arguments and onCreate restores nothing, so these two fields hold
     * only what this constructor was given.
     */
    public MyDraftsFragment(Context context, ImageLoader imageloader) {
        pageContext = context;
        imageLoder=imageloader;
      }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        // Must follow setupRecyclerFeed, because the scan ends by setting the adapter on
        // rvVideoList, which is only found there.
        getRemainingProjectList();
        return v;
    }

    private void setupRecyclerFeed(View view){

        rvVideoList = (RecyclerView)  view.findViewById(R.id.rvAlubmPhotos);
        // getExtraLayoutSpace returns pixels to lay out beyond the visible area, so about 300 px
        // of off-screen rows are prepared ahead of scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(pageContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        rvVideoList.setLayoutManager(linearLayoutManager);
    }

    private void getRemainingProjectList(){
        remainigProjectList = new ArrayList<>();
        File folder;
        String folderPath = "";
        folderPath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name);
        folder = new File(folderPath);

        if (folder.exists()) {
            String[] subFolders = folder.list();
            File dir,imageFile;
            for(String filename : subFolders){
                dir = new File(folder.getAbsolutePath()+"/"+filename);
                // Only directories count, and these exact, case-sensitive names hold app resources
                // or temporary files rather than drafts, so they are neither listed nor deleted.
                if (dir.isDirectory() && !dir.getName().equals("music") && !dir.getName().equals("Themes")&& !dir.getName().equals("tmp")&& !dir.getName().equals("FrontCover")&& !dir.getName().equals("BackCover")&& !dir.getName().equals("MyFbImage")&& !dir.getName().equals("Square")&& !dir.getName().equals("Portrait")&& !dir.getName().equals("Landscape")) {
                    // a draft without its first frame is unusable and gets removed
                    imageFile = new File(dir,"frame_00001.jpg");
                    if(imageFile.exists()) {
                        remainigProjectList.add(filename);
                    }else{
                        deleteProjectFolder(filename);
                    }
                }
            }
        }

        // Created after the list is filled, so the adapter sees the finished scan.
        draftListAdapter = new DraftListAdapter(pageContext,imageLoder,MyDraftsFragment.this);
        rvVideoList.setAdapter(draftListAdapter);
    }

    /**
     * Runs on the background thread of prepareEditdata. Any exception escaping from here,
     * including the RuntimeException from a failed copy, makes that task report failure.
     */
    private void getFileListOnFolder(String foldername){

        if (Utils.selectImageList.size() > 0) {
            Utils.selectImageList.clear();
        }

        AssetsDataBaseHelper db = null;
        try {
            db = new AssetsDataBaseHelper(pageContext);
            db.deleteAll();
            } catch ( IOException e) {
            e.printStackTrace();
        }
        String tmppath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/tmp";
        File tmpFolder = new File(tmppath);
        // An existing tmp folder loses its old images. A new one gets a .nomedia file, which tells
        // the Android media scanner to skip the folder.
        if(tmpFolder.exists()) {

            removeFrameImage();
        }else {
            tmpFolder.mkdirs();
            File file = new File(tmpFolder, ".nomedia");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String imgpath = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/"+foldername;
        ImageSelect selval;
        File appimages = new File(imgpath);
        if (appimages.exists()) {
            File[] files =appimages.listFiles();
            File target;
            FileChannel source,destination;
            if(files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.getName().startsWith("frame_")) {
                        // frame_00000.jpg is deleted from the draft instead of copied, so only
                        // frame_00001 onward become selected images.
                        if (!file.getName().equals("frame_00000.jpg")) {
                            selval = new ImageSelect();
                            selval.imgId = -1;
                            target = new File(tmpFolder
                                    , file.getName());
                            try {
                                source = new FileInputStream(file).getChannel();
                                destination = new FileOutputStream(target).getChannel();
                                // A failed copy fails the whole preparation, so the draft is kept.
                                destination.transferFrom(source, 0, source.size());
                                source.close();
                                destination.close();
                            } catch (Exception e) {

                                e.printStackTrace();
                                throw new RuntimeException(e);
                            }
                            // Points at the copy in tmp rather than at the draft, because the
                            // draft folder is deleted once preparation succeeds.
                            selval.imgUri = tmppath + "/" + file.getName();
                            selval.cropIndex = -1;
                            selval.isFb = false;
                            selval.isDropBox = true;
                            // Each copied frame takes the current counter as imgPos and advances
                            // it. For example, a counter of 5 with three frames gives 5, 6 and 7
                            // and leaves 8. The files are sorted by name first, so imgPos follows
                            // the frame numbers.
                            selval.imgPos = PreferenceManager.getCounter();
                            PreferenceManager.setCounter(selval.imgPos + 1);
                            Utils.selectImageList.add(selval);
                            // The database receives the images in the same order as
                            // Utils.selectImageList, both following the sorted frame names.
                            db.addImageDetail(selval);
                        }else{
                            file.delete();
                        }
                    }
                }
            }

        }

        if(db != null) {
            db.close();
        }
    }

    /**
     * Returns at once; the copy and the activity start happen later, in prepareEditdata.
     */
    public void callEditIntent(String foldername){
        new prepareEditdata(foldername).execute();
    }

    public void deleteProjectFolder(String foldername){
        String path = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/"+foldername;
        File f = new File(path);
        deleteDir(f);
    }

    /**
     * Deletes depth-first: the children of a directory go before the directory itself, since only
     * an empty directory can be deleted. For a draft holding a.jpg and sub/b.jpg, it removes
     * a.jpg, b.jpg and sub, then the draft. At the first child that fails it returns false and
     * leaves the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Kept as a field so that onPostExecute dismisses the same dialog that onPreExecute showed.
     */
    ProgressDialog selectionPd = null;
    class prepareEditdata extends AsyncTask<Void, Void, Boolean> {

        String foldername = "";
        public prepareEditdata(String fname) {
            foldername = fname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            selectionPd = new ProgressDialog(pageContext, R.style.AppDialogTheme);
            selectionPd.setMessage("Preparing data...");
            selectionPd.setCancelable(false);
            selectionPd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Converts any exception from the preparation into false, so onPostExecute keeps the
            // draft and opens nothing.
            try {
                getFileListOnFolder(foldername);
            }catch (Exception e){
               return  false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The draft folder is removed only when preparation succeeded; its frames then remain
            // as copies in tmp.
            if (result) {
                deleteProjectFolder(foldername);
            }
            // Dismissed after the draft is deleted, so the dialog stays up until that deletion has
            // run on the UI thread.
            if (selectionPd != null && selectionPd.isShowing()) {
                selectionPd.dismiss();
            }
            if(result) {
                Intent in = new Intent(pageContext, SelectImageActivity.class);
                in.putExtra("foldername", "" + foldername);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        }
    }
    /**
     * Removes only .jpg and .png files directly inside tmp, so .nomedia and any subfolders stay.
     */
    private void removeFrameImage(){

        File file;
        String path = Environment.getExternalStorageDirectory().getPath()+"/"+getResources().getString(R.string.app_folder_name)+"/tmp";
        File appimages = new File(path);
        if (appimages.exists()) {
            File[] files =appimages.listFiles();
            if(files != null) {
                for (int i = 0; i < files.length; i++) {
                    file = files[i];
                    if(file.getName().endsWith(".jpg") || file.getName().endsWith(".png")){
                        file.delete();
                    }
                }
            }
        }
    }
}
