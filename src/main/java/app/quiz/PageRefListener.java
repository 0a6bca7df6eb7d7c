package app.quiz;

import app.words.main.ui.dialog.GameDialog;

/**
 * Game dialog listener that holds the quiz page it was created for.
 */
public class PageRefListener implements GameDialog.Listener {

    public final QuizFragment page;

    public PageRefListener(QuizFragment page) {
        this.page = page;
    }
}
