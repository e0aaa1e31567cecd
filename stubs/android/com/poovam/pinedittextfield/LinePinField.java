/** Stand-in for the pin-edit-text-field library's LinePinField: a PinField, drawn as a plain EditText. */
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

public class LinePinField extends PinField {

    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
