/*
 * Carries the text the handler puts on the clipboard as plain text.
 */
package com.velvoto.game.basketball.msg;

public class ClipboardMessage {
    public String Content;

    public ClipboardMessage(String pContent)
    {
    	Content = pContent;
    }
}
