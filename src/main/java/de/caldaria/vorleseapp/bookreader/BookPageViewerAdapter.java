/*
 * Serves one ViewPagerFragment per book page, built on demand from the page's background image and
 * animations, and remembers each created fragment by position. Because the map holds weak
 * references, getViewPagerFragment returns null for a page never built or whose fragment has been
 * collected, and a page built again replaces its entry.
 */
package de.caldaria.vorleseapp.bookreader;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.caldaria.vorleseapp.model.Buch;
import de.caldaria.vorleseapp.model.Seite;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides fragments for the ViewPager
 */
public class BookPageViewerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private Buch buch;
    /**
     * Maps a position to the last fragment created for it; weak references keep the map from
     * holding fragments alive.
     */
    private Map<Integer, WeakReference<ViewPagerFragment>> fragmentsMap;

    public BookPageViewerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        fragmentsMap = new HashMap<>();
        this.fragments = fragments;
    }

    public BookPageViewerAdapter(FragmentManager fm, Buch buch) {
        super(fm);
        fragmentsMap = new HashMap<>();
        this.buch = buch;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as a page index; a value outside the page list throws.
        Seite seite = buch.getSeiten().get(position);
        ViewPagerFragment fragment = ViewPagerFragment.createNewInstance(
                seite.getHintergrundbild(),
                seite.getAnimationen());

        fragmentsMap.put(position, new WeakReference<ViewPagerFragment>(fragment));
        return fragment;
    }

    public ViewPagerFragment getViewPagerFragment(int page) {
        if (fragmentsMap.get(page) == null) {
            return null;
        }
        return fragmentsMap.get(page).get();
    }

    @Override
    public int getCount() {
        return buch.getSeiten().size();
    }
}
