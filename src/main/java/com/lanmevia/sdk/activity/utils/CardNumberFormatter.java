/*
 * Regroups card-number text into blocks of four characters separated by single spaces. It does
 * this through a slot array holding one character or space per entry, ending at the first null.
 * formatText refills the slots and collectText joins them, while the attached watcher also writes
 * slots directly.
 */
package com.lanmevia.sdk.activity.utils;

import android.widget.EditText;

public final class CardNumberFormatter {
  int inputState = 0;
  /**
   * Entries after the text must stay null, because collectText stops at the first null.
   */
  String[] slots = new String[64];
  boolean updating = false;
  boolean trailingSpace = false;

  public CardNumberFormatter(EditText editText) {
    editText.addTextChangedListener(new CardTextWatcher(this, editText));
  }

  final void clearSlots() {
    for (int i = 0; i < slots.length; ++i) {
      slots[i] = null;
    }
  }

  /**
   * Joins slots up to the first null. With drop_space a trailing space is dropped and flagged in
   * trailingSpace; slots hold one character each, so i-1 is the last one.
   */
  final String collectText(boolean drop_space) {
    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < slots.length; ++i) {
      if (slots[i] != null) {
        sb.append(slots[i]);
        continue;
      }

      if (drop_space && slots[i-1].equals(" ")) {
        trailingSpace = true;
        sb.deleteCharAt(i-1);
      } else {
        trailingSpace = false;
      }
      break;
    }

    return sb.toString();
  }

  /**
   * Spaces are stripped first, so "1234 56" and "123456" both give slots "1234 56". A completed
   * block adds a trailing space slot, which drop_space then removes.
   */
  String formatText(String text, boolean drop_space) {
    this.clearSlots();
    text = text.replaceAll(" ", "");
    int counter = 0;
    int slot_index = 0;

    for (int i = 0; i < text.length(); ++i) {
      slots[slot_index++] = "" + text.charAt(i);
      ++counter;
      if (counter % 4 == 0) {
        slots[slot_index++] = " ";
        counter = 0;
      }
    }

    return this.collectText(drop_space);
  }

  static void moveCursor(EditText editText, int pos) {
    if (pos < 0) {
      editText.setSelection(0);
    } else {
      editText.setSelection(pos);
    }
  }
}
