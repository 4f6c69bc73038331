/*
 * Feeds a ListView of ToolInfo entries whose icons are named drawables in the app's own resources.
 * Position 0 is a header row. After it, most positions get a single-app row with name, downloads
 * and rating. Position 1 and each multiple of ten can instead draw a compact row of three icons,
 * and the two positions after such a row collapse to a one-pixel invisible row, so each app
 * appears once. The bind helpers write into view fields that every call overwrites. Taps go
 * through openApp, which launches an installed package or opens its store page.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torretia.pro.ic.announcer.free.speaker.R;

import java.util.ArrayList;

public class StoreAdapter extends BaseAdapter {

    LayoutInflater inflater;

    Context context;

    RelativeLayout row1, row2, row3;
    TextView appName, appDownloads;
    ImageView appIcon, appIcon2, appIcon3, featuredIcon;
    Button downloadIcon1, downloadIcon2, downloadIcon3, downloadButton;
    RatingBar appRating;

    ArrayList<ToolInfo> apps;

    public StoreAdapter(Context context, ArrayList<ToolInfo> appList) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        apps = appList;
    }

    @Override
    public int getCount() {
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

        // convertView is never reused; every position inflates a fresh layout, so hidden or
        // labelled state never carries over to another position.
        View view = null;
        if (position == 0) {
            view = inflater.inflate(R.layout.app_list_item2, parent, false);

            row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
            featuredIcon = (ImageView) view.findViewById(R.id.app1);
            downloadButton = (Button) view.findViewById(R.id.btn_download);

            markInstalled(apps.get(position).getPackageName().trim(), downloadButton);
            // The header icon is a drawable looked up by the name in its entry.
            featuredIcon.setBackgroundResource(getIconResId(position));

            row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(apps.get(position).getPackageName().trim());
                }
            });

            downloadButton.setFocusable(false);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(apps.get(position).getPackageName().trim());
                }
            });
        } else if (position == 1) {
            // Position 1 takes the three-app row only when the list has at least five entries,
            // header included. With 5 entries it covers apps 1 to 3; with 4 entries it draws a
            // single app, and positions 2 and 3 stay single too.
            if (position % 10 == 1 && position + 3 < apps.size()) {
                view = inflater.inflate(R.layout.app_list_item1, parent, false);
                bindThreeApps(view, position);
            } else {
                view = inflater.inflate(R.layout.apps_list_item, parent, false);
                bindSingleApp(view, position);
            }
        } else if (position != 2 && position != 3) {
            // a three-app row covers its position and the next two, whose own rows are collapsed
            if (position % 10 == 0 && position + 3 < apps.size()) {
                // The bound position + 3 < size means all three apps exist and at least one more
                // follows. With 15 entries, position 10 draws apps 10 to 12; with 13 entries it
                // draws a single app.
                view = inflater.inflate(R.layout.app_list_item1, parent, false);
                bindThreeApps(view, position);
            } else if ((position % 10 == 1 || position % 10 == 2) && position - position % 10 + 3 < apps.size()) {
                // p - p % 10 gives 10 for both 11 and 12, so they test the same bound as position
                // 10 and collapse exactly when that three-app row was drawn.
                view = inflater.inflate(R.layout.app_list_item1, parent, false);
                hideRow(view);
            } else {
                // Reached by positions 4 to 9, 13 to 19 and so on, and by 10 to 12 when the list
                // is too short for a grouped row.
                view = inflater.inflate(R.layout.apps_list_item, parent, false);
                bindSingleApp(view, position);
            }
        } else if (position % 10 == 2 && 1 + 3 < apps.size()) {
            // Positions 2 and 3 belong to the three-app row at position 1 and collapse only when
            // that row was drawn. Otherwise each shows as a single app.
            view = inflater.inflate(R.layout.app_list_item1, parent, false);
            hideRow(view);
        } else if (position % 10 == 3 && 1 + 3 < apps.size()) {
            view = inflater.inflate(R.layout.app_list_item1, parent, false);
            hideRow(view);
        } else {
            view = inflater.inflate(R.layout.apps_list_item, parent, false);
            bindSingleApp(view, position);
        }

        return view;
    }

    void hideRow(View view) {
        // Invisible alone would still take a full row's height; the one-pixel height collapses it
        // as well.
        view.setVisibility(View.INVISIBLE);
        view.getLayoutParams().height = 1;

    }

    private void bindSingleApp(View view, final int position) {
        // Must run first, so the shared fields point into this row's views before they are
        // written.
        findSingleViews(view);
        appName.setText(apps.get(position).getName());
        appDownloads.setText(apps.get(position).getDownloads());
        // The rating string must parse as a float; a null or non-numeric value throws here.
        appRating.setRating(Float.parseFloat(apps.get(position).getRating()));
        // The package name must be non-null for trim().
        markInstalled(apps.get(position).getPackageName().trim(), downloadIcon1);
        appIcon.setBackgroundResource(getIconResId(position));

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
    }

    private void bindThreeApps(View view, final int position) {
        row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        row2 = (RelativeLayout) view.findViewById(R.id.rel_app2);
        row3 = (RelativeLayout) view.findViewById(R.id.rel_app3);

        appIcon = (ImageView) view.findViewById(R.id.app_icon);
        appIcon2 = (ImageView) view.findViewById(R.id.app2);
        appIcon3 = (ImageView) view.findViewById(R.id.app3);
        downloadIcon1 = (Button) view.findViewById(R.id.dnld_icon);
        downloadIcon2 = (Button) view.findViewById(R.id.dnld_icon1);
        downloadIcon3 = (Button) view.findViewById(R.id.dnld_icon2);
        // Sets icons, install labels and click targets only; this row writes no names, downloads
        // or ratings.
        appIcon.setBackgroundResource(getIconResId(position));

        markInstalled(apps.get(position).getPackageName().trim(), downloadIcon1);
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

        // position + 1 and position + 2 exist because every caller first checks position + 3 <
        // apps.size().
        markInstalled(apps.get(position + 1).getPackageName().trim(), downloadIcon2);
        appIcon2.setBackgroundResource(getIconResId(position + 1));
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

        markInstalled(apps.get(position + 2).getPackageName().trim(), downloadIcon3);
        appIcon3.setBackgroundResource(getIconResId(position + 2));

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

    public void findSingleViews(View view) {
        row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        appIcon = (ImageView) view.findViewById(R.id.app_icon);
        appDownloads = (TextView) view.findViewById(R.id.app_downloads);
        appName = (TextView) view.findViewById(R.id.app_name);
        appRating = (RatingBar) view.findViewById(R.id.app_rating);
        downloadIcon1 = (Button) view.findViewById(R.id.dnld_icon);
    }

    public int getIconResId(int position) {
        String iconName = apps.get(position).getIcon().trim();
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then leaves the view with no background.
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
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
            // Otherwise the button keeps the text from its layout.
            button.setText("Open");
        }
    }

    public void launchApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launchable activity gives a null intent, and the tap then does
        // nothing.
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
