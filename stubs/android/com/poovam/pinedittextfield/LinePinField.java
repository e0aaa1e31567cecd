/** Stand-in for the pin-edit-text-field library's LinePinField: a plain EditText for the code. */
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinePinField extends AppCompatEditText {

    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
