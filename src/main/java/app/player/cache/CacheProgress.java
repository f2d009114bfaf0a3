package app.player.cache;

/**
 * How much of a video is cached: percent (0 to 100), bytes cached and the whole size.
 */
public class CacheProgress {
    public float percent;
    public long cacheSize;
    public long totalSize;

    public CacheProgress(float percent, long cacheSize, long totalSize) {
        this.percent = percent;
        this.cacheSize = cacheSize;
        this.totalSize = totalSize;
    }
}
