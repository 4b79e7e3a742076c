package com.prisabex.addon_mod_master_mcpe.fragments;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prisabex.addon_mod_master_mcpe.utils.IMainManager;

/**
 * Screens hosted by MainActivity. mainManager is the hosting activity once attached.
 */
public class BaseFragment extends Fragment {

    protected IMainManager mainManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainManager = (IMainManager) context;
    }
}
