/*
 * Shows a dialog that the user cannot cancel, with two choices, and each closes it. "Cancel" only
 * dismisses, while "okay" first opens the game's store page through MainActivity. On any dismiss
 * the listener passed to createDialog is called.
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

public class GameNotFoundDialog extends DialogFragment {

    private OnFinishListener listener;
    /**
     * The listener lives only in a field, so a copy rebuilt without createDialog has none and
     * onDismiss does nothing.
     */
    public static GameNotFoundDialog createDialog(OnFinishListener listener){
        GameNotFoundDialog instance = new GameNotFoundDialog();
        instance.listener = listener;


        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        if(context==null){
            return super.onCreateDialog(savedInstanceState);
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_game_not_found,null,false);

        dialogView.findViewById(R.id.cancelTv).setOnClickListener(v -> {
            dismiss();
        });
        dialogView.findViewById(R.id.okayTv).setOnClickListener(v -> {
            // Uses the context captured when the dialog was built, not a fresh getContext() at tap
            // time.
            MainActivity.openGameStore(context);
            dismiss();
        });
        return new AlertDialog.Builder(context).setView(dialogView).setCancelable(false).show();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Called the same way after either button, so the caller cannot tell which one was
        // pressed.
        if(listener!=null){
            listener.onFinish();
        }
    }


    public interface OnFinishListener{
        void onFinish();
    }
}
