/*
 * Shows one upcoming movie whose fields arrive as intent extras from the list adapter. onCreate
 * reads those extras, loads the poster and a YouTube thumbnail, and formats the date. It also
 * wires the play, Facebook, Twitter and Google+ buttons. Each share button opens a confirmation
 * dialog, and confirming starts another activity for a result. onActivityResult then cancels the
 * stored dialog and reports the outcome in a message dialog. The up and back actions return to the
 * home screen when the ScreenName extra is "push", and otherwise just finish.
 */
package com.vl.teenmaar.upcoming;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.analytics.AnalyticsOperations;
import com.vl.teenmaar.facebook.ReviewShareOnFacebook;
import com.vl.teenmaar.twitter.TwitterActivity;
import com.vl.teenmaar.util.AnimateFirstDisplayListener;
import com.vl.teenmaar.util.TextViewEx;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UpCommingDetails extends ActionBarActivity {

    private TextView mTitleText;
    private TextViewEx mDescriptionText;
    private TextView mDateText;
    private ImageView mUpComingImage;
    private LinearLayout youtubeLayout;
    /**
     * Kept as fields so that onActivityResult can cancel the dialog that led to the share screen.
     */
    private AlertDialog facebookAlert, tweetAlert, googleAlert;

    /**
     * Filled from the intent extras in onCreate. The click handlers read them later, and
     * mScreenName decides where up and back navigation go.
     */
    private String mTitle, mDescription, mImageUrl, mDate, mLink, mScreenName;
    private ImageView mFacebookImage, mTwitterImage, mGoogleImage;

    private DisplayImageOptions options;

    private ImageView mYoutubeImg;
    private ImageButton playBtn;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upcoming_details);
        ActionBar actionBar = getSupportActionBar();
        // The custom title view replaces the default title, which is hidden a few lines below.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setIcon(R.drawable.ic_whistle);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        // Inflate the custom title layout
        final View v = LayoutInflater.from(this).inflate(R.layout.titleview, null);

        actionBar.setCustomView(v);

        AdView adView = (AdView) findViewById(R.id.upcoming_ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AnalyticsOperations.sendScreenData("UpCommingDetails", UpCommingDetails.this);
        mUpComingImage = (ImageView) findViewById(R.id.upComingMovieImage);
        mDateText = (TextView) findViewById(R.id.dateTextView);
        mTitleText = (TextView) findViewById(R.id.upcomingTitle);
        mDescriptionText = (TextViewEx) findViewById(R.id.upcomingDescription);
        youtubeLayout = (LinearLayout) findViewById(R.id.youtubeLayout);
        mFacebookImage = (ImageView) findViewById(R.id.upcoming_fbicon);
        mGoogleImage = (ImageView) findViewById(R.id.upcoming_googleicon);
        mTwitterImage = (ImageView) findViewById(R.id.upcoming_twittericon);
        mYoutubeImg = (ImageView) findViewById(R.id.youtubeThumb);
        playBtn = (ImageButton) findViewById(R.id.youtubePlayBtn);
        // The intent must carry extras; these keys are the ones the adapter writes.
        mImageUrl = getIntent().getExtras().getString("Image");
        mDate = getIntent().getExtras().getString("Date");
        mTitle = getIntent().getExtras().getString("Title");
        mDescription = getIntent().getExtras().getString("Description");
        mLink = getIntent().getExtras().getString("Link");
        mScreenName = getIntent().getExtras().getString("ScreenName");
        // Runs on every creation of this screen against the same singleton the adapter
        // initialises.
        imageLoader.init(ImageLoaderConfiguration.createDefault(UpCommingDetails.this));
        // Rounds the corners of the poster and the thumbnail with a radius of 5 pixels. Unlike the
        // adapter, no RGB_565 decoding is set here.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_loading)
                .showImageForEmptyUri(R.drawable.ic_loading).showImageOnFail(R.drawable.ic_loading)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5)).build();

        imageLoader.displayImage(mImageUrl, mUpComingImage, options, animateFirstListener);
        // An empty link hides the whole YouTube section, so neither the thumbnail nor the play
        // actions are offered. mLink must not be null here.
        if (!mLink.equalsIgnoreCase("")){
            imageLoader.displayImage(getYoutubeUrl(mLink), mYoutubeImg, options, animateFirstListener);
        }else{
            youtubeLayout.setVisibility(View.GONE);
        }

        // Same conversion as the adapter's. If parsing fails, mDateText keeps the layout's text,
        // and the Facebook and Google+ shares read that text instead.
        try {
            final DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
            final DateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
            final Date convertedDate = parser.parse(mDate);
            final String output = formatter.format(convertedDate);
            mDateText.setText(output);
        } catch (Exception e) {
        }

        mTitleText.setText(mTitle);
        // Wrapping the description in a paragraph and passing it through Html.fromHtml renders any
        // HTML tags it contains instead of showing them literally.
        mDescriptionText.setText(Html.fromHtml("<p>" + mDescription + "</p>"), true);

        // The play button and the surrounding layout open the same trimmed link; only the layout
        // plays the click animation.
        playBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                viewYoutube(UpCommingDetails.this, mLink.trim());
            }
        });

        youtubeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(UpCommingDetails.this, R.anim.img_click));
                viewYoutube(UpCommingDetails.this, mLink.trim());

            }
        });

        mFacebookImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The post text takes the date from the displayed TextView, so it carries the
                // formatted date, not the raw extra.
                alertDialogFacebookConfirmation("Are you sure you want to post on facebook?", mImageUrl,
                        "Release on :" + mDateText.getText().toString() + "(Watch trial of the movie in Teenmaar App)\n" + mDescription, mTitle,"");
            }
        });

        mTwitterImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogTweetConfirmation("Are you sure you want to tweet this?", mTitle.trim(), mDescription.trim());
            }
        });

        mGoogleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Swap the internal image host for the publicly reachable one
                String URL;
                if (mImageUrl.contains("172.20.52.129")) {
                    URL = mImageUrl.replace("172.20.52.129", "203.0.113.10");

                } else {
                    URL = mImageUrl;
                }
                alertDialogToPostOnGooglePlus(mTitle, mDescription, mDateText.getText().toString()
                        + "\nWatch trial of the movie in Teenmaar App", URL);
            }
        });

    }

    /**
     * Uses the small default.jpg thumbnail image of the video.
     */
    private String getYoutubeUrl(String youtubeURL) {
        // Everything after the first "v=" is taken as the video id: a link ending in
        // watch?v=abc123 gives vi/abc123/default.jpg. A link without "v=", such as youtu.be/abc123
        // or embed/abc123, gives its last path segment.
        String[] youtubeID = youtubeURL.split("v=");
        // split cuts at every "v=", so if one appears again only the text before it is kept. Extra
        // query parameters stay attached, so watch?v=abc&t=5 gives the id abc&t=5. A URI with no
        // path gives a null segment, which becomes the text "null" in the URL.
        String videoID = youtubeID.length > 1 ? youtubeID[1] : Uri.parse(youtubeURL).getLastPathSegment();
        String youtubeThhumbnail = "http://img.youtube.com/vi/" + videoID + "/default.jpg";
        return youtubeThhumbnail;
    }


    /**
     * The rating parameter is not read; the rating extra is always the fixed text "No Rating".
     */
    private void alertDialogFacebookConfirmation(String message, final String image, final String descreption,
                                                 final String movieTitle, final String rating) {

        AlertDialog.Builder builder = new AlertDialog.Builder(UpCommingDetails.this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent fbintent = new Intent(UpCommingDetails.this, ReviewShareOnFacebook.class);
                        fbintent.putExtra("image", image);
                        fbintent.putExtra("desce", descreption.trim());
                        fbintent.putExtra("moviename", movieTitle.trim());
                        fbintent.putExtra("rating", "No Rating");
                        // The share screen is started with request code 111. onActivityResult
                        // reacts to a result code of 111 by showing the MSG extra it returns.
                        startActivityForResult(fbintent, 111);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(UpCommingDetails.this, "Facebook Post canceled!", Toast.LENGTH_SHORT).show();
                    }
                });
        facebookAlert = builder.create();
        facebookAlert.show();

    }

    private void alertDialogTweetConfirmation(String message, final String movieTitle, final String descreption) {

        AlertDialog.Builder builder = new AlertDialog.Builder(UpCommingDetails.this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intentTweet = new Intent(UpCommingDetails.this, TwitterActivity.class);
                        intentTweet.putExtra("moviename", movieTitle);
                        intentTweet.putExtra("desce", descreption);
                        // onActivityResult reacts to a result code of 101 from this screen by
                        // showing its MSG extra.
                        startActivityForResult(intentTweet, 101);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(UpCommingDetails.this, "Tweet canceled!", Toast.LENGTH_SHORT).show();
                    }
                });
        tweetAlert = builder.create();
        tweetAlert.show();

    }

    private void alertDialogToPostOnGooglePlus(final String title, final String descreption,
                                               final String release_date, final String imgURL) {

        AlertDialog.Builder builder = new AlertDialog.Builder(UpCommingDetails.this);
        builder.setMessage("Are you sure you want to post on google+?").setCancelable(false)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // If the Google+ app is not installed, a second dialog offers its store
                        // page instead of building the share intent.
                        if (isPackageExisted("com.google.android.apps.plus")) {

                            // The share carries text with the release date, a deep link id
                            // together with title, description and thumbnail, and the image URI
                            // chosen by the click handler.
                            Intent shareIntent = new PlusShare.Builder(UpCommingDetails.this).setText(title + "\nRelease date  : "
                                            + release_date + "\n#MoviesHubApp").setType("image/png")
                                    .setContentDeepLinkId("MoviesHubAppUp", descreption, "Release date : " + release_date,
                                            Uri.parse(imgURL)).getIntent();

                            // Request code 1881 is matched in onActivityResult.
                            startActivityForResult(shareIntent, 1881);
                        } else {
                            dialog.cancel();
                            alertGoogleDialog();

                        }


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Toast.makeText(UpCommingDetails.this, "Google+ Post canceled!", Toast.LENGTH_SHORT).show();
                    }
                });
        googleAlert = builder.create();
        googleAlert.show();

    }

    private void alertGoogleDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(UpCommingDetails.this);
        builder.setTitle("Google+ not available!").setMessage("Would you like to get it from play store?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the store listing and then closes this details screen.
                        final String url = "https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Scans every installed application for an exact package name match and returns false if none
     * matches. isAppInstalled does a similar check with a single package lookup instead.
     */
    public boolean isPackageExisted(String targetPackage) {

        final PackageManager pm = this.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * When the YouTube app is installed, setPackage restricts the view intent to it. Otherwise any
     * app that handles the link may open it. Any exception, such as no activity being able to
     * handle the link, is swallowed, and the tap does nothing.
     */
    public void viewYoutube(Context context, String url) {
        try{
            if (isAppInstalled(context, "com.google.android.youtube")) {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW", Uri.parse(url));
                viewIntent.setPackage("com.google.android.youtube");
                context.startActivity(viewIntent);
            } else {
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                context.startActivity(viewIntent);
            }
        }catch(Exception e){

        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Twitter and Facebook checks compare the result code, not the request code. They read
        // an MSG extra, so data must not be null when they match. tweetAlert must already have
        // been created by alertDialogTweetConfirmation.
        if (resultCode == 101) {
            tweetAlert.cancel();
            alertDialogMessage(data.getStringExtra("MSG"));
        }
        if (resultCode == 111) {
            if (facebookAlert != null) {
                facebookAlert.cancel();
                alertDialogMessage(data.getStringExtra("MSG"));
            }
        }
        // 1881 is the Google+ share request. RESULT_CANCELED is reported as a failed post.
        if (requestCode == 1881) {
            if (resultCode == RESULT_CANCELED) {
                alertDialogMessage("Posting failed...");
            }

        } else {
            // For any other request, RESULT_CANCELED (the user backed out, nothing was posted) shows
            // "Posting failed..." only if a Facebook dialog was created.
            if (resultCode == RESULT_CANCELED) {
                if (facebookAlert != null) {
                    facebookAlert.cancel();
                    alertDialogMessage("Posting failed...");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void alertDialogMessage(String message) {

        // A single OK button only closes this dialog; the screen stays open.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();

            }
        });
        alertDialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opened from a push: restarts the home screen with ScreenName "push" and the
                // categoryCode extra this screen received, then finishes. Any other screen name
                // just finishes. mScreenName must not be null.
                if (this.mScreenName.equalsIgnoreCase("push")) {
                    Intent homeIntent = new Intent(this, HomeScreenActivity.class);
                    homeIntent.putExtra("ScreenName", "push");
                    homeIntent.putExtra("categoryCode", getIntent().getStringExtra("categoryCode"));
                    startActivity(homeIntent);
                    finish();
                } else {
                    this.finish();

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity before the push check runs. For
        // "push", the home screen is still started with the same extras as the up action.
        super.onBackPressed();
        if (this.mScreenName.equalsIgnoreCase("push")) {
            Intent homeIntent = new Intent(this, HomeScreenActivity.class);
            homeIntent.putExtra("ScreenName", "push");
            homeIntent.putExtra("categoryCode", getIntent().getStringExtra("categoryCode"));
            startActivity(homeIntent);
            finish();
        } else {
            this.finish();

        }

    }

}
