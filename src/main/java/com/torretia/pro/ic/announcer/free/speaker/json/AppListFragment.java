/*
 * Builds one tab's app list: it reads the JSON asset named by the fileName argument, turns each
 * entry of its "tools" array into a ToolInfo, puts the featured app in front and hands the list to
 * AppListAdapter, which draws index 0 as the header. Both inputs are read back from the arguments
 * in onCreateView, so a fragment rebuilt by the system through the empty constructor gets the same
 * list.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends Fragment {
    ListView appList;
    String jsonText;
    AppListAdapter adapter;
    ArrayList<ToolInfo> apps;
    ArrayList<ToolInfo> combinedApps;
    RelativeLayout appRow;
    ImageView iconView;
    ToolInfo featuredApp;


    Button downloadButton;
    String fileName;
    View rootView;


    public AppListFragment(String fileName, ToolInfo featuredApp) {
        this.fileName = fileName;
        this.featuredApp = featuredApp;
        // Also kept as arguments, from which the system rebuilds the fragment after a rotation.
        Bundle arguments = new Bundle();
        arguments.putString("fileName", fileName);
        arguments.putSerializable("featuredApp", featuredApp);
        setArguments(arguments);
    }

    /**
     * The system calls this public no-argument constructor when it recreates the fragment; the
     * fields then come from the saved arguments.
     */
    public AppListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Precondition: the arguments hold fileName and featuredApp, as the two-argument
        // constructor stores them.
        fileName = getArguments().getString("fileName");
        featuredApp = (ToolInfo) getArguments().getSerializable("featuredApp");
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);

        appList = (ListView) rootView.findViewById(R.id.app_list);
        combinedApps = new ArrayList<ToolInfo>();
        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        iconView = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);

        jsonText = AssetReader.readAsset(getActivity(), fileName);

        apps = new ArrayList<ToolInfo>();
        try {

            // A missing key or bad value throws JSONException and ends the loop; apps parsed
            // before it are kept and the list still shows with the featured app first.
            JSONObject obj = new JSONObject(jsonText);
            JSONArray toolsArray = obj.getJSONArray("tools");

            for (int i = 0; i < toolsArray.length(); i++) {
                JSONObject toolObj = toolsArray.getJSONObject(i);
                ToolInfo tool = new ToolInfo();
                tool.setName(toolObj.getString("app_name"));
                tool.setCategory(toolObj.getString("category"));
                tool.setDownloads(toolObj.getString("app_downloads"));
                tool.setPackageName(toolObj.getString("app_package"));
                tool.setRating(toolObj.getString("app_rating"));
                tool.setIcon(toolObj.getString("app_icon"));
                apps.add(tool);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Index 0 is what the adapter draws as the single header row.
        combinedApps.add(0, featuredApp);
        combinedApps.addAll(apps);
        adapter = new AppListAdapter(getActivity(), combinedApps);
        appList.setAdapter(adapter);

        return rootView;
    }
}
