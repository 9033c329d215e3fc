/*
 * Pager adapter whose pages are each a new MusicListFragment built with the stored context, with
 * the page count set by the constructor. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager discard its pages and recreate them. The one-argument
 * constructor leaves the count at 0, so the pager then shows no pages.
 */
package rah.video.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAudioAdapter  extends FragmentStatePagerAdapter {
    int NumbOfTabs;
    Context mContext;
    public ViewPagerAudioAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAudioAdapter(FragmentManager fm, int numbOfTabs,final Context context) {
        super(fm);
        mContext = context;
        this.NumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
            return new MusicListFragment(mContext);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
