/*
 * Shows a screen of eight promoted entries whose images and texts come from the "exhaustedblast"
 * preferences. Tapping an entry's image passes that entry's stored id to openInStore. onCreate
 * loads the store package, store URL prefix and fallback prefix into fields before any click
 * handler exists, so openInStore relies on onCreate having run. The "scott" value is copied to
 * "clergy" both at creation and in onDestroy.
 */
package com.aldadex.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class performer extends AppCompatActivity {

    /**
     * Kept open so that each click handler reads its target id at tap time rather than at
     * creation.
     */
    SharedPreferences prefs;
    /**
     * Prefix for the fallback VIEW URI. When "departed" is unset it is empty, and the URI is just
     * the package argument.
     */
    String fallbackUrlPrefix;
    String savedName;
    /**
     * The store app openInStore looks for among the handlers of the store URI.
     */
    String storePackage;
    String storeUrlPrefix;

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Opens the link in the configured store app if it is installed, otherwise with the fallback URL prefix.
    public void openInStore(final Context context, String packagename) {

        // The URI is a plain concatenation: prefix "x/" with argument "a.b" gives "x/a.b".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrlPrefix + packagename));
        final PackageManager packageManager = context.getPackageManager();
        // The loop launches the first resolver whose application package equals storePackage. It
        // sets the component explicitly, so the system shows no chooser.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        boolean launched = false;
        for (ResolveInfo info : infos) {
            if (info.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName component = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // NEW_TASK is required when startActivity is called on a non-Activity Context, and
                // openInStore accepts any Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // RESET_TASK_IF_NEEDED and CLEAR_TOP bring an existing store task forward and drop
                // any activities above the target.
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(component);
                context.startActivity(intent);
                launched = true;
                break;
            }

        }
        if (!launched) {
            // Runs when storePackage is not installed or doesn't resolve the store URI. The system
            // then picks any handler for the fallback URI; with none, the screen stays as it is.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrlPrefix + packagename));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing handler is only logged; the call returns normally.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {

        // Writes the name read in onCreate under "clergy" again. apply() saves asynchronously, so
        // onDestroy does not wait on disk.
        getSharedPreferences("exhaustedblast", Context.MODE_PRIVATE).edit().putString("clergy", savedName).apply();

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.necklaces);

        // Closes the screen, with the same effect as exits.
        final Button raman = findViewById(R.id.raman);
        raman.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Mode 0 equals Context.MODE_PRIVATE, so this is the same file that the "clergy" writes
        // use.
        prefs = getSharedPreferences("exhaustedblast", 0);

        // Each lookup defaults to an empty string, so a missing key yields empty text or an empty
        // URI part, never null.
        fallbackUrlPrefix = prefs.getString("departed", "");
        storePackage = prefs.getString("sept", "");
        storeUrlPrefix = prefs.getString("lakes", "");
        savedName = prefs.getString("scott", "");

        // Copies "scott" into "clergy" as soon as the screen is created.
        getSharedPreferences("exhaustedblast", Context.MODE_PRIVATE).edit().putString("clergy", savedName).apply();

        ((TextView) findViewById(R.id.beating)).setText(prefs.getString("lives", ""));
        ((TextView) findViewById(R.id.spaced)).setText(prefs.getString("routine", ""));
        ((TextView) findViewById(R.id.exclusion)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.sammy))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty "cette" value still reaches openInStore and produces a URI of just the
                // prefix.
                openInStore(performer.this, prefs.getString("cette", ""));
            }
        });

        ((TextView) findViewById(R.id.lingamoorthy)).setText(prefs.getString("avaya", ""));
        ((TextView) findViewById(R.id.reporter)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.davidson))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Follows the same pattern as the first entry, reading its target from
                // "guitarist".
                openInStore(performer.this, prefs.getString("guitarist", ""));
            }
        });

        ((TextView) findViewById(R.id.sengannan)).setText(prefs.getString("volkswagen", ""));
        ((TextView) findViewById(R.id.utilized)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.krishnamurari))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInStore(performer.this, prefs.getString("onsite", ""));
            }
        });

        ((TextView) findViewById(R.id.flat)).setText(prefs.getString("nautical", ""));
        ((TextView) findViewById(R.id.tampa)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.abramoff))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openInStore(performer.this, prefs.getString("bodies", ""));
            }
        });

        ((TextView) findViewById(R.id.tariffs)).setText(prefs.getString("resulted", ""));
        ((TextView) findViewById(R.id.baseball)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.mains))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openInStore(performer.this, prefs.getString("ayyapan", ""));
            }
        });

        ((TextView) findViewById(R.id.indirectly)).setText(prefs.getString("genes", ""));
        ((TextView) findViewById(R.id.encoding)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.seasoned))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInStore(performer.this, prefs.getString("excellence", ""));
            }
        });

        ((TextView) findViewById(R.id.ranking)).setText(prefs.getString("dilemma", ""));
        ((TextView) findViewById(R.id.dedication)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.anangaanang))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openInStore(performer.this, prefs.getString("marketed", ""));
            }
        });

        ((TextView) findViewById(R.id.needing)).setText(prefs.getString("kangaroo", ""));
        ((TextView) findViewById(R.id.lesser)).setText(prefs.getString("news", ""));

        ((ImageView) (findViewById(R.id.overcoming))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openInStore(performer.this, prefs.getString("souvenirs", ""));
            }
        });

        // Requires mainLL in the necklaces layout to be a RelativeLayout; any other view type
        // throws ClassCastException here.
        RelativeLayout back = (RelativeLayout) findViewById(R.id.mainLL);
        back.setBackgroundColor(Color.BLACK);
    }

    /**
     * The View parameter matches the signature an android:onClick attribute needs.
     */
    public void exits(View view) {
        finish();
    }

    /**
     * Only delegates to super; no state is saved on pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
