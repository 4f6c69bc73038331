package com.torretia.pro.ic.announcer.free.speaker.json;

import android.support.v4.b.aa;
import android.support.v4.b.r;
import android.support.v4.b.w;

import java.util.ArrayList;

public class SectionPagerAdapter extends aa {
    ArrayList<BannerSection> sections;
    ArrayList<AppDetails> apps;

    public SectionPagerAdapter(ArrayList<BannerSection> sections, w fm, ArrayList<AppDetails> apps) {
        super(fm);
        this.sections = sections;
        this.apps = apps;
    }

    /**
     * Each page shows its section's apps under the header entry apps.get(position). So apps needs
     * at least as many entries as sections, and getCount follows sections.
     */
    @Override
    public r a(int position) {
        new AppUtils().saveApps(apps);
        new AppUtils().saveApps(sections.get(position).getApps());
        return new AppSectionFragment(sections.get(position).getApps(), apps.get(position), sections.get(position).getTitle());
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections.get(position).getTitle();
    }
}
