/*
 * Pairs a numeric id with a name; toString returns only the name for display.
 */
package com.velvoto.game.basketball;

public class PlatformInfo {
    public int id;
    public String name;

    public PlatformInfo(int id, String name)
    {
    	this.id = id;
    	this.name = name;
    }

    @Override
    public String toString()
    {
    	return name;
    }
}
