/*
 * Checks that a CardNumberFormatter attached to an EditText keeps the digits in groups of four
 * separated by spaces and puts the cursor where expected. Every edit goes through the EditText's
 * Editable so the formatter sees it as real input, and shown() renders text and cursor as
 * "text|cursor", letting one assertion check both.
 */
package com.lanmevia.sdk.activity.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardNumberFormatterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final EditText card = new EditText(activity);

    {
        // Runs for each test on a fresh activity; the formatter is kept in no field, so it must
        // hook into the EditText itself.
        activity.setContentView(card);
        new CardNumberFormatter(card);
    }

    /** Types at the cursor, one key at a time. */
    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Replacing the selection with one character imitates a key press, including over a
            // selected range.
            card.getText().replace(card.getSelectionStart(), card.getSelectionEnd(), String.valueOf(key));
        }
    }

    private void backspace() {
        int cursor = card.getSelectionStart();
        // Needs the cursor past 0, or the range starts at -1.
        card.getText().delete(cursor - 1, cursor);
    }

    private String shown() {
        return card.getText() + "|" + card.getSelectionStart();
    }

    @Test
    public void typingGroupsInFours() {
        type("123456789");
        // Nine digits group as 1234, 5678, 9: eleven characters with two spaces, and the cursor at
        // the end.
        assertEquals("1234 5678 9|11", shown());
    }

    @Test
    public void deletingAnAutoSpaceTakesTheDigitBeforeIt() {
        type("1234567890123");
        backspace();
        // Thirteen digits minus the last leave twelve, "1234 5678 9012", fourteen characters; the
        // eight-digit case below ends in an automatic space at 9, and backspace there also removes
        // the 8.
        assertEquals("1234 5678 9012|14", shown());
        card.setText("");
        type("12345678");
        assertEquals("1234 5678 |10", shown());
        backspace();
        assertEquals("1234 567|8", shown());
    }

    @Test
    public void insertingInTheMiddleRegroups() {
        type("12345678");
        card.setSelection(2);
        type("9");
        // 12|345678 plus 9 regroups to 1293 4567 8 with the cursor after the 9 at 3; at 4, after
        // "1293", a 0 lands at 5 past the space, so the cursor ends at 6.
        assertEquals("1293 4567 8|3", shown());
        card.setSelection(4);
        type("0");
        assertEquals("1293 0456 78|6", shown());
    }

    @Test
    public void pastingRegroups() {
        card.getText().replace(0, 0, "6222021234567890");
        // Sixteen pasted digits form four full groups plus a trailing space, cursor 20; inserting
        // "11" before the cursor at 5 leaves eighteen digits, and the cursor stays at the end, 22.
        assertEquals("6222 0212 3456 7890 |20", shown());
        card.getText().replace(5, 5, "11");
        assertEquals("6222 1102 1234 5678 90|22", shown());
    }

    @Test
    public void clearingStartsAfresh() {
        type("1234567");
        card.getText().clear();
        // Clearing leaves no stray space, so typing afterwards groups from the start again.
        assertEquals("|0", shown());
        type("98765");
        assertEquals("9876 5|6", shown());
    }
}
