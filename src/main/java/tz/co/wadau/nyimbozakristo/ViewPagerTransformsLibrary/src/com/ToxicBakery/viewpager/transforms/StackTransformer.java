package tz.co.wadau.nyimbozakristo.ViewPagerTransformsLibrary.src.com.ToxicBakery.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stacks the pages: the outgoing page slides away as usual while the incoming one stays put
 * beneath it. The pager must draw pages in reverse order, so the incoming page is drawn first.
 */
public class StackTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // A page to the right of the current one (position > 0) is held in place under it.
        page.setTranslationX(position > 0 ? -page.getWidth() * position : 0f);
    }
}
