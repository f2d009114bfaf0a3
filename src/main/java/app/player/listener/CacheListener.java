package app.player.listener;

import app.player.cache.CacheProgress;

/**
 * The states of a video's download into the cache.
 */
public interface CacheListener {
    void onCacheStarted(CacheProgress progress);

    void onCacheProgress(CacheProgress progress);

    void onCacheCompleted(CacheProgress progress);

    void onCacheStopped(CacheProgress progress);

    void onCacheFailed(CacheProgress progress, int errorCode);
}
