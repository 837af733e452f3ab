package com.bralazo.birthday.videomusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	private File pictures;
	private MasterActivity editor;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		editor = Host.editor("party", photo("a"), photo("b"), photo("c"));
	}

	private String photo(String name) throws Exception {
		return Host.photo(new File(pictures, name + ".jpg"), 60, 40).getPath();
	}

	private String[] albumFiles() {
		String[] names = editor.albumDir.list();
		Arrays.sort(names);
		return names;
	}

	private GridView grid() {
		GridView grid = (GridView) editor.findViewById(R.id.imagesList);
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 320, 2000);
		return grid;
	}

	@Test
	public void addedPhotosContinueTheNumberingAndJoinTheGridAndSlider() throws Exception {
		editor.findViewById(R.id.addImage).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.getAction());
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("all_path", new String[] { photo("d") }));
		Host.idle();

		assertEquals(4, grid().getAdapter().getCount());
		assertEquals(new File(editor.albumDir, "image4.jpg").getPath(), editor.imagePaths.get(3));
		assertArrayEquals(new String[] { "image1.jpg", "image2.jpg", "image3.jpg", "image4.jpg" },
				albumFiles());
		assertEquals(4, editor.slider.getPagerIndicator().getChildCount());
	}

	@Test
	public void removingAPhotoDeletesItsFileButKeepsTheLastOne() {
		GridView grid = grid();
		grid.getChildAt(1).findViewById(R.id.btn_close).performClick();
		assertArrayEquals(new String[] { "image1.jpg", "image3.jpg" }, albumFiles());
		assertEquals(2, editor.slider.getPagerIndicator().getChildCount());

		grid().getChildAt(0).findViewById(R.id.btn_close).performClick();
		grid().getChildAt(0).findViewById(R.id.btn_close).performClick();
		assertEquals(1, editor.imagePaths.size());
		assertTrue(new File(editor.imagePaths.get(0)).exists());
	}

	@Test
	public void tappingASlideHidesTheOptionsAndToastsItsPath() {
		editor.findViewById(R.id.audio).performClick();
		assertEquals(View.VISIBLE, editor.optionsList.getVisibility());
		editor.slider.getCurrentSlider().getView().performClick();
		assertEquals(View.GONE, editor.optionsList.getVisibility());
		assertEquals("file://" + ShadowToast.getTextOfLatestToast(), editor.slider.getCurrentSlider().getUrl());
	}
}
