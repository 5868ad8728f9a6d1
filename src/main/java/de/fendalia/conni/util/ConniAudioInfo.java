/*
 * Mutable pair of a raw sound resource name and the delay in milliseconds that playSoundList
 * passes to startSound.
 */
package de.fendalia.conni.util;

public class ConniAudioInfo {

	private String fileName;
	/**
	 * Delay counted from the playSoundList call, not from the previous entry.
	 */
	private int startTimeMillis;

	public ConniAudioInfo(String fileName, int startTimeMillis) {
		super();
		this.fileName = fileName;
		this.startTimeMillis = startTimeMillis;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getStartTimeMillis() {
		return startTimeMillis;
	}

	public void setStartTimeMillis(int startTimeMillis) {
		this.startTimeMillis = startTimeMillis;
	}
}
