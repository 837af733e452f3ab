/*
 * Plays back a saved album as a slideshow. The album is looked up by the name passed in the
 * intent, every file in its folder on external storage becomes a slide, and the album's stored
 * transformer is applied. A looping background track is prepared in onCreate, from either a file
 * path or an app asset depending on the album's isBrowsedAudio flag. The track is started in
 * onResume, paused in onPause and released at the latest in onDestroy. When no album matches, the
 * slideshow has no slides, uses the Accordion transformer and plays a default asset track.
 */
package com.bralazo.birthday.videomusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;

public class ViewSlides extends Activity {

	SliderLayout slider;
	Album ab;
	String albumName;
	File albumFolder;
	AlbumDatabase albumManager;
	TextSliderView sliderView;
	MediaPlayer mediaPlayer;
	ArrayList<File> fl;
	int position;
	int isBrowsedAudio;
	private Display display;
	private int screenWidth;
	private int screenHeight;
	private Point screenSize;
	private String textMsg;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_story);
		final AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		screenSize = new Point();
		try {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} catch (Exception e) {
			// getSize is unavailable on older platforms
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		// Both sides use the screen width, so the frame is a square as wide as the screen; e.g. a
		// 1080x1920 screen gives 1080x1080.
		RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		outerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		findViewById(R.id.outerLyt).setLayoutParams(outerParams);
		fl = new ArrayList<File>();
		albumManager = new AlbumDatabase(this);
		// getExtras() must be non-null, so the launching intent has to carry a position extra; the
		// value is only logged.
		position = getIntent().getExtras().getInt("position");
		Log.i("check", "position " + position);
		albumName = getIntent().getStringExtra("albumName");
		ab = albumManager.getAlbumByName(albumName);
		Log.i("check", "ab value" + ab);

		if (ab != null) {
			albumName = ab.getAlbumName();
			// The folder is external storage/app name/Albums/album name, so album names act as
			// folder names.
			albumFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/Albums/" + albumName);

			Log.i("al", "" + albumName);
			Log.i("al", "" + albumFolder);
			// listFiles() returns null when the folder is missing or unreadable, and the story then
			// has no slides; the files are used in the order the filesystem lists them.
			File[] files = albumFolder.listFiles();
			if (files != null)
				for (File file : files) {
					fl.add(file);
				}
			Log.i("al", "" + fl);

		}

		slider = (SliderLayout) findViewById(R.id.slider);
		slider.setHorizontalGravity(Gravity.CENTER);
		slider.setVerticalGravity(Gravity.CENTER);
		if (ab != null)
			slider.setPresetTransformer(ab.getTranslatorName());
		else
			slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		// Each slide stays for 3500 ms, that is 3.5 seconds, before the slider moves on.
		slider.setDuration(3500);
		RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		sliderParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		slider.setLayoutParams(sliderParams);

		// One TextSliderView is built per file, in the list's order; sliderView ends up holding
		// only the last one.
		for (File f : fl) {
			sliderView = new TextSliderView(this);
			sliderView.image(f);
			slider.addSlider(sliderView);
		}
		Log.i("tag", "" + fl.size());

		mediaPlayer = new MediaPlayer();
		if (ab != null) {
			isBrowsedAudio = ab.getIsBrowsedAudio();
			// A value of 1 means audioPath is a filesystem path passed to setDataSource directly;
			// any other value treats it as an asset name opened through the AssetManager.
			if (isBrowsedAudio == 1) {
				try {
					mediaPlayer.setDataSource(ab.getAudioPath());
					mediaPlayer.setLooping(true);
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					// On any setup failure the player is released and nulled, so later lifecycle
					// methods skip it and the slideshow runs without sound.
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} else {
				try {

					AssetFileDescriptor afd = getAssets().openFd(ab.getAudioPath());
					FileDescriptor fs = afd.getFileDescriptor();
					// The offset and length select the track inside the packed asset file; afd may
					// be closed once setDataSource has returned.
					mediaPlayer.setDataSource(fs, afd.getStartOffset(), afd.getLength());
					afd.close();
					mediaPlayer.setLooping(true);
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

		} else {
			try {
				// Without an album, the track at index 1 of CommonAssets.musicFiles is played.
				AssetFileDescriptor afd = getAssets().openFd(CommonAssets.musicFiles[1]);
				FileDescriptor fs = afd.getFileDescriptor();
				mediaPlayer.setDataSource(fs, afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();

			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
			}

		}
		// Only a non-null message makes the text panel visible; an empty string still does.
		textMsg = ab != null ? ab.getTextMsg() : null;
		Log.i("textcheck", "" + textMsg);
		if (textMsg != null) {
			findViewById(R.id.textMsgLayout).setVisibility(View.VISIBLE);
			EmojiconTextView txtStringMsg = (EmojiconTextView) findViewById(R.id.txtStringMsg);
			txtStringMsg.setText(textMsg);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		slider.setGravity(Gravity.CENTER);
		// onResume follows onCreate, so the track starts here, and again after onPause paused it.
		// A player that failed to prepare was released, so only a prepared one is started.
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The player is released here only while it is playing; a paused one is released at
		// destroy.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.release();
			mediaPlayer = null;
		}


	}

	@Override
	protected void onPause() {
		super.onPause();
		// pause keeps the prepared state, so onResume can start the track again from where it
		// stopped.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}
}
