package com.bralazo.birthday.videomusic;

/**
 * Plain holder for one row of table_album; the fields follow the table's columns.
 */
public final class Album {

	private String albumId;
	private String albumName;
	private String audioPath;
	/**
	 * An int handed to the slider as a transformer choice, not a name string.
	 */
	private int translatorName;
	/**
	 * 1 marks audioPath as a filesystem path, and any other value marks it as an asset name, as
	 * ViewSlides reads it.
	 */
	private int isBrowsedAudio;
	/**
	 * May be null; ViewSlides shows the message panel only when it is non-null.
	 */
	private String textMsg;



	/**
	 * @return the textMsg
	 */
	public final String getTextMsg() {
		return textMsg;
	}

	/**
	 * @param textMsg
	 *            the textMsg to set
	 */
	public final void setTextMsg(String textMsg) {
		this.textMsg = textMsg;
	}

	/**
	 * @return the isBrowsedAudio
	 */
	public final int getIsBrowsedAudio() {
		return isBrowsedAudio;
	}

	/**
	 * @param isBrowsedAudio
	 *            the isBrowsedAudio to set
	 */
	public final void setIsBrowsedAudio(int isBrowsedAudio) {
		this.isBrowsedAudio = isBrowsedAudio;
	}

	/**
	 * @return the albumId
	 */
	public final String getAlbumId() {
		return albumId;
	}

	/**
	 * @param albumId
	 *            the albumId to set
	 */
	public final void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	/**
	 * @return the albumName
	 */
	public final String getAlbumName() {
		return albumName;
	}

	/**
	 * @param albumName
	 *            the albumName to set
	 */
	public final void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	/**
	 * @return the audioPath
	 */
	public final String getAudioPath() {
		return audioPath;
	}

	/**
	 * @param audioPath
	 *            the audioPath to set
	 */
	public final void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	/**
	 * @return the translatorName
	 */
	public final int getTranslatorName() {
		return translatorName;
	}

	/**
	 * @param translatorName
	 *            the translatorName to set
	 */
	public final void setTranslatorName(int translatorName) {
		this.translatorName = translatorName;
	}

}
