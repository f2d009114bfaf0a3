/*
 * Drives an ExoPlayer instance for a single source. setDataSource builds the source, prepareAsync
 * attaches and prepares it, and start and pause toggle playWhenReady. Engine events flow through
 * two inner listeners into BasePlayer's report methods. Each loading change restarts
 * cacheReporter, which polls the buffered share and feeds CacheHelper's listener. playState makes
 * the ready notice fire once per preparation. release detaches the listeners and sets released,
 * and cacheReporter checks that flag before it touches the engine.
 */
package app.player.base;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.player.cache.CacheProgress;
import app.player.util.MainThread;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.Map;

/**
 * Player backed by ExoPlayer's SimpleExoPlayer. Engine callbacks are re-posted through MainThread.run before they reach the
 * BasePlayer listeners.
 */
public class ExoPlayerWrapper extends BasePlayer
{
	public SimpleExoPlayer exoPlayer;
	public MediaSource mediaSource;
	public PlayerEventListener eventListener;
	public VideoSizeListener videoSizeListener;
	public boolean initialized = false;
	/**
	 * Preparation stage: 0 before prepareAsync, 1 once it starts, and 2 after the first ready
	 * state has been reported.
	 */
	public int playState = 0;

	public ExoPlayerWrapper(Context context)
	{
		super(context);

		// Both listeners are registered here, so engine callbacks can arrive as soon as
		// prepareAsync runs; release removes these same instances.
		exoPlayer = new SimpleExoPlayer.Builder(context).build();
		eventListener = new PlayerEventListener();
		videoSizeListener = new VideoSizeListener();
		exoPlayer.addListener(eventListener);
		exoPlayer.addVideoListener(videoSizeListener);
		initialized = true;
	}

	/**
	 * The video to play: a progressive file (mp4) at uri, fetched with the given request headers
	 * (may be null).
	 */
	public void setDataSource(Context context, Uri uri, Map<String, String> headers)
	{
		// Allowing cross-protocol redirects lets an http address redirect to https or back; the
		// HTTP factory refuses such hops by default.
		DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
		if (headers != null)
		{
			// The headers become default request properties, sent with every request this
			// factory's sources make. A null map leaves none set.
			http.setDefaultRequestProperties(headers);
		}
		// DefaultDataSourceFactory wraps the HTTP factory so that local URIs, such as file or
		// content ones, are readable too, while network URIs go to the HTTP factory.
		mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, http))
				.createMediaSource(MediaItem.fromUri(uri));
	}

	/**
	 * Loads the video from its start; the completion listener hears of the first ready state.
	 */
	public void prepareAsync()
	{
		// This is set before prepare so that the next ready state counts as the end of
		// preparation. Calling prepareAsync again re-arms the one-time notice.
		playState = 1;
		// mediaSource must already have been built by setDataSource.
		exoPlayer.setMediaSource(mediaSource);
		exoPlayer.prepare();
	}

	public void start()
	{
		exoPlayer.setPlayWhenReady(true);
	}

	public void pause()
	{
		exoPlayer.setPlayWhenReady(false);
	}

	public void release()
	{
		// Dropping any pending cacheReporter post first stops it from running against a released
		// engine; the released flag, set last, is its second guard.
		MainThread.handler.removeCallbacks(cacheReporter);
		exoPlayer.removeListener(eventListener);
		exoPlayer.removeVideoListener(videoSizeListener);
		exoPlayer.release();
		released = true;
	}

	/**
	 * With the flags' cache on, reports how much of the video is loaded (ExoPlayer's buffered
	 * share) to the cache listener every half second while loading, and once complete.
	 */
	public Runnable cacheReporter = new Runnable()
	{
		@Override
		public void run()
		{
			// Ends the polling loop after release, while flags is unset, or once message 2 has
			// cleared flags.active.
			if (released || flags == null || !flags.active)
			{
				return;
			}
			// This is the buffered position as a share of duration, from 0 to 100. For example, 30
			// s buffered of a 120 s video gives 25, so a progress report goes out and, if the
			// engine is still loading, another poll follows in 500 ms.
			int percent = exoPlayer.getBufferedPercentage();
			CacheProgress progress = new CacheProgress(percent, exoPlayer.getBufferedPosition(), exoPlayer.getDuration());
			// At 100 the completion report replaces the progress report, and the loop ends without
			// reposting.
			if (percent >= 100)
			{
				cacheHelper.listener.onCacheCompleted(progress);
				return;
			}
			cacheHelper.listener.onCacheProgress(progress);
			// If loading has stopped short of 100, the loop ends here; the next onIsLoadingChanged
			// starts it again.
			if (exoPlayer.isLoading())
			{
				MainThread.handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	public long getDuration()
	{
		// An empty timeline has no known time: C.TIME_UNSET.
		return exoPlayer.getDuration();
	}

	public class PlayerEventListener implements Player.EventListener
	{
		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
		{
			Log.i("ExoPlayerImpl", "onPlayerStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);

			// notify only once, on the first ready state after preparing
			if (playbackState == 3 && playState == 1)
			{
				// State 3 is ExoPlayer's ready state. playState moves to 2 right after this, so
				// later ready states, such as one after a seek, skip this block.
				final BasePlayer player = ExoPlayerWrapper.this;
				MainThread.run(() ->
				{
					player.notifyCompletion();
				});
				playState = 2;
			}
		}

		@Override
		public void onPlayerError(ExoPlaybackException error)
		{
			final BasePlayer player = ExoPlayerWrapper.this;
			// error.type, the engine's error category, becomes the what code, and the description
			// is taken from the underlying cause's message.
			final int errorCode = error.type;
			final String reason = error.getCause().getMessage();
			MainThread.run(() ->
			{
				player.reportError(errorCode, reason);
			});
		}

		@Override
		public void onIsPlayingChanged(boolean isPlaying)
		{
			Log.i("ExoPlayerImpl", "onIsPlayingChanged isPlaying=" + isPlaying);
		}

		@Override
		public void onIsLoadingChanged(boolean isLoading)
		{
			// Removing before posting keeps at most one reporter queued, so each loading change,
			// whether it starts or stops loading, restarts a single polling loop.
			MainThread.handler.removeCallbacks(cacheReporter);
			MainThread.handler.post(cacheReporter);
		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
		{
			// Logs one warning per format in every track group. Fields the engine leaves unset (-1
			// for numbers, null for text) are left out, giving lines like id=1,
			// mimeType=video/avc, res=1280x720.
			for (int i = 0; i < trackGroups.length; i++)
			{
				TrackGroup trackGroup = trackGroups.get(i);
				for (int j = 0; j < trackGroup.length; j++)
				{
					Format format = trackGroup.getFormat(j);
					StringBuilder stringBuilder = new StringBuilder();
					if (format == null)
					{
						stringBuilder.append("null");
					} else
					{
						stringBuilder.append("id");
						stringBuilder.append('=');
						stringBuilder.append(format.id);
						stringBuilder.append(',').append(' ');
						stringBuilder.append("mimeType");
						stringBuilder.append('=');
						stringBuilder.append(format.sampleMimeType);

						if (format.bitrate != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("bitrate");
							stringBuilder.append('=');
							stringBuilder.append(format.bitrate);
						}

						if (format.codecs != null)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("codecs");
							stringBuilder.append('=');
							stringBuilder.append(format.codecs);
						}

						if (format.width != -1 && format.height != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("res");
							stringBuilder.append('=');
							stringBuilder.append(format.width);
							stringBuilder.append("x");
							stringBuilder.append(format.height);
						}

						if (format.frameRate != -1.0F)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("fps");
							stringBuilder.append('=');
							stringBuilder.append(format.frameRate);
						}

						if (format.channelCount != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("channels");
							stringBuilder.append('=');
							stringBuilder.append(format.channelCount);
						}

						if (format.sampleRate != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("sample_rate");
							stringBuilder.append('=');
							stringBuilder.append(format.sampleRate);
						}

						if (format.language != null)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("language");
							stringBuilder.append('=');
							stringBuilder.append(format.language);
						}

						if (format.label != null)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("label");
							stringBuilder.append('=');
							stringBuilder.append(format.label);
						}
					}
					Log.w("ExoPlayerImpl", "onTracksChanged format=" + stringBuilder.toString());
				}
			}
		}
	}

	public class VideoSizeListener implements VideoListener
	{
		@Override
		public void onVideoSizeChanged(final int width, final int height, final int rotation, final float pixelWidthHeightRatio)
		{
			final BasePlayer player = ExoPlayerWrapper.this;
			MainThread.run(() ->
			{
				// The engine's pixel width-to-height ratio is passed as widthScale, with
				// heightScale fixed at 1.
				player.onVideoSizeChanged(width, height, rotation, pixelWidthHeightRatio, 1.0f);
			});
		}

		@Override
		public void onRenderedFirstFrame()
		{

		}

		@Override
		public void onSurfaceSizeChanged(int width, int height)
		{

		}
	}
}
