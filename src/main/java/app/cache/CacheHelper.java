/*
 * Turns cache callbacks into player messages: progress becomes message 4 carrying percent and
 * cache_size, completion becomes message 5 with percent fixed at 100 and total_size, and each is
 * handed to MainThread.run for the owning player's dispatchMessage. Start, failure and stop
 * reports are dropped.
 */
package app.cache;

import app.player.base.BasePlayer;
import app.player.cache.CacheProgress;
import app.player.listener.CacheListener;
import app.player.util.MainThread;

import java.util.HashMap;
import java.util.Map;

public class CacheHelper
{
	public String cacheKey;
	public CacheListener listener = new CacheListener()
	{
		@Override
		public void onCacheCompleted(CacheProgress progress)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("percent", 100f);
			map.put("total_size", progress.totalSize);

			// Copying the field at call time means a later reassignment of player cannot redirect
			// a message that is already queued.
			final BasePlayer target = player;
			MainThread.run(() -> target.dispatchMessage(5, map));
		}

		@Override
		public void onCacheStarted(CacheProgress progress)
		{

		}

		@Override
		public void onCacheFailed(CacheProgress progress, int errorCode)
		{

		}

		@Override
		public void onCacheStopped(CacheProgress progress)
		{

		}

		@Override
		public void onCacheProgress(CacheProgress progress)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("percent", progress.percent);
			map.put("cache_size", progress.cacheSize);

			final BasePlayer target = player;
			MainThread.run(() -> target.dispatchMessage(4, map));
		}
	};
	public BasePlayer player;

	public CacheHelper(BasePlayer player)
	{
		this.player = player;
	}

}
