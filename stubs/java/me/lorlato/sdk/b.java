// Part of the reward service stand-in (see a): what its callers hear back.
package me.lorlato.sdk;

public interface b {
	/** The request ended with a reward, or with null when there is none. */
	void a(n reward);

	/** The reward was closed. */
	void a();
}
