// Stand-in for the SimpleDialog library (not served here): a dialog with a title, a message and confirm and cancel buttons.
package com.brouding.simpledialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Builds a plain Android dialog in code. Builder collects the title, message, button labels,
 * cancelability and callbacks, and its show() creates and shows the dialog. Each button calls its
 * callback with the matching BtnAction, or dismisses the dialog when it has no callback. A button
 * whose text is null is left out.
 */
public class SimpleDialog extends Dialog {

    public enum BtnAction { POSITIVE, NEGATIVE }

    public interface BtnCallback {
        void onClick(@NonNull SimpleDialog dialog, @NonNull BtnAction action);
    }

    private SimpleDialog(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(b.cancelable);
        int pad = (int) (16 * b.context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        addText(root, android.R.id.title, b.title, 20);
        addText(root, android.R.id.message, b.content, 16);
        LinearLayout buttons = new LinearLayout(b.context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        addButton(buttons, android.R.id.button2, b.cancelText, b.onCancel, BtnAction.NEGATIVE);
        addButton(buttons, android.R.id.button1, b.confirmText, b.onConfirm, BtnAction.POSITIVE);
        setContentView(root);
    }

    private void addText(LinearLayout parent, int id, String text, float size) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(text);
        view.setTextSize(size);
        view.setPadding(0, 0, 0, 24);
        parent.addView(view);
    }

    private void addButton(LinearLayout parent, int id, String text, BtnCallback callback, BtnAction action) {
        if (text == null)
            return;
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (callback != null)
                callback.onClick(this, action);
            else
                dismiss();
        });
        parent.addView(button);
    }

    public static class Builder {
        private final Context context;
        private String title, content, confirmText, cancelText;
        private boolean cancelable = true;
        private BtnCallback onConfirm, onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setBtnConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder setBtnCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onConfirm(BtnCallback callback) {
            onConfirm = callback;
            return this;
        }

        public Builder onCancel(BtnCallback callback) {
            onCancel = callback;
            return this;
        }

        public SimpleDialog show() {
            SimpleDialog dialog = new SimpleDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
