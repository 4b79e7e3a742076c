/*
 * Shows a dialog that the user cannot cancel, with three choices, each of which closes it. "Nope"
 * saves the rate status "hide", "later" saves "show", and "sure" opens the store through
 * MainActivity without saving a status. Whichever way the dialog closes, onDismiss calls the
 * listener given to createDialog.
 */
package com.prisabex.addon_mod_master_mcpe.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

public class DownloadCompleteDialog extends DialogFragment {

    private OnFinishListener listener;

    /**
     * The listener is held in a field, not in the arguments, so a copy rebuilt by the fragment
     * manager has a null listener and onDismiss skips it.
     */
    public static DownloadCompleteDialog createDialog(OnFinishListener listener){
        DownloadCompleteDialog instance = new DownloadCompleteDialog();
        instance.listener = listener;

        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context the base dialog is returned with none of the buttons wired.
        if(context==null){
            return super.onCreateDialog(savedInstanceState);
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_download_complete,null,false);

        dialogView.findViewById(R.id.nopeTv).setOnClickListener(v -> {
            UserManager.getInstance(getContext());
            UserManager.saveRateStatus("hide");
            dismiss();
        });
        dialogView.findViewById(R.id.laterBtnLayout).setOnClickListener(v -> {
            UserManager.getInstance(getContext());
            UserManager.saveRateStatus("show");
            dismiss();
        });
        dialogView.findViewById(R.id.sureBtnLayout).setOnClickListener(v -> {
            // The store choice saves no rate status, so the stored status keeps whatever value it
            // had before.
            MainActivity.goToStore(getContext());
            dismiss();
        });

        return new AlertDialog.Builder(context).setView(dialogView).setCancelable(false).show();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismiss, from any of the three buttons.
        if(listener!=null){
            listener.onFinish();
        }
    }


    public interface OnFinishListener{
        void onFinish();
    }
}
