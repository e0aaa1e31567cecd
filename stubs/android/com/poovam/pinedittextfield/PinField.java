/**
 * Stand-in for the pin-edit-text-field library's PinField: an EditText that hands the code to its
 * listener once all fields are filled (six here, the length of the sign-in codes).
 */
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PinField extends AppCompatEditText {

    private static final int NUMBER_OF_FIELDS = 6;

    private OnTextCompleteListener onTextCompleteListener;

    public PinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextCompleteListener(OnTextCompleteListener onTextCompleteListener) {
        this.onTextCompleteListener = onTextCompleteListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onTextCompleteListener != null && text.length() == NUMBER_OF_FIELDS) {
            onTextCompleteListener.onTextComplete(text.toString());
        }
    }

    public interface OnTextCompleteListener {

        /** True asks the field to hide the keyboard; there is none to hide here. */
        boolean onTextComplete(String enteredText);
    }
}
