/*
 * Holds the class names of the five main content screens as string constants, so they can be
 * referred to by name.
 */
package com.seldavik.jp.utils;

public class SysActivitys {

	/*main content name*/
	public static final String CONTENT_ACTIVITY_NAME_1 = "IndexActivity";
	public static final String CONTENT_ACTIVITY_NAME_2 = "JingquInfoActivity";
	public static final String CONTENT_ACTIVITY_NAME_3 = "TicketBookActivity";
	public static final String CONTENT_ACTIVITY_NAME_4 = "HotelActivity";
	public static final String CONTENT_ACTIVITY_NAME_5 = "MoreActivity";
	
}
