/*
 * Shows a dialog that asks the user's age and closes only through its OK button. A picker runs
 * from 10 to 80 and starts at 16. Its listener keeps the picked value in selectedAge, and OK saves
 * that value through UserManager and clears the first-run flag. One line of text holds two
 * clickable spans. The first pushes the privacy policy screen on the host MainActivity, and the
 * second opens the terms through a static MainActivity helper.
 */
package com.prisabex.addon_mod_master_mcpe.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.fragments.PrivacyPolicyFragment;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

public class AskAgeDialog extends DialogFragment {
    /**
     * Matches the picker's starting value, so pressing OK without moving the picker saves 16.
     */
    int selectedAge = 16;
    MainActivity activity;

    public AskAgeDialog(MainActivity activity){
        this.activity = activity;
    }

    /** Used when the fragment manager builds the dialog again, e.g. after a rotation. */
    public AskAgeDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        // Without a context the base dialog is returned bare, with no layout, picker or listeners
        // set up.
        if(context==null){
            return super.onCreateDialog(savedInstanceState);
        }
        // The links act on the activity that shows the dialog now.
        activity = (MainActivity) getActivity();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.ask_age_dialog,null,false);
        NumberPicker np = dialogView.findViewById(R.id.numberPicker);
        np.setMaxValue(80);
        np.setMinValue(10);
        np.setValue(16);


        np.setOnValueChangedListener((picker, oldVal, newVal) -> {
            selectedAge = newVal;
        });

        dialogView.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The instance is not kept; getInstance is called with the current context before
                // the static UserManager calls, as everywhere in these files.
                UserManager.getInstance(getContext());
                UserManager.saveUserAge(selectedAge);
                // Clearing this flag stops FrontPage from showing this dialog again on later
                // views.
                UserManager.setFirstTime(false);
                dismiss();
            }
        });


        TextView privacyTextView = dialogView.findViewById(R.id.privacyTv);

        String pre = "I accept the Privacy Policy and User Agreement.";
        SpannableString ss = new SpannableString(pre);
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the policy as a new screen on the host activity; this dialog is not
                // dismissed by the tap.
                activity.addScreen(new PrivacyPolicyFragment());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link keeps the colour set by the base span but loses its underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                MainActivity.showTermsAndAgreement(activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The span bounds come from indexOf on pre: "Privacy Policy" starts at 13 and ends at 27.
        // If a phrase is missing from the sentence, indexOf gives -1 and setSpan throws.
        ss.setSpan(privacyPolicySpan,
                pre.indexOf("Privacy Policy"),
                pre.indexOf("Privacy Policy")+"Privacy Policy".length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // "User Agreement" starts at 32 and ends at 46, just before the final period.
        ss.setSpan(userAgreementSpan,
                pre.indexOf("User Agreement"),
                pre.indexOf("User Agreement")+"User Agreement".length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        privacyTextView.setText(ss);

        // LinkMovementMethod sends taps on the text to the ClickableSpans; the transparent
        // highlight hides the tap colour.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setHighlightColor(Color.TRANSPARENT);

        // With setCancelable(false), back presses and taps outside do not close the dialog. The
        // builder's show() displays the dialog and returns it.
        return new AlertDialog.Builder(context).setView(dialogView).setCancelable(false).show();
    }
}
