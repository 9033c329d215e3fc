package rah.video.activity;

/**
 * The album chooser: the same screen as AlbumListActivity, under the name the main screen opens.
 */
public class AlbumNew extends AlbumListActivity {

    /**
     * Position of the album row last tapped in ListViewAdapter; -1 while none is.
     */
    public static int Listview_Selected_Pos = -1;

}
