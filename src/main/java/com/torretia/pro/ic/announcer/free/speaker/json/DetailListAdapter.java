/*
 * Builds rows for a catalog section list on top of HomeAdapter, using its inflater, app list and
 * context, and its helpers for the install mark and for opening an app. Position 0 goes to
 * HomeAdapter unchanged. Every other position gets a newly inflated apps_list_item row, whose
 * whole area and download button share one click listener.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torretia.pro.ic.announcer.free.speaker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter for a catalog section other than HOME. Position 0 is the section's header entry,
 * shown by its banner as in HomeAdapter; every other position is one app with its title,
 * downloads, rating and icon. A tap opens the app if installed, otherwise its store page.
 */
public class DetailListAdapter extends HomeAdapter {

    public DetailListAdapter(Context context, ArrayList<AppDetails> appList) {
        super(context, appList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Handing position 0 to HomeAdapter keeps the header banner the same as on the HOME
        // screen.
        if (position == 0) {
            return super.getView(position, convertView, parent);
        }
        // A new row is inflated on every call. convertView is not reused.
        View view = inflater.inflate(R.layout.apps_list_item, parent, false);
        AppDetails app = apps.get(position);
        // The name is trimmed once here and captured by the listener, so surrounding spaces in the
        // catalog's package name reach neither markInstalled nor openApp.
        final String packageName = app.getPackageName().trim();

        RelativeLayout row = (RelativeLayout) view.findViewById(R.id.rel_app1);
        ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        TextView name = (TextView) view.findViewById(R.id.app_name);
        TextView downloads = (TextView) view.findViewById(R.id.app_downloads);
        RatingBar rating = (RatingBar) view.findViewById(R.id.app_rating);
        Button download = (Button) view.findViewById(R.id.dnld_icon);

        name.setText(app.getTitle());
        downloads.setText(app.getDownloads());
        // The catalog's "rating" must be a decimal such as "4.5".
        rating.setRating(Float.parseFloat(app.getRating()));
        // Picasso loads the icon in the background and sets it on the view when it arrives.
        Picasso.with(context).load(app.getIconUrl()).into(icon);
        markInstalled(packageName, download);

        // Both targets share one listener, so tapping the row and tapping the button do the same
        // thing.
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(packageName);
            }
        };
        row.setOnClickListener(open);
        download.setOnClickListener(open);
        return view;
    }
}
