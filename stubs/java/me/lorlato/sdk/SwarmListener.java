// Part of the reward service stand-in (see a): a listener that the modal holds.
package me.lorlato.sdk;

public interface SwarmListener {
}
