/*
 * Shared static values: one integer command code and one reassignable ID string.
 */
package com.dradetor.mobile.register.common.libary;

public class CommandList {
	public static final int reloadTeamAdapter = 1031;
	public static String FlurryID = "YOUR_FLURRY_API_KEY";
}
