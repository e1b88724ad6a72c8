/*
 * Carries the path of a file that the handler deletes.
 */
package com.velvoto.game.basketball.msg;

public class DelFileMessage {
    public String Path;

    public DelFileMessage(String pPath)
    {
    	Path = pPath;
    }
}
