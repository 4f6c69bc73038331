/*
 * Makes one AppSectionFragment per BannerSection, titled with the section's title. Page n shows
 * section n's items under entry n of apps as its header, so apps needs at least as many entries as
 * there are sections.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class SectionPagerAdapter extends FragmentPagerAdapter {
    ArrayList<BannerSection> sections;
    ArrayList<AppDetails> apps;

    public SectionPagerAdapter(ArrayList<BannerSection> sections, FragmentManager fm, ArrayList<AppDetails> apps) {
        super(fm);
        this.sections = sections;
        this.apps = apps;
    }

    @Override
    public Fragment getItem(int position) {
        // AppUtils.sortApps runs on both lists each time a page is built, and apps.get(position)
        // is read afterwards, so page n's header is whatever sits at index n after that call.
        new AppUtils().sortApps(apps);
        new AppUtils().sortApps(sections.get(position).getItems());
        return new AppSectionFragment(sections.get(position).getItems(), apps.get(position), sections.get(position).getTitle());
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The same title picks the adapter inside AppSectionFragment, where "HOME" gives the
        // grouped layout.
        return sections.get(position).getTitle();
    }
}
