/*
 * Shows a centered popup where the user types a comment and picks one of two buttons. The
 * not-excellent button reports 0 and the excellent button reports 1 to the registered
 * OnAddOrderCheckListener, each along with the typed text, and then the popup closes. showDlg
 * builds the view, wires the buttons through initView and displays the window, so dismiss and the
 * button handlers depend on showDlg having run first.
 */
package com.obverix.xuanyuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obverix.xuanyuan.R;

public class AddOrderCheckSuggesstionDialog {
    EditText input = null;
    OnAddOrderCheckListener listener = null;
    private Context mContext = null;
    private ViewGroup inflaterView = null;
    private PopupWindow dlg = null;
    private View parent;

    public interface OnAddOrderCheckListener {
        public void onOrderCheck(int isExcellence, String comment);
    }

    public AddOrderCheckSuggesstionDialog(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * dlg is only assigned in showDlg, so calling this earlier throws NullPointerException.
     */
    final void dismiss() {
        dlg.dismiss();
    }

    private void initView() {
        this.input = (EditText) this.inflaterView.findViewById(R.id.consultInput);
        this.inflaterView.findViewById(R.id.notExcellenceButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no listener the choice is dropped, but the popup still closes.
                if (AddOrderCheckSuggesstionDialog.this.listener != null) AddOrderCheckSuggesstionDialog.this.listener
                        .onOrderCheck(0, AddOrderCheckSuggesstionDialog.this.input.getText().toString());
                dismiss();
            }
        });
        this.inflaterView.findViewById(R.id.excellenceButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (AddOrderCheckSuggesstionDialog.this.listener != null) AddOrderCheckSuggesstionDialog.this.listener
                        .onOrderCheck(1, AddOrderCheckSuggesstionDialog.this.input.getText().toString());
                dismiss();
            }
        });
    }

    public void showDlg(OnAddOrderCheckListener listener, View parent) {
        this.listener = listener;
        // Each call inflates a fresh layout and creates a new PopupWindow, replacing the previous
        // references without dismissing an earlier one.
        this.inflaterView = (ViewGroup) LayoutInflater.from(this.mContext).inflate(R.layout.dialog_order_check, null);
        this.dlg = new PopupWindow(this.inflaterView, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        this.initView();
        // A background drawable is set so the popup reacts to outside touches and the back key on
        // platform versions that need one.
        this.dlg.setBackgroundDrawable(new BitmapDrawable());
        // Any key press closes the popup
        this.inflaterView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AddOrderCheckSuggesstionDialog.this.dismiss();
                // Returning false leaves the key event unconsumed, so other handlers still see it.
                return false;
            }
        });
        // Focusable lets the EditText receive input, and ADJUST_RESIZE resizes the window when the
        // keyboard opens.
        this.dlg.setFocusable(true);
        dlg.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.dlg.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

}
