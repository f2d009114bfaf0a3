/*
 * Calls lazyLoad when the first view is created while the fragment is visible. After that view
 * exists, it calls lazyLoad again on visibility changes. dataLoaded records whether the last call
 * came from a visible state, and onDestroy resets the flags.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {
    public View cachedView;
    public boolean dataLoaded;
    public boolean firstLoad = true;
    public boolean resumeNeeded = true;

    /**
     * 需要去真正加载数据的方法
     */
    public void lazyLoad() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        firstLoad = true;
        resumeNeeded = true;
        dataLoaded = false;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This class never clears cachedView, so only the first created view can trigger this
        // load.
        if (cachedView == null) {
            cachedView = view;
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    firstLoad = false;
                }
                lazyLoad();
                dataLoaded = true;
            }
        }
    }


    // 可见时加载数据；变为不可见时若之前已加载则再调用一次
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until a view exists, hint changes reach only the Fragment base, and no load happens.
        if (cachedView == null) {
            return;
        }
        if (firstLoad && isVisibleToUser) {
            firstLoad = false;
        }
        if (isVisibleToUser) {
            dataLoaded = true;
            lazyLoad();
        } else {
            if (dataLoaded) {
                dataLoaded = false;
                lazyLoad();
            }
        }
    }
}
