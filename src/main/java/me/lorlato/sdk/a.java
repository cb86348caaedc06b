// Stand-in for the reward service's client (its session and moments), which no registry serves:
// it keeps the session state and has no rewards to hand out.
package me.lorlato.sdk;

public class a {
	private static a instance;
	private String email;
	private b session;

	public static synchronized a a() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	/** The user the rewards would go to. */
	public void a(String email) {
		this.email = email;
	}

	/** Saves a moment; the listener hears that it brought no reward. */
	public void a(String moment, b listener) {
		if (listener != null) {
			listener.a(null);
		}
	}

	public void a(b callback) {
		session = callback;
	}

	/** Ends the session. */
	public void b(b callback) {
		session = null;
	}
}
