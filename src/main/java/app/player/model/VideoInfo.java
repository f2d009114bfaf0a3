/*
 * A plain mutable holder for a video's path, timestamp, duration, dimensions, and looping and
 * muted switches, all set by the constructor.
 */
package app.player.model;

public class VideoInfo
{
	public String path;
	public long timestamp;
	public long duration;
	public int width;
	public int height;
	public boolean looping;
	public boolean muted;

	public VideoInfo(long timestamp, long duration, String path, int width, int height, boolean looping, int scalingMode, boolean muted)
	{
		this.timestamp = timestamp;
		this.duration = duration;
		this.path = path;
		this.width = width;
		this.height = height;
		this.looping = looping;
		this.muted = muted;
	}
}
