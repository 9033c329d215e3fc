/*
 * Lets the user pick audio in a screen with two tab labels over a ViewPager whose page count comes
 * from Numboftabs. Tab taps and page changes both call setTabSelection to reset both tabs and then
 * highlight one, and a page change also swaps the toolbar menu. While the search item is active,
 * every keystroke is sent as a local broadcast with action "searchmusic" and the text in the
 * "message" extra, for receivers elsewhere in the app to act on. The screen stays on while the
 * activity exists, and leaving it always reports RESULT_CANCELED.
 */
package rah.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import rah.video.fragment.ViewPagerAudioAdapter;
import rah.video.story.R;

public class AudioSelectActivity extends ActionBarActivity {

    Context mContext;

    Toolbar mToolBar;
    ImageButton ivBtnBack;
    TextView tvTabFirst, tvTabSecond;
    View viewFirst, viewSecond;

    ViewPager pager;
    ViewPagerAudioAdapter adapter;

    /**
     * Handed to ViewPagerAudioAdapter in setViewPager together with the fragment manager and
     * context.
     */
    int Numboftabs = 1;

    /**
     * Sends the toolbar back button through onBackPressed, so it and the system back key end the
     * screen the same way.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener onclickFirstTab = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resetting both tabs first leaves only the tapped tab coloured and underlined.
            setTabSelection();
            tvTabFirst.setTextColor(getResources().getColor(R.color.text_color));
            viewFirst.setVisibility(View.VISIBLE);
            // When this changes the page, the pager listener runs onPageSelected, which repeats
            // the highlighting and also rebuilds the toolbar menu.
            pager.setCurrentItem(0);
        }
    };

    View.OnClickListener onclickSecondTab = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setTabSelection();
            tvTabSecond.setTextColor(getResources().getColor(R.color.text_color));
            viewSecond.setVisibility(View.VISIBLE);
            pager.setCurrentItem(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept on until onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_audio_list);

        // Held so the anonymous listeners below can pass a Context to LocalBroadcastManager.
        mContext = this;
        mToolBar = (Toolbar) findViewById(R.id.toolbar);

        // Registered before any menu exists; setViewPager inflates R.menu.select_music afterwards.
        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                // The SearchView is styled and given its query listener on each click of the
                // search item, so a later click replaces the earlier listener.
                if (id == R.id.action_search) {
                    SearchView searchView = (SearchView) MenuItemCompat.getActionView(mToolBar.getMenu()
                            .findItem(R.id.action_search));

                    // search_src_text and search_plate are view ids inside the support SearchView,
                    // looked up here only to recolour its text, hint and background.
                    SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
                    theTextArea.setHintTextColor(Color.WHITE);
                    theTextArea.setTextColor(Color.WHITE);
                    View searchplate = searchView.findViewById(R.id.search_plate);
                    searchplate.setBackgroundColor(getResources().getColor(R.color.primary_color));

                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // Returning false lets the SearchView run its default submit handling;
                            // submitted text sends no broadcast.
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // Sent on every text change, including deletions, so receivers see
                            // each intermediate query rather than only the submitted one.
                            Intent musicIntent = new Intent("searchmusic");
                            musicIntent.putExtra("message", newText + "");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(musicIntent);
                            return false;
                        }
                    });
                }
                // Every menu click is reported as handled, whether or not it was the search item.
                return true;
            }
        });

        // Must run before setViewPager: the pager listener and the tab click listeners both use
        // the tab views found here.
        FindBYID();
        setViewPager();

    }

    /**
     * Puts both tabs in the unselected state (black text, hidden underline); each caller then
     * highlights exactly one.
     */
    private void setTabSelection() {
        tvTabFirst.setTextColor(Color.BLACK);
        viewFirst.setVisibility(View.INVISIBLE);
        tvTabSecond.setTextColor(Color.BLACK);
        viewSecond.setVisibility(View.INVISIBLE);
    }

    private void FindBYID() {

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        tvTabFirst = (TextView) findViewById(R.id.tvTabFirst);
        tvTabFirst.setOnClickListener(onclickFirstTab);

        tvTabSecond = (TextView) findViewById(R.id.tvTabSecond);
        tvTabSecond.setOnClickListener(onclickSecondTab);

        viewFirst = findViewById(R.id.vFirstUnderline);
        viewSecond = findViewById(R.id.vSecondUnderline);

        tvTabFirst.setText("ONLINE");
        tvTabSecond.setText("MY MUSIC");

    }

    private void setViewPager() {

        pager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new ViewPagerAudioAdapter(getSupportFragmentManager(), Numboftabs, mContext);
        pager.setAdapter(adapter);
        // The first page is chosen before the listener is attached, so onPageSelected does not run
        // for it and the search menu is inflated here.
        pager.setCurrentItem(1);
        mToolBar.inflateMenu(R.menu.select_music);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabSelection();
                // on changing the page
                // make respected tab selected
                if (position == 0) {
                    tvTabFirst.setTextColor(getResources().getColor(R.color.text_color));
                    viewFirst.setVisibility(View.VISIBLE);

                    // Page 0 ends with an empty toolbar menu, so search is offered only on page 1.
                    if (mToolBar.getMenu() != null)
                        mToolBar.getMenu().clear();

                } else if (position == 1) {
                    tvTabSecond.setTextColor(getResources().getColor(R.color.text_color));
                    viewSecond.setVisibility(View.VISIBLE);
                    // Cleared before inflating because inflateMenu adds to the existing menu;
                    // without this, repeated visits to page 1 would stack search items.
                    if (mToolBar.getMenu() != null)
                        mToolBar.getMenu().clear();

                    mToolBar.inflateMenu(R.menu.select_music);

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both the back button and the system back key end here with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
