package rah.video.newalbum;

/**
 * The chosen music file and the start and stop of its selected slice, in ms.
 */
public class VideoPlayerState {

	private String filename;
	private int start;
	private int stop;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}
}
