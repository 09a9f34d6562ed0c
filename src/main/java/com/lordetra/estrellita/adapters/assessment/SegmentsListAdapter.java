/*
 * Supplies a ViewPager with one page per assessment segment. The page count is the list size, the
 * title is the segment description, and each page is a SegmentFragment built from the segment and
 * the shared editable flag.
 */
package com.lordetra.estrellita.adapters.assessment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.ui.fragments.assessment.SegmentFragment;

import java.util.List;

/**
 * Adapter responsible to provide progress segment (slides ViewPager)
 *
 */
public class SegmentsListAdapter extends FragmentPagerAdapter {


    private final List<AssessmentSegment> segments;
    private final boolean editable;

    public SegmentsListAdapter(FragmentManager fm, List<AssessmentSegment> segments, boolean editable) {
        super(fm);
        this.editable = editable;
        this.segments = segments;
    }

    @Override
    public int getCount() {
        return segments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return segments.get(position).getDescription();
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so a new
     * instance is made once per page, not on every display.
     */
    @Override
    public Fragment getItem(int position) {
        return SegmentFragment.newInstance(segments.get(position),editable);
    }
}
