/*
 * Holds one question and its answer as two public strings.
 */
package com.valrera.android.word;

public class InfoBean {
    public String question;
    public String Answer;
}
