/*
 * Fragment with no view setup of its own; BaseFragment inflates fragment_blank through
 * getLayoutId.
 */
package com.cybelio.iodomn.translate.fragment;

import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.base.BaseFragment;

import java.util.HashMap;

public final class BlankFragment extends BaseFragment {
    /**
     * Nothing in this class assigns it, so clearViewCache skips it while it is null.
     */
    private HashMap viewCache;

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blank;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * The cache is cleared after the base class has torn down the view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
