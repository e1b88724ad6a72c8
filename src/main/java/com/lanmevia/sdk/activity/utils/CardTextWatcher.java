/*
 * Reformats an EditText while the user edits it, choosing a case from the onTextChanged arguments:
 * a full clear, a deletion, a character typed at the end, one character inserted, or a paste. Most
 * cases rebuild the text through the formatter's slots, write it back with setText and then place
 * the cursor. inputState records the last case, and afterTextChanged resets it to 0.
 */
package com.lanmevia.sdk.activity.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Arrays;

final class CardTextWatcher implements TextWatcher {
    final CardNumberFormatter formatter;
    private EditText editText;

    public CardTextWatcher(CardNumberFormatter formatter, EditText editText) {
        this.formatter = formatter;
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Resetting the marker lets the next paste at the start of the field be formatted again.
        formatter.inputState = 0;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        String changed_text = s.toString();
        this.formatter.updating = true;
        // Formatting adds one space per four characters, so twice the raw length leaves room for
        // every slot written below.
        if (this.formatter.slots.length < changed_text.length() * 2) {
            this.formatter.slots = Arrays.copyOf(this.formatter.slots, changed_text.length() * 2);
        }

        // text cleared completely
        if ((count == 0) && (changed_text.length() == 0)) {
            this.formatter.clearSlots();
            CardNumberFormatter.moveCursor(this.editText, 0);
            this.formatter.updating = false;
        }

        else if (count == 0) {
            // deleting characters
            this.formatter.inputState = 4;

            // drop_space stops a deletion from leaving a space at the end, and trailingSpace then
            // reports whether one was removed.
            String formatted_text = this.formatter.formatText(changed_text, true);

            if (this.formatter.trailingSpace && (changed_text.length() + 1) % 5 == 0) {
                this.editText.setText(formatted_text.subSequence(0, formatted_text.length() - 1));
                CardNumberFormatter.moveCursor(this.editText, formatted_text.length() - 1);
            } else if ((formatted_text.length() + 1) % 5 == 0) {
                this.editText.setText(formatted_text);
                CardNumberFormatter.moveCursor(this.editText, start - 1);
            } else {
                this.editText.setText(formatted_text);
                CardNumberFormatter.moveCursor(this.editText, start);
            }
        }

        // This check also runs after the deletion branch. s.length() equal to start+1 means the
        // change ended at the last character.
        if (s.length() == (start + 1)) {
            // appending single character
            this.formatter.inputState = 1;
            String formatted_text;

            // Example: typing "5" after "1234" with no space gives "12345" (length 5), which is
            // rebuilt as "1234 5" with the cursor at the end.
            if (this.formatter.updating && (changed_text.length() % 5 == 0)) {
                this.formatter.updating = false;

                formatted_text = this.formatter.formatText(changed_text, false);
                this.editText.setText(formatted_text);
                CardNumberFormatter.moveCursor(this.editText, formatted_text.length());
            } else if (((changed_text.length() + 1) % 5 == 0)) {
                this.formatter.slots[start] = "" + changed_text.charAt(start);
                this.formatter.slots[start + 1] = " ";
                formatted_text = this.formatter.collectText(false);
                this.editText.setText(formatted_text);
                CardNumberFormatter.moveCursor(this.editText, formatted_text.length());
            } else {
                this.formatter.slots[start] = "" + changed_text.charAt(start);

            }
        } else if (count == 1) {
            // inserting a single character in between text
            this.formatter.inputState = 2;
            String formatted_text = this.formatter.formatText(changed_text, false);
            this.editText.setText(formatted_text);

            // A start of 4, 9 and so on is a separator position, so the inserted character lands
            // after the space. Inserting X at 4 in "1234 5678" gives "1234 X567 8", and the cursor
            // goes to 6.
            if ((start - 4) % 5 == 0) {
                CardNumberFormatter.moveCursor(this.editText, start + 2);
            } else {
                CardNumberFormatter.moveCursor(this.editText, start + 1);
            }
        } else if ((start == 0) && (count > 1)) {
            // paste text first time into empty edittext
            if (this.formatter.inputState == 0) {
                this.formatter.inputState = 3;
                String formatted_text = this.formatter.formatText(changed_text, false);
                this.editText.setText(formatted_text);
                CardNumberFormatter.moveCursor(this.editText, formatted_text.length());
            }
        } else if (count > 1) {
            // paste text in between
            this.formatter.inputState = 3;
            // The cursor is moved to the end, not to the paste position.
            String formatted_text = this.formatter.formatText(changed_text, false);
            this.editText.setText(formatted_text);
            CardNumberFormatter.moveCursor(this.editText, formatted_text.length());
        }
    }
}
