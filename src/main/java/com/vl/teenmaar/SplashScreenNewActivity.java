/*
 * Shows a splash layout with two hand images animating. After two seconds it opens the home screen
 * with ScreenName set to splash and finishes itself. Pressing back first sets isPressed, so the
 * delayed runnable does nothing. onStart reports the activity to the analytics tracker.
 */
package com.vl.teenmaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

public class SplashScreenNewActivity extends Activity {

	private ImageView handone;
	private ImageView handtwo;
	/**
	 * Written only by onBackPressed and read by the delayed runnable, both on the main thread.
	 */
	protected boolean isPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_new_anim);

		handone = (ImageView) findViewById(R.id.handone);
		handtwo = (ImageView) findViewById(R.id.handtwo);

		Animation handone_anim = AnimationUtils.loadAnimation(this,
				R.anim.fullright2left);
		Animation handtwo_anim = AnimationUtils.loadAnimation(this,
				R.anim.right2left);
		handone.startAnimation(handone_anim);
		handtwo.startAnimation(handtwo_anim);

		// The Handler binds to the main looper here, so the runnable runs on the UI thread 2000 ms
		// later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (! isPressed) {
					Intent homeInt = new Intent(SplashScreenNewActivity.this,
							HomeScreenActivity.class);
					homeInt.putExtra("ScreenName", "splash");
					startActivity(homeInt);
					finish();
				}
			}
		}, 2000);

	}

	@Override
	protected void onStart() {
		EasyTracker.getInstance().activityStart(this);
		super.onStart();
	}
	
	@Override
	public void onBackPressed() {
		isPressed = true;
		super.onBackPressed();
	}

}
