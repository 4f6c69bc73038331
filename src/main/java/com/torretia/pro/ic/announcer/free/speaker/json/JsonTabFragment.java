/*
 * Builds one store tab from a JSON file in the app's assets. The file name and a header ToolInfo
 * are kept in the fragment's arguments, so a fragment made with the empty constructor restores
 * them. onCreateView reads the asset through AssetReader, turns each object of its "tools" array
 * into a ToolInfo, and hands the header followed by those entries to a StoreAdapter, which draws
 * index 0 as the header row.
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

public class JsonTabFragment extends Fragment {
    View rootView;
    ListView appList;
    StoreAdapter adapter;
    Button downloadButton;
    RelativeLayout appRow;
    ImageView appIcon;

    ToolInfo headerApp;

    String jsonFileName, jsonText;
    ArrayList<ToolInfo> allApps;
    ArrayList<ToolInfo> jsonApps;

    public JsonTabFragment(String fileName, ToolInfo app) {
        jsonFileName = fileName;
        headerApp = app;
        // Also kept as arguments, from which the system rebuilds the fragment after a rotation.
        Bundle arguments = new Bundle();
        arguments.putString("jsonFileName", fileName);
        arguments.putSerializable("headerApp", app);
        setArguments(arguments);
    }

    public JsonTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments rather than the fields, so both constructors lead to the same
        // state here.
        jsonFileName = getArguments().getString("jsonFileName");
        headerApp = (ToolInfo) getArguments().getSerializable("headerApp");
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        appList = (ListView) rootView.findViewById(R.id.app_list);
        allApps = new ArrayList<ToolInfo>();

        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);

        appList.setFocusable(false);
        jsonText = AssetReader.readAsset(getActivity(), jsonFileName);
        jsonApps = new ArrayList<ToolInfo>();

        try {
            // Text that is not a JSON object, or that has no "tools" array, throws a JSONException
            // that is caught below, and the tab then shows only the header.
            JSONObject root = new JSONObject(jsonText);
            JSONArray appArray = root.getJSONArray("tools");
            // getString throws on any missing key, which ends the loop; entries parsed before that
            // object are kept and still shown after the header.
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject jo = appArray.getJSONObject(i);
                ToolInfo app = new ToolInfo();
                app.setName(jo.getString("app_name"));
                app.setCategory(jo.getString("category"));
                app.setDownloads(jo.getString("app_downloads"));
                app.setPackageName(jo.getString("app_package"));
                app.setRating(jo.getString("app_rating"));
                // Holds a drawable name, which StoreAdapter.getIconResId later resolves against
                // the app's own resources.
                app.setIcon(jo.getString("app_icon"));

                jsonApps.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Added after parsing, so the header is at index 0 even when the JSON fails.
        allApps.add(0, headerApp);
        allApps.addAll(jsonApps);

        adapter = new StoreAdapter(getActivity(), allApps);
        appList.setAdapter(adapter);
        return rootView;
    }
}
