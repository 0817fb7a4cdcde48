/*
 * Holds the day string that groups items into list sections.
 */
package com.dike.assistant.dadapter.common;

/** The day of an item, as "yyyy-MM-dd"; the list is sectioned by it. */
public class DateInfo {

    public String date;
}
