/*
 * Builds and shows the back-press dialog from the dialog_guide_to_keyboard layout and forwards its
 * three button clicks, and its appearance, to an OnDialogListener. Each showDialog dismisses any
 * earlier dialog and inflates a fresh one, so mDialog only ever tracks the latest, and dismiss
 * acts on that one. Cancelling by touching outside is tracked here rather than passed to the
 * listener.
 */
package com.bralerix.plugin.back;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.track.Tracker;
import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.managers.App;

public class BackDialogHelper {

    private Dialog mDialog;
    /**
     * One click listener serves all three buttons, dispatching by view id; any other id is
     * ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_delete:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onCloseBtnClicked();
                    }
                    break;
                case R.id.btn_ok:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onPositiveBtnClicked();
                    }
                    break;
                case R.id.btn_not:
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onNegativeBtnClicked();
                    }
                    break;
            }
        }
    };
    private OnDialogListener mOnDialogListener;


    public BackDialogHelper(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    /**
     * Also assigns mDialog; the three button ids must exist in the layout, because they are wired
     * without null checks.
     */
    private Dialog createDialog(Context context) {
        mDialog = new Dialog(context, R.style.MyDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_guide_to_keyboard, null);
        mDialog.setContentView(contentView);

        View ok = contentView.findViewById(R.id.btn_ok);
        TextView no = (TextView) contentView.findViewById(R.id.btn_not);
        View delete = contentView.findViewById(R.id.ic_delete);
        if (mOnClickListener != null) {
            ok.setOnClickListener(mOnClickListener);
            no.setOnClickListener(mOnClickListener);
            delete.setOnClickListener(mOnClickListener);
        }
        return mDialog;
    }
    /**
     * Always returns true. Touching outside cancels, which tracks back_dialog_cancel and then
     * fires the dismiss listener, because a cancelled dialog is also dismissed; onShow runs only
     * after show().
     */
    public boolean showDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDialog = createDialog(context);
        mDialog.setCanceledOnTouchOutside(true);

        // A null argument leaves the freshly created dialog with no dismiss listener.
        if (onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Tracker.onEvent(App.getContext(), "back_dialog_cancel");
            }
        });
        mDialog.show();

        if (mOnDialogListener != null) {
            mOnDialogListener.onShow();
        }
        return true;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Callbacks for the close icon, the ok and no-thanks buttons, and the dialog appearing.
     */
    public interface OnDialogListener {
        void onPositiveBtnClicked();
        void onNegativeBtnClicked();
        void onCloseBtnClicked();
        void onShow();
    }
}
