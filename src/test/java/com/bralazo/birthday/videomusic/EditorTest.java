/*
 * Drives MasterActivity through Robolectric. setUp opens the editor for album "party" with three
 * 60x40 photos written under external Pictures. Each test clicks the editor's buttons and list
 * rows, then checks the album folder's files, the grid, the slider's page indicator, the saved
 * AlbumDatabase row, the MediaPlayer shadows or the back dialog. MediaStoreHost answers queries
 * under the "media" authority for the device-track test. Host provides the photo files, the inline
 * background tasks and the asset data sources.
 */
package com.bralazo.birthday.videomusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.CubeInTransformer;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private File pictures;
	private MasterActivity editor;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		// selectedPosition is static and outlives each activity. Without this reset, the 1 set by
		// aBundledTrackRowIsChosen or savingStoresTheBundledTrackTransitionAndMessage would carry
		// into later tests.
		MasterActivity.selectedPosition = 0;
		editor = Host.editor("party", photo("a"), photo("b"), photo("c"));
	}

	private String photo(String name) throws Exception {
		return Host.photo(new File(pictures, name + ".jpg"), 60, 40).getPath();
	}

	private String[] albumFiles() {
		// File.list gives no defined order, so the names are sorted before they are compared.
		String[] names = editor.albumDir.list();
		Arrays.sort(names);
		return names;
	}

	private static <T extends View> T laidOut(T view) {
		// Adapter views create their child rows only during layout. Measuring at 320 by 2000
		// pixels and laying out makes getChildAt return cells.
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 2000);
		return view;
	}

	private GridView grid() {
		return laidOut((GridView) editor.findViewById(R.id.imagesList));
	}

	private Album savedRow() {
		editor.findViewById(R.id.save).performClick();
		// The toast confirms the save ran before the row is read back by name.
		assertEquals("Story Saved Sucessfully", ShadowToast.getTextOfLatestToast());
		return new AlbumDatabase(editor).getAlbumByName("party");
	}

	@Test
	public void addedPhotosContinueTheNumberingAndJoinTheGridAndSlider() throws Exception {
		editor.findViewById(R.id.addImage).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.getAction());
		// The picker result carries one new path under "all_path", the same extra MainActivity
		// forwards.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("all_path", new String[] { photo("d") }));
		// Host.setUp runs AsyncTasks inline. Idling the main looper runs the posted work, so the
		// copy and the grid update are done before the checks.
		Host.idle();

		assertEquals(4, grid().getAdapter().getCount());
		// The added photo is stored as image4.jpg, continuing after image1 to image3 rather than
		// restarting at 1.
		assertEquals(new File(editor.albumDir, "image4.jpg").getPath(), editor.imagePaths.get(3));
		assertArrayEquals(new String[] { "image1.jpg", "image2.jpg", "image3.jpg", "image4.jpg" },
				albumFiles());
		assertEquals(4, editor.slider.getPagerIndicator().getChildCount());
	}

	@Test
	public void removingAPhotoDeletesItsFileButKeepsTheLastOne() {
		// Removing the second of three cells deletes image2.jpg. The remaining names keep their
		// gap, and the slider drops to two pages.
		grid().getChildAt(1).findViewById(R.id.btn_close).performClick();
		assertArrayEquals(new String[] { "image1.jpg", "image3.jpg" }, albumFiles());
		assertEquals(2, editor.slider.getPagerIndicator().getChildCount());

		// These two removals on the first cell go from two photos to one. The second removal is
		// refused, so the last path and its file remain.
		grid().getChildAt(0).findViewById(R.id.btn_close).performClick();
		grid().getChildAt(0).findViewById(R.id.btn_close).performClick();
		assertEquals(1, editor.imagePaths.size());
		assertTrue(new File(editor.imagePaths.get(0)).exists());
	}

	@Test
	public void tappingASlideHidesTheOptionsAndToastsItsPath() {
		// Opening the audio list first makes optionsList visible, so the slide tap can be seen
		// hiding it.
		editor.findViewById(R.id.audio).performClick();
		assertEquals(View.VISIBLE, editor.optionsList.getVisibility());
		editor.slider.getCurrentSlider().getView().performClick();
		assertEquals(View.GONE, editor.optionsList.getVisibility());
		assertEquals("file://" + ShadowToast.getTextOfLatestToast(), editor.slider.getCurrentSlider().getUrl());
	}

	@Test
	public void aLargePhotoIsHalvedUntilBothSidesFit() throws Exception {
		// The editor's copy should be 625x225, which is 2500x900 halved twice (1250x450 after one
		// halving).
		String large = Host.photo(new File(pictures, "large.jpg"), 2500, 900).getPath();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the stored size of the compressed copy in the album
		// folder, without decoding pixels.
		BitmapFactory.decodeFile(Host.editor("large", large).imagePaths.get(0), bounds);
		assertEquals(625, bounds.outWidth);
		assertEquals(225, bounds.outHeight);
	}

	@Test
	public void aBundledTrackRowIsChosen() {
		// Starting with pickedFromGallery true lets the test see a bundled-track row clear it.
		editor.pickedFromGallery = true;
		editor.findViewById(R.id.audio).performClick();
		ListView list = laidOut(editor.optionsList);
		// Row 1 is labelled "Track 2", and row 0 starts checked because setUp reset
		// selectedPosition to 0.
		assertEquals("Track 2", ((TextView) list.getChildAt(1).findViewById(R.id.audioName)).getText());
		assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.audioRadio)).isChecked());

		// Clicking row 1 makes that row index the new selectedPosition and hides the list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(1, MasterActivity.selectedPosition);
		assertFalse(editor.pickedFromGallery);
		assertEquals(View.GONE, list.getVisibility());
		// After a fresh layout, the rebuilt row 1 is checked. This shows the choice reached the
		// adapter and not just the clicked view.
		assertTrue(((RadioButton) laidOut(list).getChildAt(1).findViewById(R.id.audioRadio)).isChecked());
	}

	@Test
	public void aDeviceTrackIsReadFromTheMediaStoreAndSaved() {
		// Registers MediaStoreHost under the "media" authority, so the editor's query for a picked
		// audio URI reaches it.
		Robolectric.setupContentProvider(MediaStoreHost.class, "media");
		editor.findViewById(R.id.browseFromGallery).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// a track that the media store does not know keeps the bundled one
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "8")));
		// Id 8 yields an empty cursor, so pickedFromGallery stays false.
		assertFalse(editor.pickedFromGallery);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "7")));
		assertTrue(editor.pickedFromGallery);

		Album row = savedRow();
		// The saved audio path is the DATA value returned for id 7, and isBrowsedAudio 1 marks it
		// as a device track.
		assertEquals("/music/7.mp3", row.getAudioPath());
		assertEquals(1, row.getIsBrowsedAudio());
	}

	/** The host's media store: it knows track 7, whose DATA column is its file path. */
	public static final class MediaStoreHost extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The cursor takes whatever columns the caller asks for. The row below holds a single
			// value, and MatrixCursor rejects a row of another length. Only id 7 gets a row, so
			// any other id yields an empty cursor.
			MatrixCursor cursor = new MatrixCursor(columns);
			if ("7".equals(uri.getLastPathSegment()))
				cursor.addRow(new Object[] { "/music/" + uri.getLastPathSegment() + ".mp3" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void savingStoresTheBundledTrackTransitionAndMessage() {
		// With selectedPosition 1 and no gallery pick, the row should name audioFiles[1] and keep
		// isBrowsedAudio at 0.
		MasterActivity.selectedPosition = 1;
		editor.transitionIndex = 3;
		editor.messageText = "Hi";
		Album row = savedRow();
		assertEquals(CommonAssets.audioFiles[1], row.getAudioPath());
		assertEquals(0, row.getIsBrowsedAudio());
		assertEquals(3, row.getTranslatorName());
		assertEquals("Hi", row.getTextMsg());
	}

	@Test
	public void aTransitionRowSetsTheSlidersTransformer() {
		editor.findViewById(R.id.animation).performClick();
		ListView list = laidOut(editor.optionsList);
		// One row is listed per SliderLayout.Transformer value.
		assertEquals(SliderLayout.Transformer.values().length, list.getCount());
		// Row 3 sets transitionIndex to 3 and applies a CubeInTransformer, matching PlayerTest,
		// which saves CubeIn.ordinal() and plays back CubeIn.
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals(3, editor.transitionIndex);
		assertTrue(Host.transformer(editor.slider) instanceof CubeInTransformer);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void aMessageIsWrittenWithEmoji() {
		editor.findViewById(R.id.addTextBtn).performClick();
		View panel = editor.findViewById(R.id.textlyt);
		assertEquals(View.VISIBLE, panel.getVisibility());
		EditText input = (EditText) editor.findViewById(R.id.editTextMsg);
		input.setText("Hi");
		// The cursor sits after "Hi", so the emoji is appended. 0x1F600 lies beyond U+FFFF and
		// takes two UTF-16 chars.
		input.setSelection(2);
		editor.onEmojiconClicked(Emojicon.fromCodePoint(0x1F600));
		assertEquals("Hi\uD83D\uDE00", input.getText().toString());
		// One backspace removes both chars of the surrogate pair, leaving "Hi".
		editor.onEmojiconBackspaceClicked(null);
		assertEquals("Hi", input.getText().toString());

		Fragment emojiPanel = editor.getSupportFragmentManager().findFragmentById(R.id.emojicons);
		((CheckBox) editor.findViewById(R.id.use_system_default)).setChecked(true);
		// Idling lets the fragment transaction commit. After that, the input's mUseSystemDefault
		// is true and the emoji panel is a new fragment instance.
		Host.idle();
		assertTrue((Boolean) ReflectionHelpers.getField(input, "mUseSystemDefault"));
		assertNotSame(emojiPanel, editor.getSupportFragmentManager().findFragmentById(R.id.emojicons));

		// Cancel hides both the panel and the message layout and leaves messageText null, even
		// though the input still holds "Hi".
		editor.findViewById(R.id.panelCancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, editor.textMsgLayout.getVisibility());
		assertNull(editor.messageText);

		editor.findViewById(R.id.addTextBtn).performClick();
		// Done copies the input's "Hi", which was kept after the cancel, into txtStringMsg and
		// messageText.
		editor.findViewById(R.id.panelDone).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, editor.textMsgLayout.getVisibility());
		assertEquals("Hi", ((TextView) editor.findViewById(R.id.txtStringMsg)).getText().toString());
		assertEquals("Hi", editor.messageText);
	}

	@Test
	public void theMessageFollowsTheFinger() {
		// The finger goes down at (100, 100) and moves to (150, 130). The margins end at 50 and
		// 30, the move's offset from the down point.
		editor.textMsgLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		editor.textMsgLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 130, 0));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editor.textMsgLayout.getLayoutParams();
		assertEquals(50, params.leftMargin);
		assertEquals(30, params.topMargin);
	}

	@Test
	public void previewPlaysTheChosenTrackUntilTappedAgain() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener records each new MediaPlayer in order, so get(0) belongs to the first
		// preview and get(1) to the third tap.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		editor.findViewById(R.id.playpreview).performClick();
		assertEquals(View.GONE, editor.findViewById(R.id.imagesList).getVisibility());
		assertEquals(View.VISIBLE, editor.slider.getVisibility());
		assertEquals(View.VISIBLE, editor.msgLayout.getVisibility());
		MediaPlayer bundled = players.get(0);
		// Host.asset builds the data source from the asset's descriptor, so this checks that track
		// 0 is opened from assets, looping.
		assertEquals(Host.asset(CommonAssets.audioFiles[0]), shadowOf(bundled).getDataSource());
		assertTrue(bundled.isPlaying() && bundled.isLooping());

		editor.findViewById(R.id.playpreview).performClick();
		// The second tap releases the player (END) and brings the grid back in place of the
		// slider.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bundled).getState());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imagesList).getVisibility());
		assertEquals(View.GONE, editor.slider.getVisibility());

		editor.pickedFromGallery = true;
		// galleryAudioPath is private. Setting it by reflection skips the media store pick.
		ReflectionHelpers.setField(editor, "galleryAudioPath", "/music/7.mp3");
		editor.findViewById(R.id.playpreview).performClick();
		assertEquals(DataSource.toDataSource("/music/7.mp3"), shadowOf(players.get(1)).getDataSource());
	}

	@Test
	public void aTrackThatFailsToPrepareIsReleasedAndThePreviewStillToggles() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The shadow throws IOException when this path is set as the data source. The preview
		// still shows the slider and the failed player ends released.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/music/gone.mp3"), new IOException("gone"));
		editor.pickedFromGallery = true;
		ReflectionHelpers.setField(editor, "galleryAudioPath", "/music/gone.mp3");
		editor.findViewById(R.id.playpreview).performClick();
		assertEquals(View.VISIBLE, editor.slider.getVisibility());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		editor.findViewById(R.id.playpreview).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imagesList).getVisibility());
	}

	@Test
	public void backBeforeSavingAndYesSavesAndCloses() {
		editor.onBackPressed();
		// "Yes" in the back dialog saves the row and finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		assertTrue(new AlbumDatabase(editor).hasAlbumName("party"));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backBeforeSavingAndNoDeletesTheAlbumFolder() {
		editor.onBackPressed();
		// "No" deletes the album folder, writes no row, and finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
		assertFalse(editor.albumDir.exists());
		assertFalse(new AlbumDatabase(editor).hasAlbumName("party"));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backAfterSavingStopsThePreviewAndCloses() {
		editor.findViewById(R.id.playpreview).performClick();
		editor.findViewById(R.id.save).performClick();
		// previewPlayer is private. After a save, back shows no dialog, releases the preview
		// player, and finishes.
		MediaPlayer preview = ReflectionHelpers.getField(editor, "previewPlayer");
		editor.onBackPressed();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
		assertTrue(editor.isFinishing());
	}
}
