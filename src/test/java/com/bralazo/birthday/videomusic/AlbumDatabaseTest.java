/*
 * Runs AlbumDatabase on Robolectric's application database. setUp inserts one album with id "5"
 * and name "party" before each test. The tests check lookups by id and by name, with misses giving
 * null or false, as well as deletion, an upgrade that empties the table, and
 * MasterActivity.deleteRecursively on a nested folder.
 */
package com.bralazo.birthday.videomusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumDatabaseTest {

	private AlbumDatabase albums;
	private Album album;

	@Before
	public void setUp() {
		albums = new AlbumDatabase(RuntimeEnvironment.getApplication());
		album = new Album();
		album.setAlbumId("5");
		album.setAlbumName("party");
		album.setTranslatorName(3);
		album.setAudioPath("track2.wav");
		album.setTextMsg("Hi");
		albums.insertAlbum(album);
	}

	@Test
	public void albumsAreFoundByIdAndNameAndDeleted() {
		Album byId = albums.getAlbumById(5);
		assertEquals("party", byId.getAlbumName());
		assertEquals(3, byId.getTranslatorName());
		assertEquals("track2.wav", byId.getAudioPath());
		// isBrowsedAudio is never set in setUp, so 0 is what a row stores without it.
		assertEquals(0, byId.getIsBrowsedAudio());
		assertEquals("Hi", byId.getTextMsg());
		assertEquals("5", albums.getAlbumByName("party").getAlbumId());
		assertTrue(albums.hasAlbumId("5"));
		assertTrue(albums.hasAlbumName("party"));

		assertNull(albums.getAlbumById(6));
		assertNull(albums.getAlbumByName("other"));
		assertFalse(albums.hasAlbumId("6"));
		assertFalse(albums.hasAlbumName("other"));

		albums.deleteAlbum(album);
		assertFalse(albums.hasAlbumId("5"));
	}

	@Test
	public void anUpgradeDropsAndRecreatesTheTable() {
		// Calling onUpgrade from 1 to 2 removes the saved row. The reinsert then shows the table
		// exists again with the same columns.
		albums.onUpgrade(albums.getWritableDatabase(), 1, 2);
		assertFalse(albums.hasAlbumName("party"));
		albums.insertAlbum(album);
		assertTrue(albums.hasAlbumName("party"));
	}

	@Test
	public void deleteRecursivelyRemovesANestedFolder() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album");
		// The tree has an empty subfolder, a loose file, and a subfolder holding a file.
		// File.delete fails on a non-empty folder, so the top folder is gone only if every level
		// is emptied first.
		new File(folder, "empty").mkdirs();
		new File(folder, "inner").mkdirs();
		new File(folder, "image1.jpg").createNewFile();
		new File(folder, "inner/image2.jpg").createNewFile();
		MasterActivity.deleteRecursively(folder);
		assertFalse(folder.exists());
	}
}
