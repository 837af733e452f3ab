package com.bralazo.birthday.videomusic;

/**
 * Names of the bundled tracks under assets/, in the order of R.array.musicArray.
 */
public final class CommonAssets {

	/**
	 * Indexed by MasterActivity.selectedPosition for the preview and the saved album.
	 */
	public static final String[] audioFiles = { "track1.wav", "track2.wav" };

	/**
	 * The same tracks; ViewSlides plays musicFiles[1] when no album matches.
	 */
	public static final String[] musicFiles = audioFiles;
}
