package com.arcsoft.perfect365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.UserManager;
import com.arcsoft.webapi.AccountApi;
import com.arcsoft.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInActivityTest {

	/**
	 * From home's Me tab a new user registers, and the Me tab shows the account; then signs in
	 * again. The server keeps the account and gets the password hashed.
	 */
	@Test
	public void registersAndSignsIn() throws Exception {
		MainActivity home = Launch.home();
		Intent toSignIn = Launch.fromMe(home, R.id.signIn);
		SignInActivity first = Launch.open(toSignIn, SignInActivity.class);
		first.findViewById(R.id.signin_new).performClick();
		Intent toRegister = shadowOf(first).getNextStartedActivity();
		RegisterActivity register = Launch.open(toRegister, RegisterActivity.class);
		((CheckBox) register.findViewById(R.id.agreeCheck)).setChecked(true);
		((EditText) register.findViewById(R.id.register_name)).setText("ann@example.com");
		((EditText) register.findViewById(R.id.register_password)).setText("secret12");
		register.onOptionsItemSelected(new RoboMenuItem().setTitle(register.getString(R.string.dialog_positive)));
		waitFor(register);
		WebApiServer server = Launch.server;
		assertEquals(EncryptedHttpClient.encrypt("secret12"), server.accounts.accounts.get("ann@example.com").password);
		// each screen hands its result back: register to sign-in, which closes, and sign-in to home
		returnTo(first, toRegister, register);
		assertTrue(first.isFinishing());
		returnTo(home, toSignIn, first);
		home = Launch.backHome();
		assertEquals(home.getString(R.string.info), text(home, R.id.setting_layout_item_text_view));
		assertEquals("ann", text(home, R.id.setting_layout_item_text_view_name));

		UserManager.logout(register);
		SignInActivity signIn = signIn(home, "ann@example.com", "secret12");
		WebApiServer.Call login = server.calls(UserManager.accountPath).get(server.calls(UserManager.accountPath).size() - 1);
		assertEquals("login", login.param("method"));
		assertEquals(EncryptedHttpClient.encrypt("secret12"), login.param("loginpwd"));
		assertTrue(login.signed());
		assertTrue(UserManager.isLoggedIn(signIn));
	}

	/** A wrong password is refused: the screen says so, stays open and no one is signed in. */
	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		WebApiServer.start().accounts.accounts.put("bea@example.com", account(71, "bea@example.com", "secret12"));

		SignInActivity signIn = Launch.open(Launch.fromMe(Launch.home(), R.id.signIn), SignInActivity.class);
		((EditText) signIn.findViewById(R.id.signin_email_auto)).setText("bea@example.com");
		((EditText) signIn.findViewById(R.id.signin_password)).setText("wrong123");
		signIn.onOptionsItemSelected(new RoboMenuItem().setTitle(signIn.getString(R.string.signin)));
		Launch.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(signIn.getString(R.string.sign_error), ShadowToast.getTextOfLatestToast());
		assertFalse(signIn.isFinishing());
		assertFalse(UserManager.isLoggedIn(signIn));
	}

	/** Signing in with neither an e-mail address nor a password asks for both. */
	@Test
	public void anEmptyFormAsksForBoth() throws Exception {
		SignInActivity signIn = Launch.open(Launch.fromMe(Launch.home(), R.id.signIn), SignInActivity.class);
		signIn.onOptionsItemSelected(new RoboMenuItem().setTitle(signIn.getString(R.string.signin)));
		assertEquals(signIn.getString(R.string.register_empty_email_password), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each start signs in for the day: without a signed-in user the server refuses, so the app keeps
	 * no date and tries again at its next start; a signed-in user's is taken and the app keeps the day.
	 */
	@Test
	public void theStartSignsASignedInUserInForTheDay() throws Exception {
		WebApiServer server = WebApiServer.start();
		server.accounts.accounts.put("cid@example.com", account(72, "cid@example.com", "secret12"));
		int before = server.calls("/aphone/signin/").size();
		MainActivity home = Launch.home();
		assertEquals(null, signInDate(home, server, before + 1));

		signIn(home, "cid@example.com", "secret12");
		Launch.home();
		String today = MakeupApp.dateFormat.format(new Date());
		assertTrue("the day is kept", Launch.await(() -> today.equals(AppPreferences.getSignInDate(home))));
	}

	/** The sign-in date that the app keeps, still, once the server has answered its n-th sign-in. */
	static String signInDate(Activity activity, WebApiServer server, int n) throws InterruptedException {
		Launch.await(() -> server.calls("/aphone/signin/").size() >= n);
		Thread.sleep(500);
		return AppPreferences.getSignInDate(activity);
	}

	/** Signs in from home's Me tab with the login and password; the sign-in screen closes. */
	static SignInActivity signIn(MainActivity home, String loginId, String password) throws InterruptedException {
		SignInActivity signIn = Launch.open(Launch.fromMe(home, R.id.signIn), SignInActivity.class);
		((EditText) signIn.findViewById(R.id.signin_email_auto)).setText(loginId);
		((EditText) signIn.findViewById(R.id.signin_password)).setText(password);
		signIn.onOptionsItemSelected(new RoboMenuItem().setTitle(signIn.getString(R.string.signin)));
		waitFor(signIn);
		return signIn;
	}

	/** An account as the server keeps it, the password as the app sends it. */
	static AccountApi.Account account(int id, String loginId, String password) {
		AccountApi.Account account = new AccountApi.Account();
		account.id = id;
		account.loginId = loginId;
		account.password = EncryptedHttpClient.encrypt(password);
		return account;
	}

	static void returnTo(Activity caller, Intent opened, Activity finished) {
		shadowOf(caller).receiveResult(opened, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(R.id.signIn).findViewById(id)).getText().toString();
	}

	static void waitFor(Activity activity) throws InterruptedException {
		assertTrue("the screen did not finish", Launch.await(activity::isFinishing));
	}
}
