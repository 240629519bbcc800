/*
 * Shows one movie's details screen: poster, HTML description, aggregate and user ratings, and a
 * comments tab loaded from a server, with controls to rate, comment, add to a local watch list and
 * share to Facebook, Twitter or Google+. onCreate reads the movie from intent extras, restores any
 * rating and comment kept in shared preferences, and wires every listener. A submit goes through
 * submitRating, which opens a login dialog when no "UserName" is stored; the login paths
 * (onConnected for Google+, onActivityResult for Facebook and Twitter) then start
 * SubmitRatingAsynTask themselves. The fields rating_value, userRating, optionMode and isSubmitted
 * are shared by the listeners, the tasks and the share dialogs, so optionMode is set before each
 * submit begins. GetAllComments fetches the comments as JSON, parses them with Gson and fills the
 * list view.
 */
package com.vl.teenmaar.reviews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vl.teenmaar.HomeScreenActivity;
import com.vl.teenmaar.R;
import com.vl.teenmaar.adapters.CommentsAdapter;
import com.vl.teenmaar.analytics.AnalyticsOperations;
import com.vl.teenmaar.database.HintsDbHelper;
import com.vl.teenmaar.facebook.ReviewShareOnFacebook;
import com.vl.teenmaar.getprofilename.GetFacebookName;
import com.vl.teenmaar.getprofilename.GetTwitterName;
import com.vl.teenmaar.twitter.TwitterActivity;
import com.vl.teenmaar.util.AnimateFirstDisplayListener;
import com.vl.teenmaar.util.AppSharedPreference;
import com.vl.teenmaar.util.GetRemoteData;
import com.vl.teenmaar.util.TextViewEx;
import com.vl.teenmaar.util.Utils;
import com.vl.teenmaar.util.WatchListBean;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class MovieReviewDetails extends ActionBarActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Google+ sign-in client, built in onCreate, connected in onStart and disconnected in onStop.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a sign-in resolution activity is open; cleared when that activity returns under
	 * RC_SIGN_IN or when its intent cannot be sent.
	 */
	private boolean mIntentInProgress;
	/**
	 * Request code for the resolution activity, matched by requestCode in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * Set when the Google sign-in button is tapped, so that a later connection failure is resolved
	 * at once instead of only being kept.
	 */
	private boolean mSignInClicked;
	/**
	 * Last resolvable connection failure, kept by onConnectionFailed for resolveSignInError.
	 */
	private ConnectionResult mConnectionResult;
	private Button reviewButton;
	private Button descriptionButton;
	private TextViewEx descriptionText;
	private RatingBar userrating;
	private RatingBar aggregateRating;
	private Button mSubmit;
	private EditText mCommentBox;
	/**
	 * Raw description text; wrapped in a paragraph and parsed as HTML for display, and also passed
	 * to the shares and the watch-list entry.
	 */
	private String descreption;
	private LinearLayout rating_layout;
	private ListView mComentsListView;
	/**
	 * Login options dialog; while it is showing, getProfileInformation treats a Google+ connection
	 * as the answer to a waiting submit.
	 */
	Dialog dialog;
	private RatingBar star_rating;
	public ImageView toast_image;
	private TextView toastText;
	/**
	 * Custom toast view inflated once and reused by every styled toast; toastText inside it is set
	 * before each show.
	 */
	private View layout;
	private LayoutInflater inflater;
	/**
	 * Kept so that onActivityResult can cancel them when a share activity returns.
	 */
	private AlertDialog tweetAlert,facebookAlert;
	private AlertDialog googleAlert;
	public boolean  check_val=false;
	public ImageView googleIcon;
	private Button addtoMywatchlist=null;
	public ImageView movieReview;
	public ImageView fbicon;
	public ImageView tweet;
	private TextView titleTextView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Rating picked on star_rating, as text such as "3.5"; changed only by the rating listener and
	 * by the Facebook icon, and parsed by the submit button, so it holds numeric text.
	 */
	private String rating_value="0";
	/**
	 * Category extra, left as "NO" when the intent does not carry one.
	 */
	public String catagery="NO";
	
	private String itemId;
	/**
	 * Poster URL; on the watch-list screen it is replaced by the "mywatchimage" extra.
	 */
	private String image=null;
	/**
	 * User's rating as text, first from the intent and then from the rating listener; it is stored
	 * with a new watch-list entry.
	 */
	private String userRating;
	/**
	 * Numeric text; set to "0" when the extra is empty so that parseFloat and trim below succeed.
	 */
	public String aggregateratingValue;
	private String movieTitle;
	private String screen;
	/**
	 * Set right before every submitRating call; SubmitRatingAsynTask's onPostExecute branches on
	 * it, so it must be set by the time a submit finishes.
	 */
	private String optionMode;//CREATE or EDIT
	/**
	 * True only after a submit succeeded; it makes the Facebook share send the user's rating
	 * instead of "No Rating" plus the aggregate.
	 */
	protected boolean isSubmitted=false;
    /**
     * Reads the movie from the extras "image", "desce", "moviename", "userRating", "id",
     * "aggregaterating" and "screen"; getExtras() must be non-null, and "moviename" and "screen"
     * must be present because both are dereferenced. It then restores the locally stored rating
     * and comment, loads the poster and wires the tab, share, rating, submit and watch-list
     * controls.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.review_details);
		
		ActionBar actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setIcon(R.drawable.ic_whistle);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// The built-in title is hidden, so the movie title is shown in this custom action-bar
		// view.
		View v = LayoutInflater.from(this).inflate(R.layout.titleview, null);
		titleTextView = (TextView)v.findViewById(R.id.titleview);
		actionBar.setCustomView(v);
		AdView adView = (AdView)this.findViewById(R.id.review_ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Only built here; the connection starts in onStart, and all callbacks come back to this
		// activity.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.build();

		AnalyticsOperations.sendScreenData("MovieReviewDetails", this);
		// AppSharedPreference gets the application context before any getRating or setRating call
		// below.
		AppSharedPreference.initializeContext(getApplicationContext());
		addtoMywatchlist=(Button)findViewById(R.id.watchlist);
		reviewButton=(Button) findViewById(R.id.reviewTabBtn);
		descriptionButton=(Button)findViewById(R.id.descriptionTabBtn);
		movieReview=(ImageView)findViewById(R.id.movieReview);
		rating_layout=(LinearLayout)findViewById(R.id.rating_layout);
		fbicon=(ImageView)findViewById(R.id.fbicon);
		tweet=(ImageView)findViewById(R.id.tweeter);
		googleIcon=(ImageView)findViewById(R.id.googleicon);
		mCommentBox=(EditText)findViewById(R.id.comment_box);
		mCommentBox.clearFocus();
		mComentsListView=(ListView)findViewById(R.id.commentsListView);
		star_rating=(RatingBar)findViewById(R.id.star_rating);
		userrating=(RatingBar)findViewById(R.id.userrating);
		// Both bars only display values; the user rates through star_rating.
		userrating.setIsIndicator(true);
		aggregateRating=(RatingBar)findViewById(R.id.aggregateRating);
		aggregateRating.setIsIndicator(true);
		descriptionText=(TextViewEx)findViewById(R.id.descrptiontxt);
		mSubmit=(Button)findViewById(R.id.submit);

		image=getIntent().getExtras().getString("image");
		descreption=getIntent().getExtras().getString("desce");
		movieTitle=getIntent().getExtras().getString("moviename");
		userRating = getIntent().getExtras().getString("userRating");
		itemId = getIntent().getExtras().getString("id");
		aggregateratingValue = getIntent().getExtras().getString("aggregaterating");
		// A movie not rated yet comes with an empty or no "aggregaterating", which counts as 0.
		if(TextUtils.isEmpty(aggregateratingValue)){
			aggregateratingValue = "0";
		}
		// Float.parseFloat throws on non-numeric text, so "aggregaterating" must be a number and
		// "userRating", when given, must be one as well.
		if(userRating!= null){
		userrating.setRating(Float.parseFloat(userRating));//For Userrating

		}
		aggregateRating.setRating(Float.parseFloat(aggregateratingValue));
		inflater = getLayoutInflater();
		// Inflated once as the layout of every custom toast shown by this screen.
		layout = inflater.inflate(R.layout.customtoast,(ViewGroup) findViewById(R.id.toast_layout_root));
		toast_image=(ImageView)layout.findViewById(R.id.image);
		toastText=(TextView) layout.findViewById(R.id.text); 
		
		// The comment list sits inside a ScrollView: on press the parent is told not to intercept,
		// so the list scrolls by itself, and on release the ScrollView gets events back.
		mComentsListView.setOnTouchListener(new OnTouchListener() {
	    	    @Override
				public boolean onTouch(View v, MotionEvent event) {
	    	        int action = event.getAction();
	    	        switch (action) {
	    	        case MotionEvent.ACTION_DOWN:
	    	            // Disallow ScrollView to intercept touch events.
	    	            v.getParent().requestDisallowInterceptTouchEvent(true);
	    	            break;

	    	        case MotionEvent.ACTION_UP:
	    	            // Allow ScrollView to intercept touch events.
	    	            v.getParent().requestDisallowInterceptTouchEvent(false);
	    	            break;
	    	        }

	    	        // Handle ListView touch events.
	    	        v.onTouchEvent(event);
	    	        // Returning true consumes the event here, after the list has already handled
	    	        // it.
	    	        return true;
	    	    }
	    	});
		// Must be present: equalsIgnoreCase is called on it in onCreate, onBackPressed and the Up
		// handler.
		screen=getIntent().getExtras().getString("screen");
		titleTextView.setText(movieTitle);
		if(getIntent().hasExtra("catagery")){
			catagery=getIntent().getExtras().getString("catagery");
		}
		// The local rating and comment are both keyed by the trimmed title, so two movies with the
		// same title share them.
		final String getmovierating = AppSharedPreference.getRating(movieTitle.trim());
		SharedPreferences prefs = getSharedPreferences("User_comment", MODE_PRIVATE);
		// The saved comment defaults to "" when none was stored.
		String userComment = prefs.getString(movieTitle.trim(), "");
		// The intent's rating is replaced only when it is zero, written either as "0" or as "0.0",
		// or missing, and a positive rating is stored locally.
		if(getmovierating != null && Float.parseFloat(getmovierating) > 0 && 
	    		(userRating == null || userRating.equals("0") || userRating.equals("0.0"))){
			userrating.setRating(Float.parseFloat(getmovierating));//For Userrating
		}else if(userRating != null){
			userrating.setRating(Float.parseFloat(userRating));
		}
	    // A positive stored rating means this device rated the movie already: the star bar and
	    // comment box are locked and the button reads "edit". Example: a stored "4.0" shows four
	    // disabled stars. The rating listener is attached later, so this setRating leaves
	    // rating_value at "0".
	    if(getmovierating != null && Float.parseFloat(getmovierating) > 0){
            star_rating.setRating(Float.parseFloat(getmovierating));
            star_rating.setEnabled(false);
            mSubmit.setText("edit");
            mCommentBox.setText(userComment);
            mCommentBox.setEnabled(false);
            mCommentBox.setBackgroundResource(R.drawable.edittext_bg_d);
            mCommentBox.setFocusable(false);
	    }
		
		// On the watch-list screen the star bar follows the button: enabled unless the screen is
		// in edit mode.
		if(screen.equalsIgnoreCase("watchlistscreen")){
			if(!mSubmit.getText().toString().equalsIgnoreCase("edit")){
			    star_rating.setEnabled(true);
		    }else{
		        star_rating.setEnabled(false);
		    }
		}
		
		Spanned descrptiontxt=Html.fromHtml("<p>"+descreption+"</p>");
		descriptionText.setText(descrptiontxt,true);
		// The loader is initialised with the default configuration before the first displayImage.
		// The options show the loading image while loading, for an empty URI and on failure, cache
		// in memory and on disk, and round corners with radius 5.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_loading).showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(R.drawable.ic_loading).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5)).build();
		
		// On the watch-list screen the poster comes from "mywatchimage" and the add button is
		// hidden; the database check further down sets the button's visibility again.
		if(screen.equalsIgnoreCase("watchlistscreen")){
			image = getIntent().getExtras().getString("mywatchimage");
			imageLoader.displayImage(image, movieReview, options, animateFirstListener);
			addtoMywatchlist.setVisibility(View.INVISIBLE);
		}else {
			imageLoader.displayImage(image, movieReview, options, animateFirstListener);
			
		}
		
		// Review tab: hides the description and rating area, shows the comment list, fixes the
		// description container at 420 pixels and fetches the comments again on each tap, if the
		// network is available.
		reviewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewButton.setBackgroundResource(R.drawable.tab_highlight);
				descriptionButton.setBackgroundResource(R.drawable.tab_normal);
				descriptionText.setVisibility(View.GONE);
				rating_layout.setVisibility(View.GONE);
				mComentsListView.setVisibility(View.VISIBLE);
				mCommentBox.clearFocus();
				LinearLayout layout = (LinearLayout) findViewById(R.id.descptlayout);
				layout.getLayoutParams().height = 420;
				if (Utils.checkInternetConnection(MovieReviewDetails.this)) {
					// From Honeycomb on, execute() runs tasks one at a time, so newer systems use
					// the thread pool to run this fetch alongside other tasks; older ones already
					// run execute() on a pool.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
						new GetAllComments(itemId,Utils.getDeviceID(MovieReviewDetails.this)).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new GetAllComments(itemId,Utils.getDeviceID(MovieReviewDetails.this)).execute();
					}
				} else {
					Toast.makeText(MovieReviewDetails.this, "Network is not available", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Description tab: the reverse of the review tab, and the container wraps its content
		// again.
		descriptionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewButton.setBackgroundResource(R.drawable.tab_normal);
				descriptionButton.setBackgroundResource(R.drawable.tab_highlight);
				descriptionText.setVisibility(View.VISIBLE);
				rating_layout.setVisibility(View.VISIBLE);
				mComentsListView.setVisibility(View.GONE);
				mCommentBox.clearFocus();
				LinearLayout layout = (LinearLayout) findViewById(R.id.descptlayout);
				layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		});
		// The ScrollView takes focus before its children and requests it on every touch, which
		// draws focus away from the comment box; returning false leaves the touch to normal
		// scrolling.
		ScrollView scroll=(ScrollView)findViewById(R.id.scrollView1);
		scroll.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
		scroll.setFocusable(true);scroll.setFocusableInTouchMode(true);
		scroll.setOnTouchListener(new OnTouchListener() {
		    @Override
			public boolean onTouch(View v, MotionEvent event) {
		        v.requestFocusFromTouch();
		        return false;
		    }
		});
		
		// Needs a stored rating other than "0". Tapping clears isSubmitted, so this share goes out
		// as "No Rating" with the aggregate appended; only the share offered just after a
		// successful CREATE carries the user's rating.
		fbicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSubmitted=false;
				if(getmovierating != null && Float.parseFloat(getmovierating) > 0){
				    rating_value=getmovierating;
                }
				// Read fresh here, unlike getmovierating, which was captured once in onCreate.
				String getRating = AppSharedPreference.getRating(movieTitle.trim());
				if (!getRating.equalsIgnoreCase("0")) {
					alertDialogFacebookConfirmation("Are you sure you want to post on facebook?", image, descreption, movieTitle,rating_value);
				} else {
					Toast.makeText(MovieReviewDetails.this, "Please submit rating", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Same gate as Facebook; the tweet carries only the trimmed title and description.
		tweet.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
				String getRating = AppSharedPreference.getRating(movieTitle.trim());
				if (!getRating.equalsIgnoreCase("0")) {
					alertDialogTweetConfirmation("Are you sure you want to tweet this?", movieTitle.trim(),descreption.trim());
				} else {
					Toast.makeText(MovieReviewDetails.this, "Please submit rating", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Same gate; the Google+ post carries the stored rating text.
		googleIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String getRating = AppSharedPreference.getRating(movieTitle.trim());
				if (!getRating.equalsIgnoreCase("0")) {
					alertDialogToPostOnGooglePlus(movieTitle, descreption, getRating, image);
				} else {
					Toast.makeText(MovieReviewDetails.this, "Please submit rating", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		// Every change, including one back to 0, overwrites both rating_value and userRating, so a
		// watch-list entry added after rating stores the new value.
		star_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
                rating_value=""+rating;
                userRating = ""+rating;//For Chage Rating
            }
		});
		// In "edit" mode a tap only unlocks the comment box and turns the button into "submit";
		// the star bar stays disabled, so the next submit is EDIT. In "submit" mode a positive
		// rating with an enabled bar is CREATE, and a disabled bar is EDIT whatever the rating.
		// Example: stored "4.0", tap edit, change the comment, tap submit: the bar is disabled, so
		// EDIT is sent, with rating_value "0" unless the Facebook icon copied the stored rating
		// in.
		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Log.v("===>", "mSubmit : "+mSubmit.isEnabled());
			    if(mSubmit.getText().toString().equalsIgnoreCase("edit")){
			        mSubmit.setText("submit");
			        isSubmitted=false;
			        mCommentBox.setEnabled(true);
			        mCommentBox.setBackgroundResource(R.drawable.edittext_bg);
			        mCommentBox.setFocusableInTouchMode(true);
			    }else{
			        if (Float.parseFloat(rating_value) > 0) {
			            if(star_rating.isEnabled()){
			                optionMode="CREATE";
			                submitRating();
			                Log.v("===>", "mSubmit : CREATE ");
			            }else{
			                Log.v("===>", "mSubmit : EDIT ");
			                optionMode="EDIT";
			                submitRating();
			            }
			        }else{
			            // Case: Enabled:True but Rating=0(User may change from rated-to-unrated. It's not valid case)
			            //Case: Enabled:False(User may want to edit comment only); Enabled:False and Rating=0 - same
			            if(!star_rating.isEnabled()){
			                optionMode="EDIT";
			                Log.v("===>", "mSubmit : isEnabled ");
			                submitRating();
			            }else{
			                Toast.makeText(MovieReviewDetails.this, "Please rate it before you submit", 
											Toast.LENGTH_SHORT).show();
			            }
			        }
			    }
			}
		});
		
		
		// The add button is shown only when the title has no watch-list row yet; an error here
		// shows a toast and leaves the button as it is.
		HintsDbHelper db=new HintsDbHelper(this);
		try{
		int checkname=db.ifExsist(movieTitle.trim());
		if(checkname<=0){
			addtoMywatchlist.setVisibility(View.VISIBLE);
		}else{
			addtoMywatchlist.setVisibility(View.GONE);
		}
		} catch (Throwable e1) {
			Toast.makeText(this, "Add to watchlist error try again", Toast.LENGTH_SHORT).show();
		}
		// The database is checked again on each tap, so an already listed title is refused. The
		// button is hidden and made unclickable before the insert; a row id of -1 counts as
		// failure and shows the button again.
		addtoMywatchlist.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v){
				HintsDbHelper db=new HintsDbHelper(MovieReviewDetails.this);
				int checkname=db.ifExsist(movieTitle.trim());
				if(checkname<=0){
					addtoMywatchlist.setClickable(false);
					addtoMywatchlist.setVisibility(View.GONE);
						// itemId must parse as an int, and aggregateratingValue, descreption and
						// image must be non-null because each is trimmed.
						long row = db.addWatch(new WatchListBean(Integer.parseInt(itemId.trim()), movieTitle.trim(),aggregateratingValue.trim(),descreption.trim(),image.trim(),userRating));
						if(row!=-1){
							toastText.setText("ADDED TO MY WATCH LIST SUCCESSFULLY");
							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
							addtoMywatchlist.setVisibility(View.GONE);
						}else{
							toastText.setText("ADDING TO MY WATCH LIST FAILED");
							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(layout);
							toast.show();
							addtoMywatchlist.setVisibility(View.VISIBLE);
						} 
				}else{
					addtoMywatchlist.setVisibility(View.GONE);
					
					toastText.setText("ALREADY ADDED TO LIST");
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}
			}
		});
	}

	/**
	 * Async Task to Submit Comments
	 */
	private class SubmitRatingAsynTask extends AsyncTask<String, Void, Void> {
	    /**
	     * Shown in onPreExecute and cancelled in onPostExecute.
	     */
	    private ProgressDialog waitPrgs;
	    int successCheck=-1;
	    /**
	     * Server reply; it stays null when the request throws, and onPostExecute takes null as
	     * failure.
	     */
	    String submitRating=null;
	    private GetRemoteData remObj = new GetRemoteData();
	    private Context mContext;
	    /**
	     * Hides the activity's movieTitle; set from params[1] in the background and read by
	     * onPostExecute.
	     */
	    String movieTitle;
	    public SubmitRatingAsynTask(Context context) {
	        super();
	        this.mContext=context;
	    }
	    
	    @Override
		protected void onPreExecute() {
	        // Disabled while the request runs, so a second tap cannot start another submit.
	        mSubmit.setEnabled(false);
	        waitPrgs=ProgressDialog.show(MovieReviewDetails.this, "", "Please wait...");
	        super.onPreExecute();
	    }

		/**
		 * The parameter order is id, title, device id, rating, user name, comment, mode, and all
		 * seven are trimmed, so none may be null. Any exception is only printed and leaves
		 * submitRating null.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try{
		        movieTitle=params[1];
		        submitRating=remObj.submitRating2(mContext,params[0].trim(), params[1].trim(), params[2].trim(), params[3].trim(), params[4].trim(), 
		                params[5].trim(), params[6].trim());
		        Log.v("SubmitRating", "TeenMaar submitRating : "+submitRating);
			}catch(Exception e){
		        e.printStackTrace();
			}
		  return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		    waitPrgs.cancel();
		    // On success the controls are locked back into edit mode, and the trimmed comment is
		    // saved under the title in "User_comment", where onCreate finds it next time.
		    if (submitRating != null) {
		        isSubmitted=true;
		    	mSubmit.setText("edit");
		        mSubmit.setEnabled(true);
		        star_rating.setEnabled(false);
		        mCommentBox.setEnabled(false);
		        mCommentBox.setFocusable(false);
		        mCommentBox.setBackgroundResource(R.drawable.edittext_bg_d);
		        SharedPreferences prefs = getSharedPreferences("User_comment", MODE_PRIVATE);
		        SharedPreferences.Editor edit = prefs.edit();
		        edit.putString(movieTitle.trim(), mCommentBox.getText().toString().trim());
		        edit.commit();
		        // CREATE stores the new rating and then offers a Facebook share; isSubmitted is
		        // now true, so that share carries the rating. EDIT writes the stored rating back
		        // unchanged, so locally only the comment changes.
		        if(optionMode.equalsIgnoreCase("CREATE")){
			        AppSharedPreference.setRating(movieTitle.trim(), rating_value);//For Userrating
		            toastText.setText("You Have Given "+rating_value+" Rating for " + movieTitle);
	                Toast toast = new Toast(getApplicationContext());
	                toast.setGravity(Gravity.BOTTOM, 0, 0);
	                toast.setDuration(Toast.LENGTH_LONG);
	                toast.setView(layout);
	                toast.show();
		            
	                // An empty description is passed, so after a rating the post holds just the
	                // title, image and rating.
	                alertDialogFacebookConfirmation("Are you sure you want to post on facebook?", image,"", movieTitle,rating_value);
		        }else{
		        	toastText.setText("Comment edited successfully");
	                Toast toast = new Toast(getApplicationContext());
	                toast.setGravity(Gravity.BOTTOM, 0, 0);
	                toast.setDuration(Toast.LENGTH_LONG);
	                toast.setView(layout);
	                toast.show();
	                
		            AppSharedPreference.setRating(movieTitle.trim(), AppSharedPreference.getRating(movieTitle.trim()));
	            }
		        
		    } else {
		        // On failure the comment box and button are opened again so the user can retry;
		        // the star bar keeps its state.
		        isSubmitted=false;
		        mCommentBox.setEnabled(true);
		        mCommentBox.setBackgroundResource(R.drawable.edittext_bg);
		        mCommentBox.setFocusableInTouchMode(true);
		        mSubmit.setEnabled(true);
				toastText.setText("Your Rating for the movie"+movieTitle+" not submitted. please check your Network and try again");
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
	        }
		    super.onPostExecute(result);
		}
	}
	
	/**
	 * "empty" is the default that stands for no login: then only the login dialog opens, and the
	 * submit continues from the login callbacks. With a stored name, a non-empty comment is sent
	 * at once and an empty one is confirmed first.
	 */
	private void submitRating(){
	    String userName=getSharedPreferences("TeenMaar", MODE_PRIVATE).getString("UserName", "empty");
	    Log.v("", "1111 userName "+userName);
	    if(userName.equalsIgnoreCase("empty")){
	        loginOptionsDialog();
	    }else{
	        if(!mCommentBox.getText().toString().equalsIgnoreCase("")){
	            if(!userName.equalsIgnoreCase("empty")){
	                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	                    // The same executor choice as for the comment fetch; the array order is
	                    // the one doInBackground expects.
	                    new SubmitRatingAsynTask(MovieReviewDetails.this).executeOnExecutor(
	                            AsyncTask.THREAD_POOL_EXECUTOR,new String[]{itemId,movieTitle,
	                                    Utils.getDeviceID(MovieReviewDetails.this),rating_value,userName,
	                                    mCommentBox.getText().toString(),optionMode});
	                }else{
	                    new SubmitRatingAsynTask(MovieReviewDetails.this).execute(new String[]{itemId,movieTitle,
	                            Utils.getDeviceID(MovieReviewDetails.this),rating_value,userName,
	                            mCommentBox.getText().toString(),optionMode});
	                }
	            }else{
	                Toast.makeText(MovieReviewDetails.this, "Login error", Toast.LENGTH_SHORT).show();
	            }
	        }else{
	            // Confirm if your trying to send empty message
	            sendEmptyMsgConfirmDialog();
	        }
	    }
	}
	
	/**
	 * Connecting each time the screen starts lets onConnected run for an account that is already
	 * signed in.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * mConnectionResult is set only in onConnectionFailed, so without a failure kept there is
	 * nothing to resolve. mIntentInProgress blocks a second resolution while one is pending. If the
	 * intent cannot be sent, the client simply reconnects.
	 */
	private void resolveSignInError() {
		if (mConnectionResult != null && mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Without a resolution, Play Services shows its own error dialog. A resolvable failure is kept
	 * unless a resolution is already running, and is resolved at once only after the sign-in
	 * button was tapped.
	 */
	@Override
    public void onConnectionFailed(ConnectionResult result) {
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			return;
		}

		if (!mIntentInProgress) {
			mConnectionResult = result;
			if (mSignInClicked) {
				resolveSignInError();
			}
		}

	}

	/**
	 * connect() runs in every onStart, so an already signed-in account reaches this point each time
	 * the screen starts; getProfileInformation submits only while the sign-in choice is open.
	 */
	@Override
    public void onConnected(Bundle connectionHint) {
		mSignInClicked = false;
		getProfileInformation();
	}

	/**
	 * A suspended connection is simply started again.
	 */
	@Override
    public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	/**
	 * Stores the Google+ display name as the user name. Only while the login dialog is open, that is
	 * while a submit waits for a sign-in, it closes the dialog and goes on with the submit. Any
	 * exception in this method is only printed.
	 */
	private void getProfileInformation() {
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				String personName = currentPerson.getDisplayName();
				getSharedPreferences("TeenMaar", MODE_PRIVATE).edit().putString("UserName", personName).commit();
				if (dialog == null || !dialog.isShowing()) {
					return;
				}
				dialog.cancel();
				Toast.makeText(MovieReviewDetails.this, ""+personName, Toast.LENGTH_SHORT).show();
				// The same send-or-confirm step as submitRating, but with the Google+ display name
				// passed in directly.
				if(!mCommentBox.getText().toString().equalsIgnoreCase("")){
	                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	                    new SubmitRatingAsynTask(MovieReviewDetails.this).executeOnExecutor(
	                            AsyncTask.THREAD_POOL_EXECUTOR,new String[]{itemId,movieTitle,
	                                    Utils.getDeviceID(MovieReviewDetails.this),rating_value,personName,
	                                    mCommentBox.getText().toString(),optionMode});
	                }else{
	                    new SubmitRatingAsynTask(MovieReviewDetails.this).execute(new String[]{itemId,movieTitle,
	                            Utils.getDeviceID(MovieReviewDetails.this),rating_value,personName,
	                            mCommentBox.getText().toString(),optionMode});
	                }
		        }else{
		            sendEmptyMsgConfirmDialog();
		        }
			} else {
				Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Ignored while a connection attempt is running. If no failure has been kept yet, the next
	 * onConnectionFailed resolves it, because mSignInClicked is now set.
	 */
	public void signInWithGplus() {
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	/**
	 * A new dialog replaces the field on each call. The Facebook and Twitter buttons start their
	 * name screens with Utils.profileReqCode; onActivityResult looks for that value as the result
	 * code, not the request code.
	 */
	@SuppressWarnings("deprecation")
	private void loginOptionsDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.options_screen);

		SignInButton googleLoginBtn = (SignInButton) dialog.findViewById(R.id.btn_gsign_in);

		googleLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				signInWithGplus();
			}
		});

		Button facebookLoginBtn = (Button) dialog.findViewById(R.id.btn_fsign_in);
		facebookLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent fbIntent = new Intent(MovieReviewDetails.this, GetFacebookName.class);
				startActivityForResult(fbIntent, Utils.profileReqCode);
			}
		});

		Button twitterLoginBtn = (Button) dialog.findViewById(R.id.btn_tsign_in);
		twitterLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent twIntent = new Intent(MovieReviewDetails.this, GetTwitterName.class);
				startActivityForResult(twIntent, Utils.profileReqCode);
			}
		});
		dialog.show();
	}
	
	/**
	 * Confirm opens TwitterActivity with the title and description; when it returns result code
	 * 101, onActivityResult cancels this dialog and shows the returned "MSG".
	 */
	private void alertDialogTweetConfirmation(String Message, final String moviename, final String desc) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MovieReviewDetails.this);
		builder.setMessage(Message).setCancelable(false).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intentTweet = new Intent(MovieReviewDetails.this, TwitterActivity.class);
						intentTweet.putExtra("moviename", moviename);
						intentTweet.putExtra("desce", desc);
						startActivityForResult(intentTweet, 101);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Toast.makeText(MovieReviewDetails.this, "Tweet canceled!", Toast.LENGTH_SHORT).show();
					}
				});
		tweetAlert = builder.create();
		tweetAlert.show();
	}

	/**
	 * isSubmitted is read when Confirm is tapped. Example: after a CREATE with rating "4.0",
	 * "desce" is "" and "rating" is "4.0"; from the icon, "desce" is the description, blank lines
	 * and "Aggregate Rating : 3.5", and "rating" is "No Rating". Result code 111 shows the
	 * returned "MSG".
	 */
	private void alertDialogFacebookConfirmation(String Message,final String image,final String desc, final String moviename,final String rating) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MovieReviewDetails.this);
		builder.setMessage(Message).setCancelable(false)
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent fbintent = new Intent(MovieReviewDetails.this, ReviewShareOnFacebook.class);
						fbintent.putExtra("image",image);
						fbintent.putExtra("moviename", moviename.trim());
						if(isSubmitted){
						    fbintent.putExtra("desce", desc.trim());
						    fbintent.putExtra("rating", rating);
						}else{
	                        fbintent.putExtra("desce", desc.trim()+"  \n "+"\n"+"Aggregate Rating : "+aggregateratingValue);
                            fbintent.putExtra("rating", "No Rating");
						}
						startActivityForResult(fbintent, 111);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Toast.makeText(MovieReviewDetails.this, "Facebook post canceled!", Toast.LENGTH_SHORT).show();
					}
				});
		facebookAlert = builder.create();
		facebookAlert.show();
	}
	
	/**
	 * Posts through the Google+ app when it is installed: the text is the title, a "Rating : "
	 * line with the value and a hashtag line, with the description and image URL attached as
	 * deep-link content. Example: title "X" and rating "4.0" give "X", then "Rating : 4.0".
	 * Without the app, a dialog offers it from the store.
	 */
	private void alertDialogToPostOnGooglePlus(final String title,final String description,final String rating,final String imgURL){
		AlertDialog.Builder builder = new AlertDialog.Builder(MovieReviewDetails.this);
		builder.setMessage("Are you sure you want to post on google+?")
				.setCancelable(false)
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						boolean ifInstalled = isPackageExisted("com.google.android.apps.plus");
						if (ifInstalled) {

							Intent shareIntent = new PlusShare.Builder(
									MovieReviewDetails.this)
									.setText(title + "\nRating : " + rating+ "\n#MoviesHubApp")
									.setType("image/png")
									.setContentDeepLinkId("MoviesHub",
											description, "Rating : " + rating,
											Uri.parse(imgURL))
									.getIntent();
							startActivityForResult(shareIntent, 888);
						} else {
							dialog.cancel();
							alertGoogleDialog();
						}
					}

					
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Toast.makeText(MovieReviewDetails.this,
										"Google+ post canceled!",
										Toast.LENGTH_SHORT).show();
							}
						});
		googleAlert = builder.create();
		googleAlert.show();
	}

	/**
	 * Confirm opens the store page through ACTION_VIEW and closes this screen.
	 */
	private void alertGoogleDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(MovieReviewDetails.this);
		builder.setTitle("Google+ not available!")
		.setMessage("Would you like to get it from play store?")
				.setCancelable(false)
				.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String url = "https://play.google.com/store/apps/details?id=com.google.android.apps.plus&hl=en";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						finish();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * "Yes" reads the user name from preferences again and sends the rating with the empty
	 * comment; "No" only closes the dialog.
	 */
	private void sendEmptyMsgConfirmDialog(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(MovieReviewDetails.this);
		builder.setTitle("Warning!")
		.setMessage("Are you sure want to send empty message?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
					    String userName=getSharedPreferences("TeenMaar", MODE_PRIVATE).getString("UserName", "empty");
			            Log.v("ReviewDetails", "11111 userName : "+userName);
					    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			                new SubmitRatingAsynTask(MovieReviewDetails.this).executeOnExecutor(
			                        AsyncTask.THREAD_POOL_EXECUTOR,new String[]{itemId,movieTitle,
			                                Utils.getDeviceID(MovieReviewDetails.this),rating_value,userName,
			                                mCommentBox.getText().toString(),optionMode});
			            }else{
			                new SubmitRatingAsynTask(MovieReviewDetails.this).execute(new String[]{itemId,movieTitle,
			                        Utils.getDeviceID(MovieReviewDetails.this),rating_value,userName,
			                        mCommentBox.getText().toString(),optionMode});
			            }
					}
				})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Scans every installed application for an exact package-name match and stops at the first
	 * one.
	 */
	public boolean isPackageExisted(String targetPackage) {
		boolean ifInstalled = false;
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageInfo.packageName.equals(targetPackage)) {
				ifInstalled = true;
				break;

			}
		}
		return ifInstalled;
	}

	/**
	 * Results 101 and 111 come from the Twitter and Facebook share screens, and each needs a
	 * non-null data with "MSG". A cancelled Google+ share (request 888) shows a failure; any other
	 * cancel shows one only once a Facebook dialog has been created.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
			if (resultCode == 101) {
				tweetAlert.cancel();
				alertDialogMessage(data.getStringExtra("MSG"));
			}
			if (resultCode == 111) {
				alertDialogMessage(data.getStringExtra("MSG"));
			}
			if (requestCode == 888 && resultCode == RESULT_CANCELED) {
				alertDialogMessage("Posting failed...");
			} else if(resultCode==RESULT_CANCELED){
				// Backing out of the screen posted nothing.
				if(facebookAlert != null){
					facebookAlert.cancel();
					alertDialogMessage("Posting failed...");
				}
			}
		
		// The name the login screen produced is read back from the "TeenMaar" preferences, not
		// from data. The pending rating is then submitted with the current star value, comment and
		// optionMode; a failed or cancelled sign-in stored no name, and nothing is sent.
		if(resultCode==Utils.profileReqCode){
			dialog.cancel();
			Toast.makeText(MovieReviewDetails.this, ""+data.getStringExtra("MSG"), Toast.LENGTH_SHORT).show();
			if(getSharedPreferences("TeenMaar", MODE_PRIVATE).getString("UserName", "empty").equalsIgnoreCase("empty")){
				// no user name to send under
			}else if(!mCommentBox.getText().toString().equalsIgnoreCase("")){
			    String userName=getSharedPreferences("TeenMaar", MODE_PRIVATE).getString("UserName", "empty");
			    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	                new SubmitRatingAsynTask(MovieReviewDetails.this).executeOnExecutor(
	                        AsyncTask.THREAD_POOL_EXECUTOR,new String[]{itemId,movieTitle,
	                                Utils.getDeviceID(MovieReviewDetails.this),rating_value,userName,
	                                mCommentBox.getText().toString(),optionMode});
	            }else{
	                new SubmitRatingAsynTask(MovieReviewDetails.this).execute(new String[]{itemId,movieTitle,
	                        Utils.getDeviceID(MovieReviewDetails.this),rating_value,userName,
	                        mCommentBox.getText().toString(),optionMode});
	            }
			}else{
			    sendEmptyMsgConfirmDialog();
			}
		}
		//For Google+
		if (requestCode == RC_SIGN_IN) {
			if (resultCode != RESULT_OK) {
				mSignInClicked = false;
			}

			mIntentInProgress = false;

			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the given text with a single OK button that closes the dialog.
	 */
	private void alertDialogMessage(String Message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(MovieReviewDetails.this).create();
		alertDialog.setMessage(Message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();

			}
		});
		alertDialog.show();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	}
	
	/**
	 * Up from a screen opened with "push" starts the home screen with ScreenName "push" and the
	 * forwarded "categoryCode" before finishing; otherwise it only finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()){
	        case android.R.id.home:
	            Log.v("MovieReviewDetails", "Push_Notification HomeClick : " +screen);
	    		if(screen.equalsIgnoreCase("push")){
	    		    Intent homeIntent=new Intent(this,HomeScreenActivity.class);
	    		    homeIntent.putExtra("ScreenName", "push");
	    		    homeIntent.putExtra("categoryCode", getIntent().getStringExtra("categoryCode"));
	                startActivity(homeIntent);
	                finish();
	            }else{
	                finish();
	            }
	            
	            break;
	    }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back follows the same rule as Up, then lets the base class handle the press.
	 */
	@Override
	public void onBackPressed() {
	    Log.v("MovieReviewDetails", "Push_Notification onBackPressed : " +screen);
	    if(screen.equalsIgnoreCase("push")){
            Intent homeIntent=new Intent(this,HomeScreenActivity.class);
            homeIntent.putExtra("ScreenName", "push");
            homeIntent.putExtra("categoryCode", getIntent().getStringExtra("categoryCode"));
            startActivity(homeIntent);
            finish();
        }else{
            finish();
        }
	    super.onBackPressed();
	}

	//=================Get all Comments for a movie======================

	private class GetAllComments extends AsyncTask<Void, Void, Void> {
		/**
		 * Movie id and device id are sent as query parameters in _commentsURL.
		 */
		private String _movieID = null;
		private String _deviceID = null;
		private String _commentsURL = null;
		private InputStream inputStream = null;
		private GetRemoteData remObj = new GetRemoteData();
		/**
		 * Parsed responses; null marks a failed fetch for onPostExecute.
		 */
		private List<CommentsResponse> results = null;
		private List<CommentsList> commentsArray=null;

		public GetAllComments(final String movieID,final String deviceId) {
			this._movieID = movieID;
			this._deviceID = deviceId;
			// The base address comes from a string resource, and the id and device id are appended
			// as shown. Example: id "42" and device "abc" give the base followed by
			// "id=42&&deviceid=abc".
			_commentsURL = getString(R.string.user_comment_resp) + "id=" + _movieID+ "&&" + "deviceid=" + _deviceID;
			commentsArray= new ArrayList<CommentsList>();
			results = new ArrayList<CommentsResponse>();
			 results.clear();
            commentsArray.clear();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A null stream leaves results null, which onPostExecute reports as "Response Error".
			// Otherwise Gson reads the whole stream into CommentsMainResponse, and its
			// mMainResponse list becomes results.
			inputStream = remObj.retrieveStream(_commentsURL);
			if (inputStream != null) {
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(inputStream);
				CommentsMainResponse response = gson.fromJson(reader, CommentsMainResponse.class);
				results = response.mMainResponse;
				
			} else {
				results = null;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (results != null) {
				// Only the first response's comment list is used, so results must hold at least
				// one element.
				commentsArray  = results.get(0).commentsList;
				for (int i = 0; i < commentsArray.size(); i++) {
                    Log.v("GetAllComments", "TeenMaar Comments List comment : " +commentsArray.get(i).comment);
                    Log.v("GetAllComments", "TeenMaar Comments List id : "+commentsArray.get(i).id);
                }
				// An empty list leaves the adapter unchanged, so comments from an earlier fetch
				// stay on screen.
				if(commentsArray.size() !=0){
					mComentsListView.setAdapter(new CommentsAdapter(MovieReviewDetails.this,commentsArray));
				}
			} else {
				Toast.makeText(MovieReviewDetails.this, "Response Error", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
