package app.player;

import java.util.Map;

/**
 * Sees every message BasePlayer.dispatchMessage handles: 4 cache progress {percent Float,
 * cache_size}, 5 cache done {percent 100f, total_size}.
 */
public interface ProgressCallback {
    void onMessage(int msg, Map<String, Object> map);
}
