/*
 * Shows a gallery of wallpaper thumbnails and previews the selected one at full size, decoded in
 * the background. Three buttons share it, save it to Downloads or set it as the wallpaper. One
 * gallery position indexes thumbnailIds, wallpaperIds and the R.array.penny names together.
 * Setting or saving updates counters in the "exhaustedblast" preferences and opens shown. Ad
 * settings read from those preferences drive AdManager interstitial requests from the adapter and
 * from onResume.
 */
package com.aldadex.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class rolls extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Gallery gallery;
    private ImageView preview;

    /**
     * Full-size raw resource ids, indexed by gallery position. Filled once in onCreate and read by
     * applyWallpaper, onClick and DecodeTask.
     */
    private ArrayList<Integer> wallpaperIds;
    private ArrayList<Integer> thumbnailIds;
    /**
     * The pending preview decode, or null. onItemSelected cancels it before starting another;
     * onPostExecute and onDestroy set it back to null.
     */
    private DecodeTask decodeTask;
    /**
     * The bitmap now shown in preview. DecodeTask recycles it before replacing it.
     */
    private Bitmap previewBitmap;
    /**
     * When true, onItemSelected starts no preview decode.
     */
    boolean suhrit;
    Activity active_activity;
    /**
     * JPEG quality passed to Bitmap.compress by saveToDownloads and share; that call expects 0 to
     * 100.
     */
    int finest;
    /**
     * Number of interstitial requests made from getView. At 0 the adapter waits for more than 32
     * views; at any other value, more than 25.
     */
    long slideshow;

    /**
     * Read from preferences in onCreate. The three ConfigKey values go to AdManager paired with
     * AdConfig fields, successor is the resource type for getIdentifier, and oprah prefixes saved
     * filenames.
     */
    String intestinal, gmail, thirdConfigKey, firstConfigKey, secondConfigKey, ramashray, oprah, expasy, successor, briefly, appname;
    /**
     * Resumes since onCreate; onResume uses it to tell the first resume from a return.
     */
    long florists;
    AppCompatActivity crazy;
    SharedPreferences listmania;
    /**
     * Editor that is fetched again before each batch of writes and committed with apply.
     */
    SharedPreferences.Editor oakland;
    /**
     * Gallery views built since the last interstitial request or resume.
     */
    int chandelier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts at 0 so the first onResume raises it to 1 and skips the ad load.
        florists = 0;
        // This activity, kept as the context for the permission listeners, the adapter and
        // AdManager.
        crazy = this;
        slideshow = 0;
        // AdManager is configured from a raw resource, initialised and started in that order,
        // before any preference is read.
        AdManager.loadConfigFromRaw(this);
        AdManager.initAds(this);
        AdManager.start(this, false);
        listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
        oakland = listmania.edit();
        // Empty default used for every string lookup below.
        briefly = "";

        intestinal = listmania.getString("adalarasu", briefly);
        // Parses the "widescreen" value as an int; when that key is absent, the string stored
        // under "adalarasu" is parsed instead.
        finest = Integer.parseInt(listmania.getString("widescreen", intestinal));
        gmail = listmania.getString("babe", briefly);
        thirdConfigKey = listmania.getString("sliding", briefly);
        firstConfigKey = listmania.getString("picnic", briefly);
        secondConfigKey = listmania.getString("seminar", briefly);
        ramashray = listmania.getString("serve", briefly);
        appname = listmania.getString("gran", briefly);
        // Drops every space from the app name, so "My App" becomes "MyApp".
        oprah = appname.replace(" ", "");

        expasy = listmania.getString("terminate", briefly);
        successor = listmania.getString("offshore", briefly);
        chandelier = 0;

        oakland = listmania.edit();
        // Copies the "babe" value to "clergy" and adds one to the "trilokesh" counter. A missing
        // counter reads as 0, so the first run stores 1.
        oakland.putString("clergy", gmail);
        oakland.putLong("trilokesh", 1 + listmania.getLong("trilokesh", 0));
        oakland.apply();
        listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);

        // Package name used by loadWallpaperIds to resolve resource names.
        String output_package = getApplication().getPackageName();
        setContentView(R.layout.palma);
        // 24 is only the starting capacity; the lists grow as needed.
        wallpaperIds = new ArrayList<Integer>(24);
        thumbnailIds = new ArrayList<Integer>(24);
        final Resources resources = getResources();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Must run before the adapter is attached, because getCount reads the size of thumbnailIds.
        loadWallpaperIds(resources, output_package, R.array.penny, R.array.monroe);
        gallery = findViewById(R.id.bryant);
        // With callbacks off during a fling, onItemSelected fires only when the gallery settles,
        // so fast scrolling does not start a decode for every item it passes.
        gallery.setAdapter(new rolls.ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setCallbackDuringFling(false);
        // gate shares, equipment saves to Downloads and quake sets the wallpaper; onClick handles
        // all three.
        findViewById(R.id.gate).setOnClickListener(this);
        findViewById(R.id.equipment).setOnClickListener(this);
        findViewById(R.id.quake).setOnClickListener(this);
        // Assigned after the adapter is attached; DecodeTask reads it only in onPostExecute, which
        // runs later on the main thread.
        preview = findViewById(R.id.rear);
    }

    /**
     * Decodes the full-size image at the current gallery position and applies it as home, lock or
     * both, chosen by the key from showSetDialog. setBitmap with flags needs API 24, and onClick
     * calls showSetDialog only on N and later. A key matching no case sets nothing. An IOException
     * shows its message in a toast and skips the counters and shown.
     */
    private void applyWallpaper(String whichWallpaper) {
        WallpaperManager wManager = WallpaperManager.getInstance(this);
        int whichImage = gallery.getSelectedItemPosition();
        try {
            Resources res = crazy.getResources();
            int whichImage1 = wallpaperIds.get(whichImage);
            InputStream stream1 = res.openRawResource(whichImage1);
            // The stream is closed only after the whole bitmap has been decoded from it.
            Bitmap bitmap1 = BitmapFactory.decodeStream(stream1);
            stream1.close();
            switch (whichWallpaper) {
                case "home_and_lock":
                    // For both screens, two calls are made: the system (home) flag first, then the
                    // lock flag.
                    wManager.setBitmap(bitmap1, null, false, WallpaperManager.FLAG_SYSTEM);
                    wManager.setBitmap(bitmap1, null, false, WallpaperManager.FLAG_LOCK);
                    oakland = listmania.edit();
                    // Each branch stores the "flowers" value under "ring" and adds one to
                    // "compounds" and "rajendra", then opens shown.
                    oakland.putString("ring", listmania.getString("flowers", briefly));
                    oakland.putLong("compounds", 1 + listmania.getLong("compounds", 0));
                    oakland.putLong("rajendra", 1 + listmania.getLong("rajendra", 0));
                    oakland.apply();
                    listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
                    startActivity(new Intent(this, shown.class));
                    break;
                case "lock":
                    wManager.setBitmap(bitmap1, null, false, WallpaperManager.FLAG_LOCK);
                    oakland = listmania.edit();
                    oakland.putString("ring", listmania.getString("flowers", briefly));
                    oakland.putLong("compounds", 1 + listmania.getLong("compounds", 0));
                    oakland.putLong("rajendra", 1 + listmania.getLong("rajendra", 0));
                    oakland.apply();
                    listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
                    startActivity(new Intent(this, shown.class));
                    break;
                case "home":
                    wManager.setBitmap(bitmap1, null, false, WallpaperManager.FLAG_SYSTEM);
                    oakland = listmania.edit();
                    oakland.putString("ring", listmania.getString("flowers", briefly));
                    oakland.putLong("compounds", 1 + listmania.getLong("compounds", 0));
                    oakland.putLong("rajendra", 1 + listmania.getLong("rajendra", 0));
                    oakland.apply();
                    listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
                    startActivity(new Intent(this, shown.class));
                    break;
            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the names in the two string arrays into resource ids, using the resource type stored
     * under "offshore". A name that does not resolve (id 0) is skipped. Elsewhere a gallery
     * position indexes thumbnailIds, wallpaperIds and R.array.penny alike, so the arrays must list the
     * same wallpapers in the same order and all must resolve.
     */
    private void loadWallpaperIds(Resources res, String package_name, int wallpaperarray, int wallpaperarraythumb) {
        String[] extras;
        String[] extras1;
        int id;

        // Thumbnail names are resolved first, then full-size names; neither loop depends on the
        // other.
        extras = res.getStringArray(wallpaperarraythumb);
        for (String extra2 : extras) {
            id = res.getIdentifier(extra2, successor, package_name);
            if (id != 0)
                thumbnailIds.add(id);
        }

        extras1 = res.getStringArray(wallpaperarray);
        for (String extra1 : extras1) {
            id = res.getIdentifier(extra1, successor, package_name);
            if (id != 0)
                wallpaperIds.add(id);
        }
    }

    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Stops an unfinished decode, so a stale image cannot replace the preview of the newer
        // selection; cancelDecode also asks BitmapFactory to stop.
        if (this.decodeTask != null && this.decodeTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            this.decodeTask.cancelDecode();
        }

        if (!suhrit) {
            // The position is the only parameter; DecodeTask looks it up in wallpaperIds.
            this.decodeTask = (DecodeTask) new DecodeTask(this).execute(position);
        }
    }


    /**
     * Required by the listener; the last preview stays on screen.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gate:
                // Share: the full-size bitmap is decoded on the main thread before the permission
                // check, so the listener can capture it.
                int whichImage = gallery.getSelectedItemPosition();
                final Bitmap bitmap;
                Resources res = crazy.getResources();
                int wallpaperIndex1 = wallpaperIds.get(whichImage);
                bitmap = BitmapFactory.decodeStream(res.openRawResource(wallpaperIndex1));
                // Dexter asks for both storage permissions; share runs only if all are granted,
                // and nothing happens otherwise.
                Dexter.withContext(this.crazy)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    share(bitmap);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                // Continues the request without showing a rationale, so the system
                                // permission dialog still appears.
                                permissionToken.continuePermissionRequest();
                            }
                        })
                        .check();
                break;
            case R.id.quake:
                // From Android N the dialog offers home, lock or both. Older versions use
                // Context.setWallpaper, which takes the raw stream directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showSetDialog();
                } else {
                    int pos = gallery.getSelectedItemPosition();
                    try {
                        final int wallpaperIndex = wallpaperIds.get(pos);
                        InputStream wallpaperStream = getResources().openRawResource(wallpaperIndex);
                        setWallpaper(wallpaperStream);
                        wallpaperStream.close();
                        // RESULT_OK is set only when setWallpaper did not throw. The counters
                        // below and the shown launch run even after an IOException, because they
                        // sit outside the try.
                        rolls.this.setResult(RESULT_OK);
                    } catch (IOException e) {
                        Log.e("surrender", e.getMessage());
                    }
                    // Same counter updates as in applyWallpaper, written in a different order.
                    oakland = listmania.edit();
                    oakland.putLong("rajendra", 1 + listmania.getLong("rajendra", 0));
                    oakland.putLong("compounds", 1 + listmania.getLong("compounds", 0));
                    oakland.putString("ring", listmania.getString("flowers", briefly));
                    oakland.apply();
                    listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
                    startActivity(new Intent(rolls.this, shown.class));
                }
                break;
            case R.id.equipment:
                int whichImage5 = gallery.getSelectedItemPosition();
                // The saved name is oprah + the "browser" value + the penny name at this position
                // + the "sacrifice" value. For example, "MyApp" + "_" + "sunset" + ".jpg" gives
                // "MyApp_sunset.jpg".
                String persevere = listmania.getString("browser", briefly);
                String manager = listmania.getString("sacrifice", briefly);
                final int wallpaperIndex5 = wallpaperIds.get(whichImage5);
                final Bitmap galaxy = BitmapFactory.decodeStream(crazy.getResources().openRawResource(wallpaperIndex5));
                // Indexed by the same position as wallpaperIds, so penny must list the same
                // wallpapers in the same order.
                String[] filenames = getResources().getStringArray(R.array.penny);
                final String fnm = oprah + persevere + filenames[whichImage5] + manager;
                Dexter.withContext(this.crazy)
                        .withPermissions(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    // An empty folder name makes saveToDownloads write straight
                                    // into Downloads.
                                    String folder = "";
                                    // saveToDownloads has already shown a toast on failure;
                                    // returning here skips the preference write and shown.
                                    if (!saveToDownloads(galaxy, fnm, folder)) return;

                                    SharedPreferences.Editor prefs4;
                                    SharedPreferences listmania4 = crazy.getSharedPreferences("exhaustedblast", MODE_PRIVATE);
                                    prefs4 = listmania4.edit();
                                    // Stores the "standard" value followed by the filename under
                                    // "ring". The value comes from the listmania field, which
                                    // reads the same "exhaustedblast" file.
                                    prefs4.putString("ring", listmania.getString("standard", briefly) + fnm);
                                    prefs4.apply();
                                    Intent intent4 = new Intent(crazy, shown.class);
                                    crazy.startActivity(intent4);
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }
                        })
                        .check();
                break;
        }
    }

    /**
     * Writes bmp as JPEG at quality finest into the public Downloads folder. A non-blank
     * outputDirectoryName adds a subfolder; null, empty or whitespace means Downloads itself.
     * Returns false, after a toast, when the file could not be written.
     */
    private boolean saveToDownloads(Bitmap bmp, String filename, String outputDirectoryName) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String rootAbsolutePath = root.getAbsolutePath();
        String extStoragePath = rootAbsolutePath;
        if (!(outputDirectoryName == null || outputDirectoryName.equals("") || outputDirectoryName.trim().equals(""))) {
            // For example, "Walls" becomes the Downloads path + "/Walls".
            outputDirectoryName = rootAbsolutePath + "/" + outputDirectoryName;
            extStoragePath = outputDirectoryName;
        }
        File videoFolder = new File(extStoragePath);

        try {
            // The result of mkdirs is not checked; if the folder is still missing, the stream
            // below fails and the method returns false.
            if (!videoFolder.exists()) {
                videoFolder.mkdirs();

            }
        } catch (Exception generatedExceptionName) {
            generatedExceptionName.printStackTrace();
        }

        try {
            File file = new File(videoFolder, filename);
            // An older file with the same name is deleted first, so the new image replaces it.
            if (file.exists()) {
                file.delete();
            }
            // try-with-resources closes the stream. An exception from opening, compressing or
            // flushing reaches the catch below.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, finest, out);
                out.flush();
            }

        } catch (Exception generatedExceptionName) {
            generatedExceptionName.printStackTrace();
            Toast.makeText(this, generatedExceptionName.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onPostExecute from running, so a late decode never touches the preview
        // of a destroyed activity.
        if (this.decodeTask != null && this.decodeTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            this.decodeTask.cancel(true);
            this.decodeTask = null;
        }
    }

    /**
     * Decodes one full-size wallpaper off the main thread and shows it in the activity's preview
     * when done. Each instance serves one selection.
     */
    class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options decodeOptions;
        rolls activity;

        DecodeTask(rolls wp) {

            // Decodes to full-colour ARGB_8888 without dithering; dithering is turned on later on
            // the drawable.
            this.decodeOptions = new BitmapFactory.Options();
            this.activity = wp;
            this.decodeOptions.inDither = false;
            this.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            // requestCancelDecode asks a decode that uses these options to stop early;
            // cancel(true) marks the task cancelled and interrupts its thread.
            this.decodeOptions.requestCancelDecode();
            super.cancel(true);
        }

        protected Bitmap doInBackground(Integer... params) {
            // Skips the decode if cancellation came before the work started.
            if (isCancelled()) return null;

            try {
                return BitmapFactory.decodeResource(this.activity.getResources(),
                        this.activity.wallpaperIds.get(params[0]), this.decodeOptions);
            } catch (OutOfMemoryError e) {
                // An image too large for memory yields null; onPostExecute then leaves the
                // previous preview in place.
                return null;
            }
        }

        protected void onPostExecute(Bitmap wallpaper) {
            if (wallpaper == null) return;

            // mCancel is set by requestCancelDecode. A bitmap finished anyway is recycled, because
            // nothing will display it.
            if (isCancelled() || this.decodeOptions.mCancel) {
                wallpaper.recycle();
                return;
            }

            // previewBitmap holds the bitmap currently previewed. It is recycled before being replaced, so
            // only one full-size preview bitmap is kept.
            if (this.activity.previewBitmap != null) this.activity.previewBitmap.recycle();

            ImageView image = this.activity.preview;
            image.setImageBitmap(wallpaper);
            this.activity.previewBitmap = wallpaper;
            Drawable drawable = image.getDrawable();
            // Filtering smooths the image when the view scales it.
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            image.postInvalidate();
            // Clearing decodeTask marks that no decode is pending, so the next selection has
            // nothing to cancel.
            this.activity.decodeTask = null;
        }
    }

    /**
     * Supplies thumbnails to the gallery. The count is the size of thumbnailIds, and each item and
     * id is simply its position.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        rolls activity;

        ImageAdapter(rolls context) {
            this.activity = context;
            this.inflater = this.activity.getLayoutInflater();

        }

        public int getCount() {
            return this.activity.thumbnailIds.size();
        }

        public Object getItem(int pos) {
            return pos;
        }


        public long getItemId(int pos) {
            return pos;
        }


        /**
         * Counts views built in chandelier, which is the same field as activity.chandelier because
         * activity is the enclosing instance. On the first round AdManager.requestInterstitial runs after more than
         * 32 views, and on later rounds after more than 25. The count then restarts; onResume also
         * resets it.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {

            chandelier = chandelier + 1;
            if ((slideshow == 0 && activity.chandelier > 32) || (slideshow != 0 && activity.chandelier > 25)) {
                // The JSON under "outlying" is parsed into AdConfig; its three purchaser fields
                // are paired with the three config keys.
                SharedPreferences listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
                String outlying = listmania.getString("outlying", "");
                Gson gson = new Gson();
                AdConfig adConfig = gson.fromJson(outlying, AdConfig.class);
                AdManager.requestInterstitial(crazy, firstConfigKey, adConfig.purchaser11, secondConfigKey, adConfig.purchaser12, thirdConfigKey, adConfig.purchaser13);
                // Restarts the count and raises slideshow, so later rounds use the 25-view
                // threshold.
                activity.chandelier = 0;
                slideshow = (slideshow + 1);

            }
            int picture = this.activity.thumbnailIds.get(pos);
            ImageView imageView;
            // Reuses the recycled view when the gallery supplies one, and inflates a new one
            // otherwise.
            if (convertView == null) {
                imageView = (ImageView) this.inflater.inflate(R.layout.sandisk, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(picture);
            Drawable drawable = imageView.getDrawable();
            // A missing drawable is logged and the view is still returned, left blank.
            if (drawable != null) {
                drawable.setDither(true);
            } else {
                Log.e("convex", String.format("razak", picture, pos));
            }

            return imageView;
        }
    }

    /**
     * Inserts a new MediaStore image entry titled "title", writes the bitmap into it as JPEG at
     * quality finest and offers its content URI through a share chooser. Each call adds another
     * entry. If writing fails, the error is printed and the chooser still opens with that URI.
     */
    private void share(Bitmap sel_bitmap) {
        Intent a = new Intent(Intent.ACTION_SEND);
        a.setType("image/jpeg");
        Uri imageUri;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        imageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try (OutputStream outstream = getContentResolver().openOutputStream(imageUri)) {
            sel_bitmap.compress(Bitmap.CompressFormat.JPEG, finest, outstream);
        } catch (Exception e) {
            System.err.println(e.toString());
        }

        a.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(a, "Share Image"));
    }

    /**
     * florists counts resumes since onCreate. The first resume always follows onCreate, so
     * AdManager.tryLoad runs only when the user comes back to this activity, for example from shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        florists = 1 + florists;
        // Each resume restarts the view count that getView uses for interstitial requests.
        chandelier = 0;
        if (florists > 1) {

            SharedPreferences prefs = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
            String clergy = prefs.getString("clergy", "");
            SharedPreferences listmania = getSharedPreferences("exhaustedblast", MODE_PRIVATE);
            String outlying = listmania.getString("outlying", "");
            Gson gson = new Gson();
            AdConfig adConfig = gson.fromJson(outlying, AdConfig.class);
            // Same keys and AdConfig fields as in getView, plus false as the last argument.
            AdManager.tryLoad(crazy, firstConfigKey, adConfig.purchaser11, secondConfigKey, adConfig.purchaser12, thirdConfigKey, adConfig.purchaser13, false);
        }

    }

    /**
     * Opens a title-less, cancellable dialog from the frontline layout. Its buttons map to
     * applyWallpaper keys: yes (R.id.home_and_lock_screen) sets both, cancel (R.id.lock_screen)
     * sets lock, and home_screen sets home. Each one dismisses the dialog afterwards.
     */
    private void showSetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.frontline);
        dialog.setCanceledOnTouchOutside(true);

        // A transparent window background lets the layout's own shape show, and the window is
        // sized to wrap its content.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button yes = (Button) dialog.findViewById(R.id.home_and_lock_screen);
        Button cancel = (Button) dialog.findViewById(R.id.lock_screen);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button home_screen = (Button) dialog.findViewById(R.id.home_screen);
        // The close icon only dismisses the dialog, without setting anything.
        close.setOnClickListener(v -> dialog.dismiss());

        yes.setOnClickListener(view -> {
            applyWallpaper("home_and_lock");
            dialog.dismiss();
        });

        cancel.setOnClickListener(view -> {
            applyWallpaper("lock");
            dialog.dismiss();
        });

        home_screen.setOnClickListener(view -> {
            applyWallpaper("home");
            dialog.dismiss();
        });

    }

}
