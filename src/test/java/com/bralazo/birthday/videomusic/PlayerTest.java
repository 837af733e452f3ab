/*
 * Opens ViewSlides with the "position" and "albumName" extras the launcher sends. It checks that
 * the album's slides, transition, track and message are loaded, and that defaults are used when
 * the row, the folder or the track is missing. The tests also follow the player through pause,
 * resume and destroy. Host.setUp gives ShadowMediaPlayer its media info and asset descriptor
 * handling before each test.
 */
package com.bralazo.birthday.videomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.AccordionTransformer;
import com.daimajia.slider.library.Transformers.CubeInTransformer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	private ViewSlides play(String albumName) {
		Intent intent = new Intent().putExtra("position", 0).putExtra("albumName", albumName);
		return Robolectric.buildActivity(ViewSlides.class, intent).setup().get();
	}

	/** Saves the story "party" with a track from the device. */
	private static void saveDeviceTrack(String path) {
		Album album = new Album();
		album.setAlbumName("party");
		album.setAudioPath(path);
		// isBrowsedAudio 1 makes the player treat audioPath as a device file path rather than an
		// asset name.
		album.setIsBrowsedAudio(1);
		new AlbumDatabase(RuntimeEnvironment.getApplication()).insertAlbum(album);
	}

	@Test
	public void aSavedStoryPlaysItsSlidesTransitionTrackAndMessage() throws Exception {
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		MasterActivity editor = Host.editor("party", Host.photo(new File(pictures, "a.jpg"), 60, 40).getPath(),
				Host.photo(new File(pictures, "b.jpg"), 60, 40).getPath());
		// selectedPosition is static. Set after the editor opens, it picks audioFiles[1] for the
		// save.
		MasterActivity.selectedPosition = 1;
		editor.transitionIndex = SliderLayout.Transformer.CubeIn.ordinal();
		editor.messageText = "Hi";
		editor.findViewById(R.id.save).performClick();

		ViewSlides story = play("party");
		// Two photos give two indicator dots.
		assertEquals(2, story.slider.getPagerIndicator().getChildCount());
		assertTrue(Host.transformer(story.slider) instanceof CubeInTransformer);
		ShadowMediaPlayer track = shadowOf(story.mediaPlayer);
		assertEquals(Host.asset(CommonAssets.audioFiles[1]), track.getDataSource());
		assertTrue(story.mediaPlayer.isPlaying() && story.mediaPlayer.isLooping());
		assertEquals(View.VISIBLE, story.findViewById(R.id.textMsgLayout).getVisibility());
		assertEquals("Hi", ((TextView) story.findViewById(R.id.txtStringMsg)).getText().toString());

		story.onBackPressed();
		// Back releases the player and nulls the field. The shadow kept in track still reports
		// END.
		assertNull(story.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, track.getState());
	}

	@Test
	public void aSavedDeviceTrackPlaysFromItsPath() {
		saveDeviceTrack("/music/song.mp3");
		// The album folder exists but holds no photos. The row has no message, so the message
		// layout stays hidden.
		new File(Environment.getExternalStorageDirectory(), "videomusic/Albums/party").mkdirs();

		ViewSlides story = play("party");
		assertEquals(DataSource.toDataSource("/music/song.mp3"), shadowOf(story.mediaPlayer).getDataSource());
		assertEquals(View.GONE, story.findViewById(R.id.textMsgLayout).getVisibility());
	}

	@Test
	public void aStoryWhoseFolderAndTrackAreGoneStillOpens() {
		saveDeviceTrack("/music/gone.mp3");
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Setting this path as the data source throws. The player is still released and the
		// activity opens with no slides, and back finishes it.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/music/gone.mp3"), new IOException("gone"));

		ViewSlides story = play("party");
		assertEquals(0, story.slider.getPagerIndicator().getChildCount());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		story.onBackPressed();
		assertTrue(story.isFinishing());
	}

	@Test
	public void leavingPausesTheTrackAndClosingReleasesIt() {
		ActivityController<ViewSlides> story = Robolectric.buildActivity(ViewSlides.class,
				new Intent().putExtra("position", 0).putExtra("albumName", "missing")).setup();
		MediaPlayer track = story.get().mediaPlayer;
		// Pausing stops playback and resuming restarts it. Destroying the activity leaves the
		// player released.
		story.pause();
		assertFalse(track.isPlaying());
		story.resume();
		assertTrue(track.isPlaying());
		story.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
	}

	@Test
	public void anUnknownAlbumFallsBackToTheDefaults() throws Exception {
		// With no row for "missing", the player shows no slides, uses AccordionTransformer, and
		// plays musicFiles[1] from assets.
		ViewSlides story = play("missing");
		assertEquals(0, story.slider.getPagerIndicator().getChildCount());
		assertTrue(Host.transformer(story.slider) instanceof AccordionTransformer);
		assertEquals(Host.asset(CommonAssets.musicFiles[1]), shadowOf(story.mediaPlayer).getDataSource());
		assertTrue(story.mediaPlayer.isPlaying());
	}
}
