/*
 * Runnable that clears Glide's disk cache for the given context. Glide requires this call off the
 * main thread.
 */
package app.download;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideCacheClearer implements Runnable {
    public final Context context;

    public GlideCacheClearer(Context context) {
        this.context = context;
    }

    @Override public void run() {
        Glide.get(this.context).clearDiskCache();
    }
}
