/*
 * Lists the images of one album bucket in a three-column grid, handing the bucket id, context and
 * image loader to DisplayAllListAdapter. The bucket id goes into the arguments when the page is
 * built, onCreate reads it back with the context and loader, and onCreateView then inflates the
 * layout and attaches the adapter.
 */
package rah.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import rah.video.adapter.DisplayAllListAdapter;
import rah.video.object.AlbumImage;
import rah.video.story.R;

public class AllPhotoFragment extends Fragment {

    Context pageContext;
    RecyclerView rvAlubmPhotos;
    ImageLoader imageLoder;
    int bucketid;
    public AllPhotoFragment(){}
    public static ArrayList<AlbumImage> data = new ArrayList<>();
    /**
     * Fills the fields for immediate use and also stores the id under "bucketid", the key onCreate
     * reads, so the value survives a recreation through the empty constructor.
     */
    public AllPhotoFragment(Context context, ImageLoader imageloader, int bid) {
        pageContext = context;
        imageLoder=imageloader;
        bucketid = bid;
        Bundle args = new Bundle();
        args.putInt("bucketid", bid);
        setArguments(args);
    }

    /**
     * As in DisplayPhotoFragment, a page recreated with the empty constructor reads its bucket
     * id back from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageContext = getActivity();
        imageLoder = ImageLoader.getInstance();
        bucketid = getArguments().getInt("bucketid");
    }
    DisplayAllListAdapter allPhotoAdapter;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        setupRecyclerFeed(v);
        return v;
    }

    private void setupRecyclerFeed(View view){

        rvAlubmPhotos = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
        // The second argument is the column count, so images fill rows of three.
        GridLayoutManager manager = new GridLayoutManager(pageContext, 3);
        rvAlubmPhotos.setLayoutManager(manager);
        // Built from the values onCreate has just restored; onCreate runs before onCreateView, so
        // the bucket id here always comes from the arguments.
        allPhotoAdapter = new DisplayAllListAdapter(pageContext,imageLoder,bucketid);
        rvAlubmPhotos.setAdapter(allPhotoAdapter);
        allPhotoAdapter.notifyDataSetChanged();

    }
}
