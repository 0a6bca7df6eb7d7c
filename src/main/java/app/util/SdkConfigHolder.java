/*
 * Holds two process-wide public static strings that start empty.
 */
package app.util;

public class SdkConfigHolder {
    public static String firstValue = "";
    public static String secondValue = "";
}
