/*
 * Turns the images passed in by intent into a photo story with music, transitions and a text
 * message, and saves its settings as an album record. ImageCompressTask downsamples each picked
 * image into an album folder on external storage, then resets the grid adapter and appends the new
 * images as slides. Toolbar clicks share one options list, filling it with either the audio
 * adapter or the transition adapter. The preview button toggles between the grid and a looping
 * MediaPlayer over the slider. Audio source state (selectedPosition, pickedFromGallery,
 * galleryAudioPath), transitionIndex and messageText are read by saveStory, called from the save
 * button or the back-press dialog.
 */
package com.bralazo.birthday.videomusic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MasterActivity extends FragmentActivity implements
		View.OnClickListener, BaseSliderView.OnSliderClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Index into CommonAssets.audioFiles, used by the preview and by saveStory whenever
	 * pickedFromGallery is false; it starts at 0, so the first asset is used until a list item is
	 * picked.
	 */
	static int selectedPosition;
	private ImageAdapter imageAdapter;
	private MusicAdapter audioAdapter;
	private TransformerAdapter transitionAdapter;
	/**
	 * Only the addImage case in this class assigns it, setting it to true just before the
	 * multiple-pick activity is launched.
	 */
	public static boolean pickingImages = false;

	/**
	 * Selects the audio source: set true only after a gallery lookup reads a path, set false when
	 * a bundled track is picked from the list.
	 */
	public boolean pickedFromGallery = false;
	private MediaPlayer previewPlayer = null;

	/**
	 * True while the preview is off; each playpreview click flips it and takes the opposite
	 * branch.
	 */
	private boolean previewIdle = true;

	private File tempImageFile;

	private Animation slideUpAnim;
	private Animation slideDownAnim;

	private GridView imagesGrid;

	private String galleryAudioPath = null;
	/**
	 * Numbers the output files image1.jpg, image2.jpg and so on; it keeps counting across batches,
	 * so a second batch does not overwrite the first.
	 */
	private int imageCounter = 0;
	/**
	 * Set by the save button; onBackPressed asks to save or discard only while it is false.
	 */
	private boolean saved = false;

	SliderLayout slider;
	ListView optionsList;
	TextSliderView currentSlider;

	String albumTitle;
	String[] allPaths;
	ArrayList<String> imagePaths = new ArrayList<String>();

	/**
	 * Position of the chosen row in the transition list, stored by saveStory as the album's
	 * translator name.
	 */
	int transitionIndex;

	private AlbumDatabase storyStore;
	/**
	 * Set in onCreate and returned by getInstance; it refers to the most recently created
	 * instance.
	 */
	private static MasterActivity instance;

	/**
	 * Folder of the current album, reassigned by every ImageCompressTask constructor from
	 * albumTitle and deleted when the user declines to save.
	 */
	File albumDir;

	Dialog saveDialog;

	AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);

		adManager = new AdManager(this);

		String storageRoot = Environment.getExternalStorageDirectory()
				.toString();
		// The temp folder is created before the mount check, while the fallback below places the
		// temp image in the app's internal files directory instead.
		File temp = new File(storageRoot + "/" + getString(R.string.app_name)
				+ "/temp");
		temp.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			tempImageFile = new File(storageRoot + "/"
					+ getString(R.string.app_name) + "/temp/", "img_temp.jpg");
		} else {
			tempImageFile = new File(getFilesDir(), "img_temp.jpg");
		}

		instance = this;
		storyStore = new AlbumDatabase(this);
		slider = (SliderLayout) findViewById(R.id.slider);

		slideDownAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_down);
		slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_up);

		// The first batch of images comes from the launching intent and is compressed at once;
		// later batches arrive through onActivityResult.
		allPaths = getIntent().getStringArrayExtra("all_path");
		albumTitle = getIntent().getStringExtra("Album_title");
		new ImageCompressTask().execute(allPaths);

		audioAdapter = new MusicAdapter(this);
		transitionAdapter = new TransformerAdapter(this);
		optionsList = (ListView) findViewById(R.id.transformers);

		imagesGrid = (GridView) findViewById(R.id.imagesList);

		imagesGrid.setFastScrollEnabled(true);

		findViewById(R.id.browseFromGallery).setOnClickListener(this);
		findViewById(R.id.playpreview).setOnClickListener(this);
		findViewById(R.id.addImage).setOnClickListener(this);
		findViewById(R.id.animation).setOnClickListener(this);
		findViewById(R.id.audio).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.addTextBtn).setOnClickListener(this);

		// The screen width sizes the square area shared by the slider, the message layout and the
		// grid frame.
		display = ((WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		try {
			// getting width and height of the display
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} catch (Exception ex) {
			// deprecated way of getting the display size
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		slider.setHorizontalGravity(android.view.Gravity.CENTER);
		slider.setVerticalGravity(android.view.Gravity.CENTER);
		slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		slider.setDuration(3500);

		// A width-by-width square, for example 1080 by 1080 on a 1080-pixel-wide screen, centred
		// in its parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		slider.setLayoutParams(layoutParams);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		msgLayout = (RelativeLayout) findViewById(R.id.msgLyt);

		msgLayout.setLayoutParams(layoutParams);

		View gridFrame = findViewById(R.id.hel);
		gridFrame.setLayoutParams(layoutParams);

		messageInput = (EmojiconEditText) findViewById(R.id.editTextMsg);
		stringMsgView = (EmojiconTextView) findViewById(R.id.txtStringMsg);
		msgView = (EmojiconTextView) findViewById(R.id.txtMsg);
		findViewById(R.id.panelCancel).setOnClickListener(this);
		findViewById(R.id.panelDone).setOnClickListener(this);
		useSystemDefault = (CheckBox) findViewById(R.id.use_system_default);
		// Ticking the box switches all three emoji views to system emoji and rebuilds the emoji
		// panel to match.
		useSystemDefault
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						messageInput.setUseSystemDefault(isChecked);
						stringMsgView.setUseSystemDefault(isChecked);
						msgView.setUseSystemDefault(isChecked);
						showEmojiPanel(isChecked);
					}
				});
		// The panel starts with the library's own emoji, matching the unticked box.
		showEmojiPanel(false);
		textMsgLayout = (RelativeLayout) findViewById(R.id.textMsgLayout);
		// The message box can be dragged once panelDone has made it visible.
		textMsgLayout.setOnTouchListener(dragListener);
	}

	public static MasterActivity getInstance() {
		return instance;
	}

	/**
	 * Appends a slide of the image at path; its bundle's "extra" is the path, and taps on it come
	 * to onSliderClick.
	 */
	final void addSlide(String path) {
		currentSlider = new TextSliderView(this);
		currentSlider.image("file://" + path);
		currentSlider.bundle(new Bundle()).getBundle().putString("extra", path);
		currentSlider.setOnSliderClickListener(this);
		slider.addSlider(currentSlider);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		if (optionsList.getVisibility() == View.VISIBLE) {
			optionsList.startAnimation(slideDownAnim);
			optionsList.setVisibility(View.GONE);
		}
		Toast.makeText(this, slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Depth-first: children are deleted before their directory, and a directory is removed only if
	 * it is empty afterwards, so anything that could not be deleted keeps its parent in place.
	 */
	public static void deleteRecursively(File file) throws IOException {

		if (file.isDirectory())
			if (file.list().length == 0) {
				file.delete();
				System.out.println("Directory is deleted : "
						+ file.getAbsolutePath());
			} else {
				for (String temp : file.list()) {
					File fileDelete = new File(file, temp);
					deleteRecursively(fileDelete);
				}
				if (file.list().length == 0) {
					file.delete();
					System.out.println("Directory is deleted : "
							+ file.getAbsolutePath());
				}
			}
		else {
			file.delete();
			System.out.println("File is deleted : " + file.getAbsolutePath());
		}
	}

	/**
	 * The audio path comes from the gallery file or from the bundled asset at selectedPosition,
	 * depending on pickedFromGallery; the message is stored only once panelDone has set it. Each
	 * call inserts a new record.
	 */
	final void saveStory() {
		Album story = new Album();
		story.setAlbumName(albumTitle);

		if (pickedFromGallery) {
			story.setAudioPath(galleryAudioPath);
			story.setIsBrowsedAudio(1);
		} else {
			story.setAudioPath(CommonAssets.audioFiles[selectedPosition]);
			story.setIsBrowsedAudio(0);
		}
		story.setTranslatorName(transitionIndex);
		if (messageText != null)
			story.setTextMsg(messageText);
		storyStore.insertAlbum(story);
		Toast.makeText(this, "Story Saved Sucessfully", Toast.LENGTH_SHORT)
				.show();
	}

	private EmojiconEditText messageInput;
	private EmojiconTextView stringMsgView;
	private EmojiconTextView msgView;
	private CheckBox useSystemDefault;

	/**
	 * Replaces whatever is in the emojicons container with a fresh EmojiconsFragment built for the
	 * given mode.
	 */
	private void showEmojiPanel(boolean isUseSystemDefault) {
		
		android.support.v4.app.FragmentTransaction transaction = 
				getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.emojicons, EmojiconsFragment.newInstance(isUseSystemDefault));
		transaction.commit();
	}

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(messageInput, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(messageInput);
	}

	/**
	 * Distance between the finger and the message box's left and top margins, recorded on
	 * ACTION_DOWN so moves keep the same grip.
	 */
	private int touchOffsetX, touchOffsetY;
	RelativeLayout textMsgLayout;

	String messageText;
	RelativeLayout msgLayout;
	private Display display;
	private Point screenSize;
	private int screenWidth, screenHeight;

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		// Request code 2 is handled in onActivityResult, which reads the file path of the chosen
		// track.
		case R.id.browseFromGallery:
			Intent pickAudioIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickAudioIntent, 2);
			break;

		case R.id.playpreview:
			resetButtonBackgrounds();

			// Starting the preview swaps the grid for the slider and message box and builds a new
			// player from the current audio source.
			if (previewIdle) {
				findViewById(R.id.playpreview).setBackgroundResource(
						R.drawable.btn_play_hover);
				imagesGrid.setVisibility(View.GONE);

				slider.setVisibility(View.VISIBLE);
				msgLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
				optionsList.setVisibility(View.GONE);

				previewPlayer = new MediaPlayer();

				if (pickedFromGallery) {
					try {
						previewPlayer.setDataSource(galleryAudioPath);
						previewPlayer.setLooping(true);
						previewPlayer.prepare();
					} catch (Exception e) {
						e.printStackTrace();
						previewPlayer.release();
						previewPlayer = null;
					}
				} else {
					String selected = CommonAssets.audioFiles[selectedPosition];
					try {

						Log.i("tag","selected item " + selected);
						// A bundled track lives inside the package's assets, so it is played
						// through the asset's file descriptor with its start offset and length;
						// the descriptor is closed once the player has it.
						AssetFileDescriptor descriptor = getAssets().openFd(selected);
						long start = descriptor.getStartOffset();
						long length = descriptor.getLength();
						previewPlayer.setDataSource(
								descriptor.getFileDescriptor(), start, length);
						descriptor.close();
						previewPlayer.setLooping(true);
						previewPlayer.prepare();
					} catch (Exception e) {
						e.printStackTrace();
						previewPlayer.release();
						previewPlayer = null;
					}
				}
				// A player that failed to prepare was released, so only a prepared one is started.
				if (previewPlayer != null)
					previewPlayer.start();
				// The preview counts as running even when the player failed, so the next tap still
				// takes the stop branch and brings the grid back.
				previewIdle = false;
			} else {
				findViewById(R.id.playpreview).setBackgroundResource(
						R.drawable.btn_play);
				imagesGrid.setVisibility(View.VISIBLE);

				slider.setVisibility(View.GONE);
				msgLayout.setVisibility(View.GONE);
				
				previewIdle = true;
				// The player is released whether it is playing or was paused, for example by
				// onPause.
				if (previewPlayer != null) {
					previewPlayer.setLooping(false);
					previewPlayer.stop();
					previewPlayer.release();
					previewPlayer = null;
				}
			}
			break;

		case R.id.addImage:
			pickingImages = true;
			// Request code 1 returns an "all_path" array that onActivityResult compresses as a new
			// batch, added to the existing images.
			Intent pickImagesIntent = new Intent("luminous.ACTION_MULTIPLE_PICK");
			startActivityForResult(pickImagesIntent, 1);
			break;

		case R.id.audio:
			resetButtonBackgrounds();
			// The same list serves audio and transitions; this case toggles it together with the
			// gallery button, then installs the audio adapter and listener on every tap, even
			// while hiding.
			if (optionsList.getVisibility() == View.GONE) {
				optionsList.startAnimation(slideUpAnim);
				findViewById(R.id.audio).setBackgroundResource(
						R.drawable.btn_add_sound_hover);
				findViewById(R.id.browseFromGallery).startAnimation(
						slideUpAnim);

				findViewById(R.id.browseFromGallery).setVisibility(
						View.VISIBLE);
				optionsList.setVisibility(View.VISIBLE);
			} else {
				optionsList.startAnimation(slideDownAnim);
				findViewById(R.id.audio).setBackgroundResource(
						R.drawable.btn_add_sound);
				optionsList.setVisibility(View.GONE);

				findViewById(R.id.browseFromGallery).startAnimation(
						slideDownAnim);
				findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
			}
			optionsList.setAdapter(audioAdapter);
			optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					optionsList.startAnimation(slideDownAnim);
					optionsList.setVisibility(View.GONE);

					findViewById(R.id.browseFromGallery).startAnimation(
							slideDownAnim);
					findViewById(R.id.browseFromGallery).setVisibility(
							View.GONE);

					// Picking a bundled track sets selectedPosition and clears pickedFromGallery,
					// so the next preview and save use the asset rather than a gallery file.
					selectedPosition = position;
					pickedFromGallery = false;
					resetButtonBackgrounds();
					audioAdapter.notifyDataSetChanged();
				}
			});
			Log.i("tag","selected position" + selectedPosition);
			break;

		case R.id.animation:
			findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
			resetButtonBackgrounds();
			// The gallery button is hidden first because it belongs only to the audio list.
			if (optionsList.getVisibility() == View.GONE) {
				optionsList.startAnimation(slideUpAnim);
				findViewById(R.id.animation).setBackgroundResource(
						R.drawable.btn_transition_hover);
				optionsList.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.animation).setBackgroundResource(
						R.drawable.btn_transition);
				optionsList.startAnimation(slideDownAnim);
				optionsList.setVisibility(View.GONE);
			}

			optionsList.setAdapter(transitionAdapter);
			optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public final void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					transitionIndex = position;
					// The transformer is chosen by the text of the tapped row, so each row's text
					// must be a preset transformer name SliderLayout accepts.
					slider.setPresetTransformer(((TextView) view).getText()
							.toString());
					optionsList.startAnimation(slideDownAnim);

					optionsList.setVisibility(View.GONE);
					resetButtonBackgrounds();

				}
			});
			break;

		case R.id.addTextBtn:
			resetButtonBackgrounds();
			findViewById(R.id.textlyt).setVisibility(View.VISIBLE);
			findViewById(R.id.addTextBtn).setBackgroundResource(
					R.drawable.btn_text_hover);
			break;

		case R.id.save:
			// The story is saved first, then an ad is shown; saved then lets onBackPressed leave
			// without the dialog.
			saveStory();
			adManager.showAd();
			saved = true;
			break;

		case R.id.panelCancel:
			findViewById(R.id.textlyt).setVisibility(View.GONE);
			break;

		case R.id.panelDone:
			textMsgLayout.setVisibility(View.VISIBLE);
			// The typed text is copied to both message views and kept as a string for saveStory.
			stringMsgView.setText(messageInput.getText());
			msgView.setText(messageInput.getText());
			messageText = messageInput.getText().toString();
			findViewById(R.id.textlyt).setVisibility(View.GONE);
			break;

		}
	}

	// Drags the text message layout by adjusting its margins
	View.OnTouchListener dragListener = new View.OnTouchListener() {
		// Example: with leftMargin 100, a press at raw x 150 stores an offset of 50; moving to raw
		// x 230 sets leftMargin to 180, so the box follows the finger.
		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v
						.getLayoutParams();
				touchOffsetX = x - lParams.leftMargin;
				touchOffsetY = y - lParams.topMargin;
				break;
			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v
						.getLayoutParams();
				layoutParams.leftMargin = x - touchOffsetX;
				layoutParams.topMargin = y - touchOffsetY;
				layoutParams.rightMargin = -250;
				layoutParams.bottomMargin = -250;
				v.setLayoutParams(layoutParams);
				break;
			}
			textMsgLayout.invalidate();
			// Returning true consumes ACTION_DOWN, which keeps the following move events coming to
			// this listener.
			return true;
		}
	};

	/**
	 * Returns all four toolbar buttons to their normal images; callers then set the hover image on
	 * one button where needed.
	 */
	public final void resetButtonBackgrounds() {
		findViewById(R.id.playpreview).setBackgroundResource(
				R.drawable.btn_play);
		findViewById(R.id.audio).setBackgroundResource(R.drawable.btn_add_sound);
		findViewById(R.id.animation).setBackgroundResource(
				R.drawable.btn_transition);
		findViewById(R.id.addTextBtn).setBackgroundResource(R.drawable.btn_text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String[] allpath = data.getStringArrayExtra("all_path");
				new ImageCompressTask().execute(allpath);
				break;

			// The chosen audio's file path is read from the DATA column of the returned content
			// URI. pickedFromGallery is set only once the path is read, so a failed lookup keeps
			// the earlier choice.
			case 2:
				try {
					Uri selectedAudioUri = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					CursorLoader cl = new CursorLoader(this, selectedAudioUri,
							filePathColumn, null, null, null);
					Cursor cursor = cl.loadInBackground();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					galleryAudioPath = cursor.getString(column_index);
					cursor.close();
					pickedFromGallery = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	}

	/**
	 * Runs off the UI thread; the constructor runs on the calling thread and creates the album
	 * folder before any image is written.
	 */
	public final class ImageCompressTask extends AsyncTask {

		String storageRoot, storageState, fileName;
		private ArrayList<String> savedPaths;

		public ImageCompressTask() {
			savedPaths = new ArrayList<String>();
			storageRoot = Environment.getExternalStorageDirectory().toString();
			storageState = Environment.getExternalStorageState();

			albumDir = new File(storageRoot + "/" + getString(R.string.app_name)
					+ "/Albums/" + albumTitle);
			albumDir.mkdirs();
		}

		@Override
		protected final Object doInBackground(Object... params) {
			return compressImages((String[]) params);
		}

		/**
		 * Each side is halved until neither exceeds 1000: a 4000 by 3000 image goes to 2000 by
		 * 1500 with sample 2, then to 1000 by 750 with sample 4, and decodes at about that size. A
		 * path that cannot be decoded yields a null bitmap; compress then throws, the catch closes
		 * the stream, and the path is left out of savedPaths even though its number has been used.
		 */
		private ArrayList<String> compressImages(String... params) {
			for (String path : params) {
				++imageCounter;
				fileName = "image" + imageCounter + ".jpg";

				// Read only the image bounds to pick a sample size
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int width = options.outWidth;
				int height = options.outHeight;
				int inSample = 1;
				while (width > 1000 || height > 1000) {
					width /= 2;
					height /= 2;
					inSample *= 2;
				}
				// Now try to convert as bitmap
				options = new BitmapFactory.Options();
				options.inSampleSize = inSample;
				Bitmap bmp = BitmapFactory.decodeFile(path, options);

				File updatedImg = new File(albumDir, fileName);
				OutputStream outStream = null;
				try {
					outStream = new FileOutputStream(updatedImg);
					// JPEG at quality 100, so the size reduction comes only from sampling.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
					outStream.close();
					bmp.recycle();
					savedPaths.add(updatedImg.getPath());
				} catch (Exception e) {
					try {
						if (outStream != null)
							outStream.close();
					} catch (IOException ignored) {
					}
				}
			}
			return savedPaths;
		}

		@Override
		protected final void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			// onPostExecute runs on the UI thread, so the grid adapter and the slider can be
			// touched here. This batch is added to imagePaths, and only its paths are appended to
			// the slider, so both keep the earlier images.
			ArrayList<String> batch = (ArrayList<String>) result;
			super.onPostExecute(batch);
			imagePaths.addAll(batch);
			for (String i : imagePaths) {
				Log.i("i", i + "");
			}

			// A fresh adapter is created on each batch instead of notifying the old one.
			imageAdapter = new ImageAdapter(MasterActivity.this);
			imagesGrid.setAdapter(imageAdapter);

			for (String path : batch) {
				addSlide(path);
			}
			Log.i("tag","" + imagePaths.size());
		}
	}

	@Override
	public void onBackPressed() {
		// The dialog cannot be dismissed with back; "yes" saves and finishes, "no" deletes the
		// album folder with its compressed images and finishes.
		if (saved == false) {
			saveDialog = new Dialog(this, R.style.TemplateDialog);
			saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			saveDialog.setContentView(R.layout.dialog_album_save);
			saveDialog.setCancelable(false);

			saveDialog.findViewById(R.id.yesBtn).setOnClickListener
				(new View.OnClickListener() {
				@Override
				public final void onClick(View v) 
				{
					saveStory();
					saveDialog.cancel();
					finish();
				}
			});

			saveDialog.findViewById(R.id.noBtn).setOnClickListener
					(new View.OnClickListener() {
				@Override
				public final void onClick(View v)
				{
					try {
						MasterActivity.deleteRecursively(albumDir);
					} catch (IOException e) {
						e.printStackTrace();
					}
					saveDialog.cancel();
					finish();
				}
			});

			saveDialog.show();

		} else {
			// Only a playing player is stopped here; a paused one is left for onDestroy to
			// release.
			if (previewPlayer != null)
				if (previewPlayer.isPlaying()) {
					previewPlayer.stop();
					previewPlayer.release();
					previewPlayer = null;
				}
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		slider.setGravity(android.view.Gravity.CENTER);
		// The ad loaded here is the one the save case shows with adManager.showAd.
		adManager.loadAd();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pausing keeps the player and leaves the preview marked as running; onResume does not
		// restart it, so the play button has to be toggled.
		if (previewPlayer != null) {
			if (previewPlayer.isPlaying())
				previewPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases any player still held, covering the exits that left it paused or still playing.
		if (previewPlayer != null) {
			previewPlayer.release();
			previewPlayer = null;
		}
	}
}
