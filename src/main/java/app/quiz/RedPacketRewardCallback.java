package app.quiz;

import sdk.core.impl.service.listener.RedPacketRewardListener;

/**
 * Only holds the fragment. RedPacketRewardListener declares nothing to implement.
 */
public final class RedPacketRewardCallback implements RedPacketRewardListener {
    public final QuizFragment owner;

    public RedPacketRewardCallback(QuizFragment quizFragment) {
        this.owner = quizFragment;
    }


}
