package tz.co.wadau.nyimbozakristo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import tz.co.wadau.nyimbozakristo.fragments.VersePageFragment;

/**
 * One page per song, with songs numbered from 1.
 */
public class VersesPagerAdapter extends FragmentStatePagerAdapter {

    private int numberOfSongs;
    private int titleNo;

    public VersesPagerAdapter(FragmentManager fm, int titleNo, int noOfSongs) {
        super(fm);
        this.numberOfSongs = noOfSongs;
        this.titleNo = titleNo;
    }

    @Override
    public Fragment getItem(int position) {
        // Page positions start at 0 and song numbers at 1, so position 0 gives song 1.
        return VersePageFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // The noOfSongs argument is used as the page count.
        return this.numberOfSongs;
    }
}
