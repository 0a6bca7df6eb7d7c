/*
 * Keeps the QuizFragment it was made for; RedPacketConfigListener declares no methods to
 * implement.
 */
package app.quiz;

import sdk.core.impl.service.listener.RedPacketConfigListener;

public final class RedPacketConfigCallback implements RedPacketConfigListener {
    public final QuizFragment owner;

    public RedPacketConfigCallback(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }

}
