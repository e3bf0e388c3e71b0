/*
 * Shows a one-screen prompt that offers exactly one of three actions on each launch: opening a
 * link, starting the performer activity, or asking for a store review. Alongside it are a rating
 * bar, an ad button and a close button. onCreate increments a persisted launch counter, loads
 * texts and ad settings from the "exhaustedblast" preferences, and picks the action from that
 * counter, AdManager state and the stored "eggs" count. The "clergy" preference is shared state:
 * it is written on create, on destroy and when the link or review action runs, and onResume
 * compares it with stored values to decide whether to finish or reload ads.
 */
package com.aldadex.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class shown extends AppCompatActivity {

    /**
     * Kept so the anonymous click listeners and the review callbacks can refer to this activity.
     */
    Activity activity;
    /**
     * Counts onResume calls for this instance only; it is reset in onCreate, so the resume that
     * directly follows creation is ignored.
     */
    long resumeCount;
    String learnedValue;
    String terminateValue;
    String canvasValue;
    long launchCount;
    String corporateValue;
    long eggsCount;
    String scottValue;
    String meritValue;
    String libstdcValue;
    String serveValue;
    SharedPreferences prefs;
    /**
     * onCreate sets exactly one of these three flags, and that flag decides the prompt text and
     * what the settings button does.
     */
    boolean openPerformer;
    boolean openLink;
    boolean requestReview;
    /**
     * Set once the review action has run; from then on the ad button simply closes the activity.
     */
    boolean reviewStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        activity = this;

        resumeCount=0;

        prefs=getSharedPreferences("exhaustedblast", 0);
       learnedValue = prefs.getString("learned", "");
       terminateValue = prefs.getString("terminate", "");
       canvasValue = prefs.getString("canvas", "");
        // The launch counter survives restarts and is incremented and saved before the action is
        // chosen, so the first launch sees 1.
        launchCount = prefs.getLong("set_or_save_count", 0);
        corporateValue = prefs.getString("corporate", "");

        eggsCount=prefs.getLong("eggs", 0);
        scottValue = prefs.getString("scott", "");
        meritValue = prefs.getString("merit", "");
        libstdcValue = prefs.getString("libstdc", "");
        serveValue = prefs.getString("serve", "");

        launchCount++;
        prefs.edit().putLong("set_or_save_count", launchCount).apply();

        // Seeds clergy with serveValue, so a later onResume compares against serveValue unless the
        // link or review action has since stored libstdcValue.
        getSharedPreferences("exhaustedblast", 0)
                .edit().putString("clergy", serveValue).apply();


        setContentView(R.layout.notify);

        Button al=findViewById(R.id.atal);
        RatingBar mRatingBar=findViewById(R.id.ipod);
        mRatingBar.setVisibility(View.GONE);

      TextView jagadev=findViewById(R.id.floyd);
     jagadev.setText(prefs.getString("jagadev", ""));

     TextView ring=findViewById(R.id.notices);
     ring.setText(prefs.getString("ring", ""));

        // Pick which action this launch offers, rotating by launch count
        openPerformer=false;
        openLink=false;
        requestReview=false;
        // With fewer than 4 impressions for meritValue and no review recorded, the choice cycles
        // every three launches: count 1 asks for a review, 2 opens the link, 3 starts performer,
        // and 4 asks for a review again. Otherwise the choice alternates, so count 5 opens the
        // link and 6 starts performer.
        if(AdManager.getImpressions(this, meritValue)<4&&eggsCount==0)
        {
            if(launchCount%3==1)requestReview=true;
            if(launchCount%3==2)openLink=true;
            if(launchCount%3==0)openPerformer=true;
        }
        else
        {
            if(launchCount%2==1)
            {
                openLink=true;
            }
            else
            {
                openPerformer=true;
            }
        }

        // When AdManager.enabled is false and no review is recorded, the review action overrides
        // the rotation and the ad button is hidden.
        if(!AdManager.enabled&&eggsCount==0)
        {
            requestReview=true;
            openPerformer=false;
            openLink=false;
            al.setVisibility(View.GONE);
        }


        if(requestReview)
        {
            mRatingBar.setVisibility(View.VISIBLE);
            // After the third launch the ad button stays hidden while a review is offered, for
            // example at count 4 in the three-step rotation.
            if(launchCount>3)al.setVisibility(View.GONE);
        }

        TextView hank=findViewById(R.id.hank);
        // Each flag selects its own prompt text; since only one flag is set, only one of these
        // setText calls takes effect.
        if(openLink)hank.setText(prefs.getString("akhil", ""));
        if(openPerformer)hank.setText(prefs.getString("last", ""));
        if(requestReview)hank.setText(prefs.getString("chamanlal", ""));


        Gson gson=new Gson();
        // The ad configuration is stored as JSON; its three fields are paired with the three
        // stored ad values in each tryLoad and requestInterstitial call.
        AdConfig adConfig=gson.fromJson(prefs.getString("outlying", ""), AdConfig.class);
        AdManager.tryLoad(activity, corporateValue,adConfig.purchaser21, learnedValue,adConfig.purchaser22,canvasValue,adConfig.purchaser23,false);


        Button close=findViewById(R.id.totals);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });


        al.setText(prefs.getString("nitish", ""));
        al.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After the review action the button reads BACK, so it only closes the screen.
                if(reviewStarted)
                {
                    activity.finish();
                }
                else
                {
                    SharedPreferences prefs2=getSharedPreferences("exhaustedblast", 0);
                    Gson gson=new Gson();
                    // The configuration is parsed again at click time rather than reusing the copy
                    // read in onCreate.
                    AdConfig adConfig=gson.fromJson(prefs2.getString("outlying", ""), AdConfig.class);
                    // The activity closes only when AdManager.requestInterstitial returns false.
                    if(!AdManager.requestInterstitial(activity, corporateValue,adConfig.purchaser21, learnedValue,adConfig.purchaser22, canvasValue,adConfig.purchaser23))activity.finish();
                }
            }
        });


        Button settings=findViewById(R.id.mistakes);
        settings.setText(prefs.getString("plane", ""));
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (openLink) {
                    // Storing libstdcValue before leaving makes onResume finish this activity on
                    // return, because libstdcValue is one of the three values it checks.
                    getSharedPreferences("exhaustedblast", 0)
                            .edit().putString("clergy", libstdcValue).apply();
                    String link;
                    link = prefs.getString("gprs", "");

                    openUrl(link);
                }

                if (openPerformer) {
                    activity.startActivity(new Intent(activity, performer.class));
                }

                if(requestReview)
                {
                    getSharedPreferences("exhaustedblast", 0)
                            .edit().putString("clergy", libstdcValue).apply();
                    // Incrementing eggs makes later launches skip both the three-step rotation and
                    // the disabled-ads override, since both require eggs to be 0.
                    getSharedPreferences("exhaustedblast", 0)
                            .edit().putLong("eggs", eggsCount + 1).apply();


                    String packageName = getPackageName();
                    // Below Lollipop the in-app review API is not used, and the store page is
                    // opened through openStorePage instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        openStorePage(activity, packageName);

                    } else {
                        requestInAppReview(packageName);

                    }

                    // The screen is reduced to a single BACK button, and the settings button is
                    // hidden, so the review action cannot run twice in this instance.
                    al.setVisibility(View.VISIBLE);
                    al.setText("BACK");
                    al.setBackgroundResource(R.drawable.spell);
                    mRatingBar.setVisibility(View.GONE);
                    hank.setVisibility(View.GONE);
                    settings.setVisibility(View.GONE);
                    reviewStarted = true;
                }

        }
        });

    }

    /**
     * Opens the store listing for appPackage. It first tries a handler from one stored package for
     * the "lakes" URI prefix, and falls back to a plain VIEW intent with the "departed" prefix.
     */
    public void openStorePage(Context context, String appPackage)
    {
        SharedPreferences prefs = getSharedPreferences("exhaustedblast", 0);
        String gplink=prefs.getString("departed", "");
        String gplink2=prefs.getString("sept", "");
        String gplink3=prefs.getString("lakes", "");

        boolean openedWithUri = false;
        String appPackageName = appPackage;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(gplink3 + appPackageName);
        intent.setData(uri);

        // Prefer the handler whose package matches the stored one
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // The first resolved handler whose application package equals the "sept" value is started
        // explicitly in a new task, and the loop stops there.
        for (ResolveInfo info : list) {
            if (info.activityInfo.applicationInfo.packageName.equals(gplink2)) {
                 ComponentName componentName2 = new ComponentName(
                        info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName2);
                context.startActivity(intent);
                openedWithUri = true;
                break;
            }
        }

        // When no resolved handler has that package, a plain VIEW intent is sent with a different
        // prefix. With no app for it, nothing opens.
        if (!openedWithUri) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gplink + appPackageName)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {

        // Restores clergy to serveValue so a value written by an action does not carry over into
        // the next instance.
        getSharedPreferences("exhaustedblast", 0)
                .edit().putString("clergy", serveValue).apply();
        super.onDestroy();
    }

    private void openUrl(String link) {

        SharedPreferences prefs = getSharedPreferences("exhaustedblast", 0);
        String url = "";
        // A digits-only link gets the "gambheer" prefix and any other link gets the "switching"
        // prefix; for example "12345" becomes the gambheer value followed by 12345.
        if (TextUtils.isDigitsOnly(link))

            url = prefs.getString("gambheer", "") + link;
        else url = prefs.getString("switching", "") + link;

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void requestInAppReview(String appPackage) {
        // requestReviewFlow is asynchronous, so the listener runs after onClick has returned and
        // the screen has already switched to the BACK state.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // On success the review flow is launched and its result is not inspected. On failure
            // the store page is opened through openStorePage.
            if (task.isSuccessful()) {

               ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {

                });
            } else {
                Exception mysError = task.getException();



                // The error message is shown briefly before the store page is opened as the
                // fallback.
                Toast.makeText(activity,Objects.requireNonNull(mysError).getMessage(), Toast.LENGTH_SHORT).show();
                openStorePage(activity,appPackage);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Only resumes after returning from another screen reach the clergy check.
        resumeCount++;
        if (resumeCount > 1) {

            SharedPreferences prefs=getSharedPreferences("exhaustedblast", 0);
            String clergy = prefs.getString("clergy", "");
            // If clergy matches none of the three stored values, AdManager.tryLoad is called again and
            // the activity stays open. Otherwise the activity finishes.
            boolean appChanged= !(clergy.equals(scottValue) || clergy.equals(terminateValue) || clergy.equals(libstdcValue));

            if (appChanged) {
                Gson gson=new Gson();
                AdConfig adConfig=gson.fromJson(prefs.getString("outlying", ""), AdConfig.class);
                AdManager.tryLoad(activity, corporateValue,adConfig.purchaser21,learnedValue,adConfig.purchaser22,canvasValue,adConfig.purchaser23,false);
            }

            // When clergy holds one of the three stored values, for example libstdcValue after the
            // link or review action, the prompt closes on return.
            if (!(appChanged))
                finish();
        }
    }

}
