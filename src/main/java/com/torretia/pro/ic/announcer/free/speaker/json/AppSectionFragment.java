/*
 * Shows one section of apps as a list whose first row is a header app. The section's apps, header
 * and title are stored in the fragment's arguments, and onCreateView reads all three back from
 * there rather than from the fields, so a fragment built with the empty constructor shows the same
 * list. The title picks the adapter: exactly "HOME" uses the grouped HomeAdapter, and any other
 * title uses DetailListAdapter.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torretia.pro.ic.announcer.free.speaker.R;

import java.util.ArrayList;

public class AppSectionFragment extends Fragment {
    View rootView;
    ListView appList;
    HomeAdapter homeAdapter;
    DetailListAdapter detailAdapter;
    Button downloadButton;
    RelativeLayout appRow;
    ImageView appIcon;

    AppDetails headerApp;
    String title;

    ArrayList<AppDetails> apps, listItems;

    public AppSectionFragment(ArrayList<AppDetails> apps, AppDetails app, String title) {
        this.apps = apps;
        headerApp = app;
        this.title = title;
        // Also kept as arguments, from which the system rebuilds the fragment after a rotation.
        Bundle arguments = new Bundle();
        arguments.putSerializable("apps", apps);
        arguments.putSerializable("headerApp", app);
        arguments.putString("title", title);
        setArguments(arguments);
    }

    /**
     * Leaves every field unset; onCreateView fills them from the arguments, so a fragment made
     * this way needs arguments set before its view is created.
     */
    public AppSectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast trusts that "apps" holds the ArrayList put there by the other constructor.
        apps = (ArrayList<AppDetails>) getArguments().getSerializable("apps");
        headerApp = (AppDetails) getArguments().getSerializable("headerApp");
        title = getArguments().getString("title");
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        appList = (ListView) rootView.findViewById(R.id.app_list);
        listItems = new ArrayList<AppDetails>();

        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);

        appList.setFocusable(false);
        listItems.clear();
        // The header goes in at index 0 because HomeAdapter draws position 0 as its banner row.
        listItems.add(0, headerApp);
        listItems.addAll(apps);
        // Case-sensitive comparison on the stored title, so a null title throws here.
        if (title.equals("HOME")) {
            homeAdapter = new HomeAdapter(this.getActivity(), listItems);
            appList.setAdapter(homeAdapter);
        } else {
            detailAdapter = new DetailListAdapter(this.getActivity(), listItems);
            appList.setAdapter(detailAdapter);
        }
        return rootView;
    }
}
