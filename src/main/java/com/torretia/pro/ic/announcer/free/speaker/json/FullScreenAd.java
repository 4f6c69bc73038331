/*
 * Shows a full-screen banner image for the app that MainPage chose, reading MainPage's static
 * bannerUrl and appPackageName. Tapping the banner opens that package's store page, and the close
 * button finishes the activity. With no package set, the activity finishes before any layout is
 * shown.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torretia.pro.ic.announcer.free.speaker.MainPage;
import com.torretia.pro.ic.announcer.free.speaker.R;
import com.squareup.picasso.Picasso;

/**
 * The app's own full-screen ad for one of its maker's apps: MainPage.bannerUrl for
 * MainPage.appPackageName, the first catalog app that is not installed. A tap on the banner opens
 * that app's store page; the close button finishes. With no catalog app it closes at once.
 */
public class FullScreenAd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appPackageName is null when no catalog app qualified. Returning right after finish skips
        // setContentView and the listeners.
        if (MainPage.appPackageName == null) {
            finish();
            return;
        }
        setContentView(R.layout.full_screen_ad);
        ImageView banner = (ImageView) findViewById(R.id.full_ad_image);
        Picasso.with(this).load(MainPage.bannerUrl).into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%1$s", MainPage.appPackageName))));
            }
        });
        findViewById(R.id.close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
