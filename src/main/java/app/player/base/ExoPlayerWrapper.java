package app.player.base;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import app.player.util.MainThread;

import common.helper.AppHelper;

import d.d.a.a.b0;
import d.d.a.a.e1.c0;
import d.d.a.a.e1.d0;
import d.d.a.a.e1.t;
import d.d.a.a.g1.h_2;
import d.d.a.a.i0;
import d.d.a.a.i1.p;
import d.d.a.a.j1.a0;
import d.d.a.a.l0;
import d.d.a.a.r0;
import d.d.a.a.s;
import d.d.a.a.s0;
import d.d.a.a.v;
import d.d.a.a.v0.a;
import d.d.a.a.w;
import d.d.a.a.y;

/**
 * Player backed by r0. Engine callbacks are re-posted through MainThread.run before they reach the
 * BasePlayer listeners.
 */
public class ExoPlayerWrapper extends BasePlayer
{
	public r0 exoPlayer;
	public t trackSelector;
	public PlayerEventListener eventListener;
	public VideoSizeListener videoSizeListener;
	public boolean initialized = false;
	/**
	 * Only the step from 1 to 2 happens in this class, on the first ready state.
	 */
	public int playState = 0;

	public ExoPlayerWrapper(Context context)
	{
		super(context);

		v renderersFactory = new v(context);
		d.d.a.a.g1.c_2 trackSelectorFactory = new d.d.a.a.g1.c_2(context);
		d.d.a.a.t loadControl = new d.d.a.a.t();
		p bandwidthMeter = p.k(context);
		Looper looper = a0.D();
		a analyticsCollector = new a(d.d.a.a.j1.e_2.a);
		d.d.a.a.j1.e_2 clock = d.d.a.a.j1.e_2.a;
		AppHelper.s(!false);
		exoPlayer = new r0(context, renderersFactory, trackSelectorFactory, loadControl, bandwidthMeter, analyticsCollector, clock, looper);
	}

	@Override
	public long getCurrentPosition()
	{
		long position;

		r0 player = exoPlayer;
		player.t();

		y playerImpl = player.c_4;
		// Position comes from one of two sources. When n() is true it is derived from the current
		// period id. Otherwise it comes from the current timeline entry.
		if (playerImpl.n())
		{
			i0 playbackInfo = playerImpl.t;
			t.a periodId = playbackInfo.b;
			playbackInfo.a.f(periodId.a, playerImpl.h);
			position = s.b(playerImpl.h.a(periodId.b, periodId.c));
		} else
		{
			s0 timeline = playerImpl.g();
			// an empty timeline has no known time
			position = timeline.n() ? -9223372036854775807L : s.b(timeline.k(playerImpl.h(), playerImpl.a_4).l);
		}

		return position;
	}

	public class PlayerEventListener implements l0.a
	{
		@Override
		public void f(boolean playWhenReady, int playbackState)
		{
			// Logs every state change, including the ones that notify nobody.
			Log.i("ExoPlayerImpl", "onPlayerStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);

			// notify only once, on the first ready state after preparing
			if (playbackState == 3 && playState == 1)
			{
				final BasePlayer player = ExoPlayerWrapper.this;
				MainThread.run(() ->
				{
					player.notifyCompletion();
				});
				// Set after posting, so any later ready state finds 2 and posts nothing.
				playState = 2;
			}
		}

		@Override
		public void l(w error)
		{
			final BasePlayer player = ExoPlayerWrapper.this;
			final int errorCode = error.a;
			// The error must have a cause, or this line throws before anything is posted. The
			// values are read here, outside the posted task.
			final String reason = error.getCause().getMessage();
			MainThread.run(() ->
			{
				player.reportError(errorCode, reason);
			});
		}

		@Override
		public void z(boolean isPlaying)
		{
			Log.i("ExoPlayerImpl", "onIsPlayingChanged isPlaying=" + isPlaying);
		}

		@Override
		public void s(d0 trackGroups, h_2 trackSelections)
		{
			for (int i = 0; i < trackGroups.a; i++)
			{
				c0 trackGroup = trackGroups.b[i];
				for (int j = 0; j < trackGroup.a; j++)
				{
					b0 format = trackGroup.b[j];
					// Builds one log line per format across all track groups. A null entry logs as
					// "null".
					StringBuilder stringBuilder = new StringBuilder();
					if (format == null)
					{
						stringBuilder.append("null");
					} else
					{
						stringBuilder.append("id");
						stringBuilder.append('=');
						stringBuilder.append(format.a_4);
						stringBuilder.append(',').append(' ');
						stringBuilder.append("mimeType");
						stringBuilder.append('=');
						stringBuilder.append(format.i);

						// A value of -1 or null marks an unknown field, and that field is left out
						// of the line.
						if (format.e != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("bitrate");
							stringBuilder.append('=');
							stringBuilder.append(format.e);
						}

						if (format.f != null)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("codecs");
							stringBuilder.append('=');
							stringBuilder.append(format.f);
						}

						// Resolution appears only when both dimensions are known, for example
						// "res=1920x1080".
						if (format.n != -1 && format.o_2 != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("res");
							stringBuilder.append('=');
							stringBuilder.append(format.n);
							stringBuilder.append("x");
							stringBuilder.append(format.o_2);
						}

						if (format.p != -1.0F)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("fps");
							stringBuilder.append('=');
							stringBuilder.append(format.p);
						}

						if (format.v != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("channels");
							stringBuilder.append('=');
							stringBuilder.append(format.v);
						}

						if (format.w != -1)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("sample_rate");
							stringBuilder.append('=');
							stringBuilder.append(format.w);
						}

						if (format.A != null)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("language");
							stringBuilder.append('=');
							stringBuilder.append(format.A);
						}

						if (format.b != null)
						{
							stringBuilder.append(',').append(' ');
							stringBuilder.append("label");
							stringBuilder.append('=');
							stringBuilder.append(format.b);
						}
					}
					Log.w("ExoPlayerImpl", "onTracksChanged format=" + stringBuilder.toString());
				}
			}
		}
	}

	public class VideoSizeListener implements d.d.a.a.k1.s
	{
		@Override
		public void a(final int width, final int height, final int rotation, final float pixelWidthHeightRatio)
		{
			final BasePlayer player = ExoPlayerWrapper.this;
			MainThread.run(() ->
			{
				// The pixel ratio is passed as widthScale, with heightScale fixed at 1.0.
				player.onVideoSizeChanged(width, height, rotation, pixelWidthHeightRatio, 1.0f);
			});
		}

		@Override
		public void b()
		{

		}

		@Override
		public void v(int width, int height)
		{

		}
	}
}
