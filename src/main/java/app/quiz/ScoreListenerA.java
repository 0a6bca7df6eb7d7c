package app.quiz;

import sdk.core.impl.service.listener.ServiceListenerA;

/**
 * Only holds the fragment. ServiceListenerA declares nothing to implement.
 */
public final class ScoreListenerA implements ServiceListenerA {
    public final QuizFragment owner;

    public ScoreListenerA(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }


}
