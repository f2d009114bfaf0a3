/*
 * Holds the player state that does not depend on an engine and fans engine events out to optional
 * callbacks. Each report method checks its listener for null and does nothing when none is set.
 * The constructor keeps the application context rather than the caller's, and builds a CacheHelper
 * bound to this player, so every subclass starts with a ready cache listener.
 */
package app.player.base;

import android.content.Context;
import android.text.TextUtils;

import app.cache.CacheHelper;
import app.player.CompletionCallback;
import app.player.ErrorCallback;
import app.player.ProgressCallback;
import app.player.SizeCallback;
import app.player.model.PlayerFlags;

import java.util.Map;

public abstract class BasePlayer
{

	public Context appContext;
	public PlayerFlags flags;
	public CacheHelper cacheHelper;
	public boolean released = false;
	public CompletionCallback completionListener;
	public SizeCallback sizeListener;
	public ErrorCallback errorListener;
	public ProgressCallback progressListener;


	public BasePlayer(Context context)
	{
		this.appContext = context.getApplicationContext();
		this.cacheHelper = new CacheHelper(this);
	}

	public abstract long getDuration();

	public void reportError(int what, String description)
	{
		if (errorListener != null)
		{
			errorListener.reportError(what, description);
		}
	}

	public void notifyCompletion()
	{
		if (completionListener != null)
		{
			completionListener.onCompletion();
		}
	}

	/**
	 * Every message reaches progressListener first. Message 2 then also clears flags.active, which
	 * makes ExoPlayerWrapper's cache reporter stop at its next run. For this to work, flags must
	 * be set before message 2 arrives.
	 */
	public void dispatchMessage(int msg, Map<String, Object> map)
	{
		if (progressListener != null)
		{
			progressListener.onMessage(msg, map);
		}

		switch (msg)
		{
			case 4:
			case 5:
			{
				if (map != null)
				{
					String percent = "percent";
					if (!TextUtils.isEmpty(percent))
					{
						Object value = map.get(percent);
						if (value instanceof Float)
						{
							float val = (float) (Float) value;
						}
					}
				}
			}
			break;
			case 2:
				flags.active = false;
				break;
		}
	}

	/**
	 * Only width and height reach the listener; rotation and both scale factors stop here.
	 */
	public void onVideoSizeChanged(int width, int height, int rotation, float widthScale, float heightScale)
	{
		if (sizeListener != null)
		{
			sizeListener.onVideoSizeChanged(width, height);
		}
	}
}
