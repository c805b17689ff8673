/*
 * Static helpers that set, clear and test bits of an int, used for result status masks.
 */
package com.a.a.dns;

public class BitFlags {
	public static int or(int val, int flag)
	{
		return val | flag;
	}
	
	public static int andNot(int val, int flag)
	{
		return val & ~flag;
	}
	
	public static boolean intersects(int val, int flag)
	{
		return (val & flag) != 0;
	}
}
