/*
 * Tests the ad SDK implementation against the server that AdApi.start runs. setUp swaps a new SDK
 * into the factory's static field and opens a plain activity. tearDown turns the server's ads flag
 * back on after one test switches it off. The tests cover a modal ad and an in-stream view from
 * the home screen, an interstitial whose network asks for another modal type, and an SDK left with
 * no ads. waitFor and loaded poll through Launch.await.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.arcsoft.perfect365.Launch;
import com.arcsoft.perfect365.MainActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.webapi.AdApi;
import com.norvinex.adUnitJAR.mediation.AFMedInterstitial;
import com.norvinex.adUnitJAR.mediation.AFMedInterstitialListener;
import com.norvinex.adUnitJAR.mediation.AFNorvinexInterstitialCustomEvent;
import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKModalType;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKSashimiFormat;
import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The ad SDK that MakeupApp.getAdSdk gives the home screen, with the ads of the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultAFAdSDKTest {
	Activity activity;
	/**
	 * One fixed 320 by 240 size, shared by both in-stream view requests in the class.
	 */
	final AFAdSDK.AFAdSizeProvider size = () -> {
		AFAdSDK.AFAdSize s = new AFAdSDK.AFAdSize();
		s.width = 320;
		s.height = 240;
		return s;
	};

	@Before
	public void setUp() throws Exception {
		// the factory's SDK lives as long as the JVM and is prepared once, with the first home screen
		// that any earlier test opened: each test starts from a new one, as the app's first start does
		Field factorySdk = AFSDKFactory.class.getDeclaredField("m_adSdk");
		// Null is the target because the field is static; setAccessible lets the test write it
		// whatever its declared access.
		factorySdk.setAccessible(true);
		factorySdk.set(null, new DefaultAFAdSDK());
		AdApi.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// AdApi.ads is static, so the false that noAdWhenTheServerHasNone sets would otherwise
		// carry into later tests.
		AdApi.ads = true;
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		assertTrue(Launch.await(done));
	}

	/** Waits until the SDK has its ad unit. */
	static DefaultAFAdSDK loaded(AFAdSDK ads) throws Exception {
		// The cast fails for any other AFAdSDK type. The checks run in order: initialization
		// first, then the ad unit.
		final DefaultAFAdSDK sdk = (DefaultAFAdSDK) ads;
		waitFor(sdk::isInitialized);
		waitFor(() -> sdk.getAdUnit() != null);
		return sdk;
	}

	@Test
	public void homeShowsModalAndSashimiAds() throws Exception {
		// home prepares and starts the SDK that MakeupApp.getAdSdk gives
		MainActivity home = Launch.home();
		final DefaultAFAdSDK sdk = loaded(MakeupApp.getAdSdk());
		// MakeupApp.getAdSdk and the factory hand out the same object.
		assertSame(sdk, AFSDKFactory.getAFAdSDK());

		sdk.requestModalAd(AFAdSDKModalType.AFAdSDKModalTypeSushi, home);
		waitFor(() -> sdk.mModalSushiView != null);
		ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
		// The modal view is added as the last child of the content frame, so it sits on top of the
		// screen.
		assertSame(sdk.mModalSushiView, content.getChildAt(content.getChildCount() - 1));
		assertTrue(sdk.isModalAdDisplayingNow());

		final AFAdSDKSashimiView sashimi = sdk.sashimiViewForFormat(AFAdSDKSashimiFormat.AFAdSDKSashimiFormatExtended, size, home);
		assertEquals(AdApi.AD_TITLE, sashimi.getTitleText().toString());
		final boolean[] assets = new boolean[1];
		sashimi.setOnAssetsReceivedListener(() -> assets[0] = true);
		// Passes either when the listener fires or when the view already counts among the
		// displayed in-stream ads.
		waitFor(() -> assets[0] || sdk.displayedInStreamAds.size() > 0);
	}

	@Test
	public void mediationAsksForTheModalTypeThatItsNetworkNames() throws Exception {
		// This is the new SDK that setUp placed in the factory, prepared and started by hand
		// because no home screen runs here.
		DefaultAFAdSDK sdk = (DefaultAFAdSDK) AFSDKFactory.getAFAdSDK();
		sdk.setAPIKey("key").setAPISecret("secret").setFeatures(Arrays.asList(AFAdSDK.AFSDKFeature.AFSDKFeatureMonetization));
		sdk.prepare(activity);
		sdk.onStart(activity);
		loaded(sdk);
		waitFor(sdk::areAdsLoaded);
		AFMedInterstitial interstitial = new AFMedInterstitial(activity, "placement");
		final List<Object> outcome = new ArrayList<>();
		// A dynamic proxy implements every listener method. Only those whose names end in LoadAd
		// record their last argument, which the assertion below reads.
		interstitial.setListener((AFMedInterstitialListener) Proxy.newProxyInstance(AFMedInterstitialListener.class.getClassLoader(),
				new Class<?>[] { AFMedInterstitialListener.class }, (proxy, method, args) -> {
					if (method.getName().endsWith("LoadAd"))
						outcome.add(args[args.length - 1]);
					return null;
				}));
		// One custom network whose class is the SDK's own interstitial event and whose parameters
		// name the uramaki type.
		interstitial.setCustomNetworksData("[{\"name\":\"own\",\"class\":\"" + AFNorvinexInterstitialCustomEvent.class.getName()
				+ "\",\"id\":\"1\",\"parameters\":{\"type\":\"uramaki\"}}]");
		interstitial.loadAd();
		waitFor(() -> !outcome.isEmpty());
		// the server's ad unit caps its app as a sushi ad only: a network that names the ura maki
		// type gets no ad, and no sushi ad in its place
		assertEquals(AFAdSDKError.AFSDKErrorCodeMediationNoAds, outcome.get(0));
		assertNull(sdk.mModalSushiView);
		interstitial.destroy();
		sdk.onStop();
	}

	@Test
	public void noAdWhenTheServerHasNone() throws Exception {
		AdApi.ads = false;
		// A new SDK outside the factory, so it loads while the server has no ads.
		DefaultAFAdSDK sdk = new DefaultAFAdSDK();
		sdk.setAPIKey("key").setAPISecret("secret").setFeatures(Arrays.asList(AFAdSDK.AFSDKFeature.AFSDKFeatureMonetization));
		sdk.prepare(activity);
		sdk.onStart(activity);
		loaded(sdk);
		// The ad unit still arrives, so loaded returns, yet nothing counts as loaded or available.
		assertFalse(sdk.areAdsLoaded());
		assertFalse(sdk.isAModalAdOfTypeAvailable(AFAdSDKModalType.AFAdSDKModalTypeSushi));
		sdk.requestModalAd(AFAdSDKModalType.AFAdSDKModalTypeSushi, activity);
		assertFalse(sdk.isModalAdDisplayingNow());
		assertNull(sdk.sashimiViewForFormat(AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal, size, activity));
		sdk.onStop();
	}
}
