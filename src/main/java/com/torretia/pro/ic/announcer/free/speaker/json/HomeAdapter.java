/*
 * Feeds a ListView of AppDetails whose first entry is drawn as a banner and the rest in groups of
 * three. getView inflates a fresh row for every position instead of reusing convertView. Position
 * 0 gets the banner row. Positions 1, 4, 7 and so on get a row showing that app and the next two
 * under a section title. The positions in between are made invisible and one pixel tall, so each
 * app appears once. The row and view fields are overwritten by each bind and only point at the
 * latest row. Every tap goes through openApp.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torretia.pro.ic.announcer.free.speaker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

    LayoutInflater inflater;

    Context context;

    RelativeLayout row1, row2, row3;
    TextView appName, appName2, appName3,  sectionTitle;
    ImageView appIcon, appIcon2, appIcon3,  featuredIcon;
    Button downloadIcon1, downloadIcon2, downloadIcon3, downloadButton;

    ArrayList<AppDetails> apps;

    /**
     * Indexed by (position - 1) / 3. Position 1 takes index 0 and position 16 takes index 5, so
     * the six titles cover grouped positions 1 to 16; later groups take them again from the first.
     */
    String[] sectionTitles = new String[]{
        "MUST HAVE APPS",
        "DAILY 3 APPS",
        "NEW APPS",
        "TOP APPS",
        "POPULAR APPS",
        "APPS FOR FUN"

    };
    public HomeAdapter(Context context, ArrayList<AppDetails> appList) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        apps = appList;
    }

    @Override
    public int getCount() {
        // Counts the banner and the collapsed positions too; with 8 entries the list asks for
        // positions 0 to 7.
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        if (position == 0) {
            view = inflater.inflate(R.layout.app_list_item2, parent, false);

            row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
            featuredIcon = (ImageView) view.findViewById(R.id.app1);
            downloadButton = (Button) view.findViewById(R.id.btn_download);

            // The banner's button says "Open" when its package is installed; the package name must
            // be non-null for trim().
            markInstalled(apps.get(position).getPackageName().trim(), downloadButton);

            // Picasso loads the banner image asynchronously into the featured image view.
            Picasso.with(context).load(apps.get(position).getBannerUrl()).into(featuredIcon);

            row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(apps.get(position).getPackageName().trim());
                }
            });

            // Keeps the button from taking focus away from the list row.
            downloadButton.setFocusable(false);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(apps.get(position).getPackageName().trim());
                }
            });
        } else {
            // With 8 entries, position 1 shows apps 1 to 3 titled MUST HAVE APPS, position 4 shows
            // apps 4 to 6 under DAILY 3 APPS, position 7 shows app 7 alone under NEW APPS, and
            // positions 2, 3, 5 and 6 collapse.
            view = inflater.inflate(R.layout.homepage_list_item1, parent, false);
            // every third row after the banner shows three apps under a section title, the rows between collapse
            if ((position - 1) % 3 == 0) {
                bindRows(view, position);
                // sectionTitle is looked up inside bindRows, so this line must come after that
                // call.
                sectionTitle.setText(sectionTitles[(position - 1) / 3 % sectionTitles.length]);
            } else {
                view.setVisibility(View.INVISIBLE);
                // The layout params exist because the row was inflated with its parent; a height
                // of 1 rather than 0 still collapses the row.
                view.getLayoutParams().height = 1;
            }
        }

        return view;
    }

    /**
     * Binds the apps at position, position + 1 and position + 2 into one row. A last group of one
     * or two apps leaves the places after them hidden.
     */
    public void bindRows(View view, final int position) {
        row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        row2 = (RelativeLayout) view.findViewById(R.id.rel_app2);
        row3 = (RelativeLayout) view.findViewById(R.id.rel_app3);

        appIcon = (ImageView) view.findViewById(R.id.app_icon);
        appIcon2 = (ImageView) view.findViewById(R.id.app2);
        appIcon3 = (ImageView) view.findViewById(R.id.app3);

        downloadIcon1 = (Button) view.findViewById(R.id.dnld_icon);
        downloadIcon2 = (Button) view.findViewById(R.id.dnld_icon1);
        downloadIcon3 = (Button) view.findViewById(R.id.dnld_icon2);
        appName = (TextView) view.findViewById(R.id.app_name);
        appName2 = (TextView) view.findViewById(R.id.app_name2);
        appName3 = (TextView) view.findViewById(R.id.app_name3);

        sectionTitle = (TextView) view.findViewById(R.id.apps_tittle);

        // The first app of a group always exists, because getView only calls this for a position
        // below getCount.
        Picasso.with(context).load(apps.get(position).getIconUrl()).into(appIcon);

        appName.setText(apps.get(position).getTitle());
        markInstalled(apps.get(position).getPackageName().trim(), downloadIcon1);
        // With 8 entries, the group at position 7 fails both bounds (8 >= 8 and 9 >= 8), so only
        // its first place is filled.
        if (position + 1 >= apps.size()) {
            row2.setVisibility(View.INVISIBLE);
        } else {
            appName2.setText(apps.get(position + 1).getTitle());
            markInstalled(apps.get(position + 1).getPackageName().trim(), downloadIcon2);
            Picasso.with(context).load(apps.get(position + 1).getIconUrl()).into(appIcon2);
        }
        if (position + 2 >= apps.size()) {
            row3.setVisibility(View.INVISIBLE);
        } else {
            appName3.setText(apps.get(position + 2).getTitle());
            markInstalled(apps.get(position + 2).getPackageName().trim(), downloadIcon3);
            Picasso.with(context).load(apps.get(position + 2).getIconUrl()).into(appIcon3);
        }

        // Every listener keeps the final position captured here and reads apps only when tapped.
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position).getPackageName().trim());
            }
        });

        downloadIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position).getPackageName().trim());
            }
        });

        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp(apps.get(position + 1).getPackageName().trim());
            }
        });

        downloadIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position + 1).getPackageName().trim());
            }
        });

        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApp(apps.get(position + 2).getPackageName().trim());
            }
        });
        downloadIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(apps.get(position + 2).getPackageName().trim());
            }
        });
    }

    public void openMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", packageName)));
        // Needed because context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void markInstalled(String packageName, Button button) {
        if (AppUtils.isInstalled(packageName, context)) {
            // Otherwise the button keeps the layout's own text; a freshly inflated row never
            // carries a stale "Open".
            button.setText("Open");
        }
    }

    public void launchApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for a package with no launchable activity, and
        // then the tap does nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public void openApp(String packageName) {
        // An installed package is launched; any other package opens its store page instead.
        if (AppUtils.isInstalled(packageName, context)) {
            launchApp(packageName);
        } else {
            openMarket(packageName);
        }
    }
}
