package app.quiz;

import sdk.core.impl.service.listener.ServiceListenerB;

/**
 * Passed to XSBusiSdk.syCheck after a point is added.
 */
public final class ScoreListenerC implements ServiceListenerB {
    public final QuizFragment owner;

    public ScoreListenerC(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }

}
