package common.text;

/**
 * Starts a text: of(start).append(...).toString().
 */
public class TextBuilder {

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends value, or fallback when value is null, and returns the whole text.
     */
    public static String appendOr(StringBuilder builder, String value, String fallback) {
        return builder.append(value != null ? value : fallback).toString();
    }
}
