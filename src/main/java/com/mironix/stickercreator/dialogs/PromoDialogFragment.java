/*
 * Builds a dialog offering the premium version. Accepting calls the callback set through
 * setCallback, and cancelling only dismisses the dialog.
 */
package com.mironix.stickercreator.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.mironix.stickercreator.R;
import com.mironix.stickercreator.listeners.CompletionCallback;

/**
 * Offers the premium version; accepting calls the callback, declining only closes the dialog.
 */
public class PromoDialogFragment extends DialogFragment {

    /**
     * May be left unset; accepting then does nothing but close the dialog.
     */
    private CompletionCallback callback;

    public void setCallback(CompletionCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pro_version)
                .setMessage(R.string.promo_explain)
                .setPositiveButton(R.string.aceptar, (dialog, which) -> {
                    if (callback != null) {
                        callback.onComplete();
                    }
                })
                .setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
