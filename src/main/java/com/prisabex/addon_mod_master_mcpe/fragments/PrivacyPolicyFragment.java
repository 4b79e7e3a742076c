/*
 * Shows the privacy policy layout with a close icon that asks mainManager to close this screen.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisabex.addon_mod_master_mcpe.R;

public class PrivacyPolicyFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All policy text comes from the layout; nothing is loaded at runtime.
        View view = inflater.inflate(R.layout.fragment_privacy_policy,container,false);
        view.findViewById(R.id.closeIv).setOnClickListener(v -> { mainManager.closeScreen(); });
        return view;
    }
}
