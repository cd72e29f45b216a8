// Small replacement for the MaskedEditText library, which is not served here: an EditText that
// keeps its digits in the mask given by the layout's app:mask, '#' standing for one digit, so
// that "0730" in mask "##:##" reads "07:30".
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText implements TextWatcher {
    private String mask = "";
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("mask".equals(attrs.getAttributeName(i))) {
                mask = attrs.getAttributeValue(i);
            }
        }
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (formatting || mask.isEmpty()) {
            return;
        }
        String digits = text.toString().replaceAll("\\D", "");
        StringBuilder masked = new StringBuilder();
        for (int i = 0, d = 0; i < mask.length() && d < digits.length(); i++) {
            masked.append(mask.charAt(i) == '#' ? digits.charAt(d++) : mask.charAt(i));
        }
        formatting = true;
        text.replace(0, text.length(), masked);
        formatting = false;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
