/*
 * Declares an empty class with no fields or methods.
 */
package com.draronia.abcustombus.prebook;

public class CalendarChooser {
}
