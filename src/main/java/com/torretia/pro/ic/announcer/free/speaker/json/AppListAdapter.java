/*
 * Shows a list of apps in which position 0 is a single header app and every later position belongs
 * to a group of three that is drawn as one row. getView draws the header at 0, draws a whole row
 * with its section title at the first position of each group, and collapses the group's other two
 * positions into invisible one-pixel views. Tapping any app or its button calls openOrInstall,
 * which launches the app if it is installed and otherwise opens its store listing. The view fields
 * are overwritten on every bind, so they only hold the views of the row bound last.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    /**
     * Supplies the resources, the package manager and startActivity for every click.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference, not copied; index 0 is the header app and indices 1 onward fill the
     * three-app rows.
     */
    ArrayList<ToolInfo> items;

    /**
     * Rebound on each getView call; the click listeners capture position rather than these fields,
     * so later rebinding does not change what an earlier row opens.
     */
    ImageView rowIcon1, rowIcon2, rowIcon3, headerIcon;
    TextView rowName1, rowName2, rowName3, sectionTitle;
    Button rowDownload1, rowDownload2, rowDownload3, headerDownload;
    RelativeLayout row1, row2, row3;

    /**
     * Title of each group of three. Group g covers positions 3g+1 to 3g+3, so six titles cover
     * positions 1 to 18; later groups take them again from the first.
     */
    String[] sectionTitles = {"Must have Apps", "Daily 3 Apps", "New Apps", "Top Apps", "Popular Apps",
            "Apps for Fun"};

    public AppListAdapter(Context context, ArrayList<ToolInfo> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public int getCount() {
        // Counts the header and the hidden places too, so 7 items give the header plus two rows of
        // three starting at positions 1 and 4.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (position == 0) {
            view = inflater.inflate(R.layout.app_list_item2, parent, false);
            row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
            headerIcon = (ImageView) view.findViewById(R.id.app1);
            headerDownload = (Button) view.findViewById(R.id.btn_download);

            // Leaves the layout's own button text unless the app is installed.
            updateDownloadButton(items.get(position).getPackageName().trim(), headerDownload);
            headerIcon.setBackgroundResource(getIconResId(position));

            row1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrInstall(items.get(position).getPackageName().trim());
                }
            });

            // Keeps the button from taking focus away from the list row.
            headerDownload.setFocusable(false);

            headerDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrInstall(items.get(position).getPackageName().trim());
                }
            });
        } else {

            view = inflater.inflate(R.layout.homepage_list_item1, parent, false);
            // Groups start at 1, 4, 7 and so on: position 4 gives (4-1)%3 == 0 and draws apps 4 to
            // 6, while positions 5 and 6 fall to the hidden branch.
            if ((position - 1) % 3 == 0) {
                bindRow(view, position);
                // Position 7 gives (7-1)/3 = 2, "New Apps"; position 19 gives 18/3 = 6 and 6 % 6 =
                // 0, back to "Must have Apps".
                sectionTitle.setText(sectionTitles[(position - 1) / 3 % sectionTitles.length]);

            } else {
                // These items are shown in the row of their group's first item, so hide them
                view.setVisibility(View.INVISIBLE);
                // Layout params exist because inflate was given the parent; a height of 1
                // collapses the placeholder so the visible rows show no gaps between them.
                view.getLayoutParams().height = 1;
            }

        }
        return view;
    }

    /**
     * Fills one three-app row starting at position. A last group of one or two apps leaves the
     * places after them hidden.
     */
    private void bindRow(View view, final int position) {

        row1 = (RelativeLayout) view.findViewById(R.id.rel_app1);
        row2 = (RelativeLayout) view.findViewById(R.id.rel_app2);
        row3 = (RelativeLayout) view.findViewById(R.id.rel_app3);

        rowIcon1 = (ImageView) view.findViewById(R.id.app_icon);
        rowIcon2 = (ImageView) view.findViewById(R.id.app2);
        rowIcon3 = (ImageView) view.findViewById(R.id.app3);

        rowDownload1 = (Button) view.findViewById(R.id.dnld_icon);
        rowDownload2 = (Button) view.findViewById(R.id.dnld_icon1);
        rowDownload3 = (Button) view.findViewById(R.id.dnld_icon2);

        sectionTitle = (TextView) view.findViewById(R.id.apps_tittle);

        rowName1 = (TextView) view.findViewById(R.id.app_name);
        rowName2 = (TextView) view.findViewById(R.id.app_name2);
        rowName3 = (TextView) view.findViewById(R.id.app_name3);

        rowName1.setText(items.get(position).getName());

        rowIcon1.setBackgroundResource(getIconResId(position));

        updateDownloadButton(items.get(position).getPackageName().trim(), rowDownload1);
        // With 5 items, the group at position 4 has 4 + 1 = 5 >= 5, so only the first place is
        // filled and the second and third are hidden.
        if (position + 1 >= items.size()) {
            row2.setVisibility(View.INVISIBLE);
        } else {
            rowName2.setText(items.get(position + 1).getName());
            updateDownloadButton(items.get(position + 1).getPackageName().trim(), rowDownload2);
            rowIcon2.setBackgroundResource(getIconResId(position + 1));
        }
        if (position + 2 >= items.size()) {
            row3.setVisibility(View.INVISIBLE);
        } else {
            rowName3.setText(items.get(position + 2).getName());
            updateDownloadButton(items.get(position + 2).getPackageName().trim(), rowDownload3);
            rowIcon3.setBackgroundResource(getIconResId(position + 2));
        }


        // Listeners for the second and third places are set even when those places are hidden;
        // their index is read only when a click arrives.
        row1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrInstall(items.get(position).getPackageName().trim());
            }
        });
        rowDownload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrInstall(items.get(position).getPackageName().trim());
            }
        });

        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrInstall(items.get(position + 1).getPackageName().trim());
            }
        });
        rowDownload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrInstall(items.get(position + 1).getPackageName().trim());
            }
        });

        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrInstall(items.get(position + 2).getPackageName().trim());
            }
        });
        rowDownload3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrInstall(items.get(position + 2).getPackageName().trim());
            }
        });

    }


    /**
     * Looks up the trimmed icon string as a drawable name in this app's own package; getIdentifier
     * returns 0 when no such drawable exists, and a background resource of 0 clears the
     * background.
     */
    public int getIconResId(int index) {
        String imageName = items.get(index).getIcon().trim();
        String packageName = context.getPackageName();
        Resources res = context.getResources();
        return res.getIdentifier(imageName, "drawable", packageName);
    }

    /**
     * Only ever sets "Open" and never resets the text, which holds up because each bind inflates a
     * new button.
     */
    public void updateDownloadButton(String appId, Button downloadButton) {
        if (AppUtils.isInstalled(appId, context)) {
            downloadButton.setText("Open");
        }
    }

    public void openMarket(String appId) {
        // NEW_TASK is needed because the context may not be an activity, and starting an activity
        // from a non-activity context requires that flag.
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("market://details?id=%1$s", appId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchApp(String appId) {
        // getLaunchIntentForPackage returns null for a package with no launcher entry; in that
        // case the click does nothing.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        }
    }

    /**
     * Uses the same AppUtils.isInstalled test that set the button text, so a button reading "Open"
     * launches the app and any other opens the store listing.
     */
    public void openOrInstall(String appId) {
        if (AppUtils.isInstalled(appId, context)) {
            launchApp(appId);
        } else {
            openMarket(appId);
        }
    }

}
