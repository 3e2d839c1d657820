/*
 * Callbacks a host activity implements to receive MessageDialogFragment button presses, each with
 * the dialog's result code and user Bundle.
 */
package com.zenrofen.robotvoice;

import android.os.Bundle;

public interface MessageDialogListener {
    public void onPositiveClick(int resCode, Bundle args);
    public void onNeutralClick(int resCode, Bundle args);
    public void onNegativeClick(int resCode, Bundle args);
}
