/*
 * Pager adapter for one album bucket: position 0 is a DisplayPhotoFragment and every other
 * position an AllPhotoFragment, each built with the stored context, loader and bucket id. The page
 * count comes from the constructor and is 0 with the one-argument one. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged rebuilds every page.
 */
package rah.video.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerDisplayPhotoAdapter  extends FragmentStatePagerAdapter {
    int NumbOfTabs;
    Context pagerContext;
    ImageLoader imgLoader;
    int bucketid;


    public ViewPagerDisplayPhotoAdapter(FragmentManager fm) {
        super(fm);
    }
    FragmentManager mFragement;

    public ViewPagerDisplayPhotoAdapter(FragmentManager fm, int numbOfTabs, final Context context,ImageLoader imageloader,int bid) {
        super(fm);
        mFragement = fm;
        pagerContext = context;
        this.NumbOfTabs = numbOfTabs;
        imgLoader=imageloader;
        bucketid=bid;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        // With two tabs, page 0 is the grid filtered by orientation and page 1 is the
        // AllPhotoFragment for the same bucket.
        if (position == 0) {
            fragment = new DisplayPhotoFragment(pagerContext, imgLoader, bucketid);
        } else {
            fragment = new AllPhotoFragment(pagerContext, imgLoader, bucketid);
        }
        return fragment;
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
