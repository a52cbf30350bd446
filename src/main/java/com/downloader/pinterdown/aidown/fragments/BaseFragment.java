/*
 * Common base for fragments that keeps the host activity and its PreferencesManager from the
 * moment of attach.
 */
package com.downloader.pinterdown.aidown.fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.downloader.pinterdown.aidown.activities.BaseActivity;
import com.downloader.pinterdown.aidown.managers.PreferencesManager;

public class BaseFragment extends Fragment {
    public PreferencesManager mPreferencesManager;
    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires every host to be a BaseActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) context;
        mPreferencesManager = PreferencesManager.getInstance(mActivity);
    }

}
