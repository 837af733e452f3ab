/*
 * Runs the launcher flow end to end. A blank title is refused. A titled create starts an intent
 * that resolves to MultiplePickActivity, and that picker's result for two checked photos is handed
 * back to the launcher. The MasterActivity it opens then copies both photos into
 * videomusic/Albums/party. After a save and a launcher pause and resume, the album is listed and
 * tapping it opens ViewSlides. Reusing the same title is then refused.
 */
package com.bralazo.birthday.videomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.luminous.pick.MultiplePickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void launcherPicksPhotosAndOpensTheEditor() throws Exception {
		File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
		Host.photo(new File(pictures, "a.jpg"), 60, 40);
		Host.photo(new File(pictures, "b.jpg"), 40, 60);
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity launcher = start.get();

		launcher.findViewById(R.id.create).performClick();
		// An empty title shows the toast and starts no activity.
		assertEquals("Enter a new album title", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(launcher).getNextStartedActivity());

		((EditText) launcher.findViewById(R.id.albumTitle)).setText("party");
		launcher.findViewById(R.id.create).performClick();
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		// The custom action resolves through the package manager, which only works if the picker
		// declares an intent filter for it.
		assertEquals(MultiplePickActivity.class.getName(),
				launcher.getPackageManager().resolveActivity(pick, 0).activityInfo.name);

		MultiplePickActivity picker = Robolectric.buildActivity(MultiplePickActivity.class, new Intent(pick)).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 of the picker layout is taken as the list and child 0 as the confirm button.
		// Checking rows 0 and 1 and then clicking returns both photos.
		ListView list = (ListView) layout.getChildAt(1);
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		layout.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		Intent story = shadowOf(launcher).getNextStartedActivity();
		assertEquals("party", story.getStringExtra("Album_title"));
		MasterActivity editor = Robolectric.buildActivity(MasterActivity.class, story).setup().get();
		// Idling lets the editor finish copying both photos before the folder's files are counted.
		Host.idle();
		File album = new File(Environment.getExternalStorageDirectory(), "videomusic/Albums/party");
		assertEquals(2, album.list().length);

		editor.findViewById(R.id.save).performClick();
		// onResume rebuilds the list, so the pause and resume are what make the saved album
		// appear.
		start.pause().resume();
		ListView albums = (ListView) launcher.findViewById(R.id.albums);
		assertEquals(1, albums.getCount());
		// A null view is enough because onItemClick uses only the position.
		albums.performItemClick(null, 0, 0);
		Intent play = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ViewSlides.class.getName(), play.getComponent().getClassName());
		assertEquals("party", play.getStringExtra("albumName"));

		// "party" now has a saved row, so the same title is refused.
		launcher.findViewById(R.id.create).performClick();
		assertEquals("Enter a new album title", ShadowToast.getTextOfLatestToast());
	}
}
