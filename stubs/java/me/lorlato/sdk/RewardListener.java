package me.lorlato.sdk;

/** Part of the reward service stand-in (see a): a listener that the modal holds. */
public interface RewardListener {
}
