/*
 * String constants naming the weather and traffic menu entries and their matching event names.
 */
package com.mirabex.tunekast3.ui;

public class MenuActions {
	public static final String WEATHER_MENU_NAME = "weather";
	public static final String EVENT_WEATHER = "event_weather";
	public static final String TRAFFIC_NAME = "traffic";
	public static final String EVENT_TRAFFIC = "event_traffic";
}
