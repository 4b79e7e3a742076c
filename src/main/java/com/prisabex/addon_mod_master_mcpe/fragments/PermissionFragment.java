/*
 * Requests all-files access for the app. It hides the activity's shared ad container, and Continue
 * opens the system settings page for this app's package under request code 8. When that request
 * returns, it starts MainActivity and finishes the current activity. It extends Fragment directly,
 * so it has no mainManager.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;

public class PermissionFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission,container,false);

        MainActivity.adViewFrameLayout.setVisibility(View.GONE);

        view.findViewById(R.id.continueBtn).setOnClickListener(v -> {
            Intent allFilesPermissionIntent = new Intent();
            allFilesPermissionIntent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            if(getActivity() != null){
                // A package URI scopes the settings page to this app's own entry instead of the
                // list of all apps.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                allFilesPermissionIntent.setData(uri);
                // Request code 8 must match the check in onActivityResult, or the restart never
                // happens.
                startActivityForResult(allFilesPermissionIntent,8);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are not inspected, so leaving settings by any route, granted or not,
        // leads to the restart.
        if(requestCode == 8){
            Intent intent = new Intent(getContext(),MainActivity.class);
            startActivity(intent);

            if(getActivity() != null){
                getActivity().finish();
            }
        }
    }
}
