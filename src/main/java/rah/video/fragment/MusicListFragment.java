/*
 * Lists the device's audio in a RecyclerView through AudioListAdapter, backed by a MediaStore
 * cursor that the fragment owns. onCreateView queries all audio and registers a local receiver for
 * "searchmusic". Each broadcast runs a new query with a LIKE filter on the title, hands the new
 * cursor to the adapter and closes the old one. onDestroyView unregisters the receiver and closes
 * the current cursor, so the cursor and the registration last as long as the view does.
 */
package rah.video.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rah.video.adapter.AudioListAdapter;
import rah.video.story.R;

/**
 * The device's audio from MediaStore, sorted by title. The "searchmusic" local broadcast filters
 * the list to titles containing its "message" extra.
 */
public class MusicListFragment extends Fragment {

    /**
     * Set only by the one-argument constructor; every Context use below reads this field.
     */
    Context pageContext;
    RecyclerView rvMusicList;
    AudioListAdapter audioAdapter;
    /**
     * Always the cursor currently shown; each search replaces it.
     */
    Cursor audioCursor;

    public MusicListFragment(){}
    public MusicListFragment(Context context) {
        pageContext = context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the album photos layout and its RecyclerView id.
        View v = inflater.inflate(R.layout.view_album_photos, container, false);
        rvMusicList = (RecyclerView) v.findViewById(R.id.rvAlubmPhotos);
        rvMusicList.setLayoutManager(new LinearLayoutManager(pageContext));
        audioCursor = getAudio(null, null);
        audioAdapter = new AudioListAdapter(pageContext, audioCursor);
        rvMusicList.setAdapter(audioAdapter);
        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // registration.
        LocalBroadcastManager.getInstance(pageContext).registerReceiver(searchReceiver, new IntentFilter("searchmusic"));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(pageContext).unregisterReceiver(searchReceiver);
        audioCursor.close();
    }

    /**
     * TITLE must stay the third column: AudioListAdapter reads the name from column index 2.
     */
    private Cursor getAudio(String selection, String[] selectionArgs) {
        // _ID and DATA are columns 0 and 1.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE};
        return pageContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
    }

    BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Cursor old = audioCursor;
            // The text is bound as an argument rather than pasted into the SQL, e.g. "love"
            // becomes %love%. A missing extra concatenates as "null", giving %null%.
            audioCursor = getAudio(MediaStore.Audio.Media.TITLE + " LIKE ?",
                    new String[]{"%" + intent.getStringExtra("message") + "%"});
            audioAdapter.changeCursor(audioCursor);
            // The adapter does not close the cursor it replaces.
            old.close();
        }
    };
}
