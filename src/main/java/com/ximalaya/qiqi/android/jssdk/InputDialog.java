package com.ximalaya.qiqi.android.jssdk;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The text-input dialog that a page opens through InputAction: one field and an OK button. */
public class InputDialog extends Dialog {

    public interface OnOkListener {
        void onOk(String text);
    }

    private final EditText editText;
    private final Button okButton;

    public InputDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        okButton = new Button(context);
        layout.addView(editText);
        layout.addView(okButton);
        setContentView(layout);
    }

    public void setPlaceHolderText(String text) {
        editText.setHint(text);
    }

    public void setDefaultText(String text) {
        editText.setText(text);
    }

    /** "number" and "password" are told apart; any other type is plain text. */
    public void setInputType(String type) {
        if ("number".equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("password".equals(type)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** The button gets [label]; a tap hands the text on and closes the dialog. */
    public void setBtnOkListener(String label, OnOkListener listener) {
        okButton.setText(label);
        okButton.setOnClickListener(v -> {
            listener.onOk(editText.getText().toString());
            dismiss();
        });
    }
}
