/*
 * Builds and shows a confirmation dialog when a row's delete button is tapped. The positive button
 * gets a ConfirmDeleteClickListener and the negative button a CancelDeleteClickListener. Both
 * reach back through this object's dialog, adapter and position fields, so those fields must stay
 * set while the dialog is open. Each tap replaces any earlier dialog and stretches the new one to
 * the display width.
 */
package com.arcsoft.adapter;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.perfect365yi.R;

final class DeleteDialogListener implements android.view.View.OnClickListener {

    final PollingListAdapter adapter;

    /**
     * Index into the adapter's pollingItems, fixed when getView creates this listener for the row.
     */
    int position;
    /** Delete Polling text dialog */
    Dialog dialog = null;

    DeleteDialogListener(PollingListAdapter adpater, int position) {
        this.adapter = adpater;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // A repeated tap dismisses and drops the earlier dialog first, so only one dialog is shown
        // at a time.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        dialog = new Dialog(adapter.activity, R.style.Dialog);
        View view = LayoutInflater.from(this.adapter.activity).inflate(
                R.layout.dialog_notitle_layout, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = (TextView) view.findViewById(R.id.dialogtext);
        text.setText(adapter.activity
                .getString(R.string.delelte_polling_dialog_text));
        Button closeButton = (Button) view.findViewById(R.id.positiveButton);
        closeButton.setText(adapter.activity
                .getString(R.string.dialog_positive));
        closeButton.setOnClickListener(new ConfirmDeleteClickListener(this));
        Button continueButton = (Button) view
                .findViewById(R.id.negativeButton);
        continueButton.setText(adapter.activity
                .getString(R.string.dialog_negative));
        continueButton.setOnClickListener(new CancelDeleteClickListener(this));
        // With both flags off, the back key and outside taps do nothing, and the user has to pick
        // one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Overrides the window width with the display's full pixel width, while the height keeps
        // the wrap-content value given to the content view.
        DisplayMetrics metrics = new DisplayMetrics();
        adapter.activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = metrics.widthPixels;
        dialog.getWindow().setAttributes(params);
    }
}
