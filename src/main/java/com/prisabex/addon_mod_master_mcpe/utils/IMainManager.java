/*
 * BaseFragment casts its host context to this interface, so any activity hosting those fragments
 * must implement it or attaching throws ClassCastException.
 */
package com.prisabex.addon_mod_master_mcpe.utils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Screen navigation that MainActivity gives its fragments.
 */
public interface IMainManager {

    void addScreen(Fragment mFragment);

    void setScreen(Fragment mFragment);

    void closeScreen();

    void showDialog(DialogFragment mDialog, boolean isCancelable);
}
