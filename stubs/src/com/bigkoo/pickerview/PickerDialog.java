package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Part of the stand-in for PickerView 3.x (OptionsPickerView, TimePickerView), written for this
 * app's calls; PickerView has no such class. Shows a dialog built in code: a row with a cancel
 * button (tag "picker_cancel") and a submit button (tag "picker_submit") above the given content.
 * Submit runs onSubmit with the button and then closes the dialog; cancel only closes it.
 */
final class PickerDialog {

    private PickerDialog() {
    }

    static Dialog show(Context context, View content, String cancelText, String submitText,
                       final View.OnClickListener onSubmit) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setTag("picker_cancel");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button submit = new Button(context);
        submit.setText(submitText);
        submit.setTag("picker_submit");
        submit.setOnClickListener(v -> {
            onSubmit.onClick(v);
            dialog.dismiss();
        });

        LinearLayout bar = new LinearLayout(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(content);

        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }
}
