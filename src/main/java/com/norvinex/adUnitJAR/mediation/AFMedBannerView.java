/*
 * Hosts one mediated banner ad that rotates through an ordered list of ad networks, taken from a
 * custom JSON string or fetched from the server for the placement. loadAd checks the SDK and
 * placement, then popNetwork loads the next network's adapter class by reflection, starts a
 * timeout timer and, when automatic refresh is on, a refresh timer, and asks the adapter for a
 * banner on the UI thread. Adapter results come back through the custom event listener methods. A
 * load swaps the hosted view and destroys the adapter kept from the previous ad. A failure or
 * timeout moves on to the next network, restarting the list at most once between successful loads.
 * Most state changes happen under the instance lock, and a static registry lets pause and resume
 * reach every live view until destroy is called.
 */
package com.norvinex.adUnitJAR.mediation;

import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeInternalError;
import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeLibraryNotInitialized;
import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeMediationAdPlacementIdNotValid;
import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeMediationCustomClassNotConformToInterface;
import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeMediationCustomClassNotFound;
import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeMediationNoAds;
import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeMediationRequestFailed;
import static com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError.AFSDKErrorCodeUnknown;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;
import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateAPIEvents;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.utils.AFNetwork;
import com.norvinex.appbooster.jar.af_Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener of its own adapters and ignores callbacks from any adapter other than the
 * current one.
 */
public class AFMedBannerView extends RelativeLayout implements AFMedBannerViewCustomEventListener
{
	private static final String						CLASS_TAG										= "AFMedBannerView";																		// Class name to display in the traces

	private static final double						AFMedBannerViewMinRefreshInterval				= 30.0f;																								// The network may ask for a smaller one, but we enforce a minimum
	private static final double						AFMedBannerViewDefaultTimeout					= 30.0f;																								// 30 second to get an ad

	/**
	 * Every constructed view stays here until destroy removes it. pause and resume walk it while
	 * holding its lock, and the list keeps each view and its activity reachable until then.
	 */
	private static ArrayList<AFMedBannerView>		m_bannerViewsList								= new ArrayList<AFMedBannerView>();
	/**
	 * Shared by all views; its only effect is to lift the minimum refresh interval in
	 * setRefreshInterval.
	 */
	private static boolean							m_bTestMode										= false;

	/**
	 * Set when the timeout timer was running at pause, so resume restarts it; stopTimeoutTimer
	 * clears it.
	 */
	private boolean									m_timeoutPaused;
	/**
	 * Set when the refresh timer was running at pause, so resume triggers a refresh.
	 */
	private boolean									m_refreshPaused;
	/**
	 * Makes repeated pause or resume calls no-ops.
	 */
	private boolean									m_paused;
	private AFAdSDK									m_adSdk;
	private AFMedInfo								m_information									= null;
	private String									m_placementId;
	Activity										m_activity;
	private Timer									m_timeoutTimer;
	private Timer									m_refreshTimer;

	// Network parameters
	ArrayList<AFMedNetwork>							m_networks;
	/**
	 * True only when setCustomNetworksData parsed a non-null list; loadAd then skips the server
	 * request.
	 */
	private boolean									m_customNetworks;
	/**
	 * Index of the next network popNetwork will try, not of the current one, because popNetwork
	 * increments it after reading.
	 */
	int												m_currentNetworkIndex							= 0;
	AFMedNetwork									m_currentNetwork								= null;
	/**
	 * Set when the list restarts from index 0 after running off its end, and cleared by didLoadAd,
	 * so between two successful loads the list is restarted at most once.
	 */
	boolean											m_wrappedAround									= false;

	// Adapter to be used to load the ad
	AFMedBannerViewCustomEvent						m_curAdapter									= null;
	/**
	 * Adapter whose banner stays on screen while the next one loads; it is destroyed once the new
	 * view is hosted or when another network is popped.
	 */
	AFMedBannerViewCustomEvent						m_previousAdapter								= null;
	/**
	 * View currently added to this layout; replaced in didLoadAd.
	 */
	View											m_curHostedAdapterView							= null;

	/**
	 * Seconds each network gets to load before the next one is tried.
	 */
	private double									m_timeout										= AFMedBannerViewDefaultTimeout;
	/**
	 * Seconds; setRefreshInterval keeps it at or above 30 unless test mode is on.
	 */
	private double									m_refreshInterval								= AFMedBannerViewMinRefreshInterval;
	private boolean									m_bIsRefreshingAutomatically					= true;

	// Listener to inform the caller of various events
	AFMedBannerViewListener							m_listener;

	/**
	 * Registers the view in the static list; destroy must be called to remove it.
	 */
	public AFMedBannerView(Activity activity, String placementID)
	{
		super(activity);

		m_paused = false;
		m_refreshPaused = false;
		m_timeoutPaused = false;
		m_activity = activity;
		m_placementId = placementID;

		synchronized (m_bannerViewsList)
		{
			m_bannerViewsList.add(this);
		}
	}

	public static void enableTestMode()
	{
		m_bTestMode = true;
	}

	/**
	 * Holds the list lock while taking each view's lock, so no view can be added or destroyed
	 * during the loop.
	 */
	public static void pause()
	{
		af_Log.d(CLASS_TAG, "pause");

		synchronized (m_bannerViewsList)
		{
			for (AFMedBannerView view : m_bannerViewsList)
			{
				view.pauseBannerView();
			}
		}
	}

	/**
	 * Stops both timers and records which ones were running, so resumeBannerView can restart them;
	 * the current adapter is paused too.
	 */
	private void pauseBannerView()
	{
		synchronized (this)
		{
			if (!m_paused)
			{
				m_paused = true;

				if (m_refreshTimer != null)
				{
					af_Log.d(CLASS_TAG, "stop refresh timer");

					stopRefreshTimer();
					m_refreshPaused = true;
				}

				if (m_timeoutTimer != null)
				{
					af_Log.d(CLASS_TAG, "stop timeout timer");

					stopTimeoutTimer();
					m_timeoutPaused = true;
				}

				if (m_curAdapter != null)
				{
					m_curAdapter.pause();
				}
			}
		}
	}

	/**
	 * Advances to the next network and starts loading it. A network whose adapter cannot be
	 * created is reported to the listener and skipped by a recursive call, so one load can produce
	 * several failure callbacks before a request is made or a final no-ads report is sent.
	 */
	final void popNetwork()
	{
		synchronized (this)
		{
			try
			{
				AFMedBannerViewCustomEvent adapter = null;
				Class<AFMedBannerViewCustomEvent> adapterClass = null;
				Constructor<AFMedBannerViewCustomEvent> ctor = null;
				String adapterClassName;

				// A new load is being performed
				stopTimeoutTimer();

				m_currentNetwork = null;

				// Only one older adapter is kept. The one before the previous is destroyed, and
				// the current one becomes previous so its banner stays visible until the next load
				// succeeds.
				if (m_previousAdapter != null)
				{
					m_previousAdapter.destroy();
					m_previousAdapter = null;
				}

				m_previousAdapter = m_curAdapter;
				m_curAdapter = null;

				// This check does not wrap; callers reset the index beforehand when a restart is
				// allowed. For example, with 3 networks and index 3, the listener gets no ads.
				if ((m_networks == null) || (m_networks.size() == 0) || (m_currentNetworkIndex >= m_networks.size()))
				{
					af_Log.d(CLASS_TAG, "popNetwork(): no ad network available");
					if (m_listener != null)
					{
						m_listener.bannerViewDidFailToLoadAd(this, AFSDKErrorCodeMediationNoAds);
					}

					return;
				}

				// Post-increment: with index 0 this takes network 0 and leaves 1 for the next
				// call.
				m_currentNetwork = m_networks.get(m_currentNetworkIndex++);

				adapterClassName = m_currentNetwork.getClassName();
				if (adapterClassName != null)
				{
					// If the class cannot be loaded, it is reported as not found below and the
					// next network is tried.
					try
					{
						adapterClass = (Class<AFMedBannerViewCustomEvent>) Class.forName(adapterClassName);
					}
					catch (ClassNotFoundException ex)
					{
						af_Log.d(CLASS_TAG, "adapter class not found: " + ex.toString());
					}
				}

				if (adapterClass != null)
				{
					// Without a public no-argument constructor this throws, and the outer catch
					// reports no ads.
					ctor = adapterClass.getConstructor();
				}

				if (ctor != null)
				{
					try
					{
						// A throwing constructor lands in this catch, as does a class that does
						// not implement AFMedBannerViewCustomEvent, because the result is checked
						// against that type when assigned.
						adapter = ctor.newInstance();
					}
					catch (Exception ex)
					{
						af_Log.d(CLASS_TAG, "exception creating adapter instance: " + ex.toString());

						if (m_listener != null)
						{
							m_listener.bannerViewDidFailToLoadAd(this, AFSDKErrorCodeMediationCustomClassNotConformToInterface);
						}

						popNetwork();
						return;
					}
				}

				// Reached when the network gives no class name or its class is not found.
				if (adapter == null)
				{
					af_Log.d(CLASS_TAG, "adapter implementation not found for " + adapterClassName);

					if (m_listener != null)
					{
						m_listener.bannerViewDidFailToLoadAd(this, AFSDKErrorCodeMediationCustomClassNotFound);
					}

					popNetwork();
				}
				else
				{
					af_Log.d(CLASS_TAG, "initialize adapter");

					// The listener is set before the timers start and before the request is
					// posted, so the adapter can report back as soon as it is asked.
					m_curAdapter = adapter;
					m_curAdapter.setListener(this);

					// Start timeout timer
					startTimeoutTimer();

					// Start refresh timer
					if (m_bIsRefreshingAutomatically)
					{
						// Started on each network attempt, so the refresh interval counts from the
						// request, not from when the ad appears.
						startRefreshTimer();
					}

					af_Log.d(CLASS_TAG, "requesting banner ad; (network: " + m_currentNetwork.getName() + ", class: " + m_currentNetwork.getClassName() + ")");

					// The request runs later on the UI thread. By then another popNetwork or
					// destroy may have replaced or cleared m_curAdapter, which is why it is
					// checked again under the same lock.
					m_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							synchronized (AFMedBannerView.this)
							{
								if (m_curAdapter != null)
								{
									if (m_listener != null)
									{
										m_listener.bannerViewDidChangeNetwork(AFMedBannerView.this, m_currentNetwork.getName());
									}

									m_curAdapter.requestBannerViewWithSize(m_activity, m_currentNetwork.getParameters());
								}
							}
						}
					});
				}
			}
			catch (Exception ex)
			{
				// Reached when the adapter class lacks a public no-argument constructor or
				// something else throws; no further networks are tried from here.
				af_Log.d(CLASS_TAG, "exception in popNetwork(): " + ex.toString());
				ex.printStackTrace();

				if (m_listener != null)
				{
					m_listener.bannerViewDidFailToLoadAd(this, AFSDKErrorCodeMediationNoAds);
				}
			}
		}
	}

	/**
	 * Called by the refresh timer, by resume and at the end of an overlay. It restarts the list
	 * once if it was exhausted, then loads the next network while the current ad stays on screen.
	 */
	final void refreshBanner()
	{
		synchronized (this)
		{
			stopRefreshTimer();

			af_Log.d(CLASS_TAG, "refresh banner");

			if (m_networks != null)
			{
				if (m_currentNetworkIndex >= m_networks.size())
				{
					if (m_wrappedAround == false)
					{
						af_Log.d(CLASS_TAG, "start networks list over");
						m_currentNetworkIndex = 0;
						m_wrappedAround = true;
					}
				}
			}
			popNetwork();
		}
	}

	public static void resume()
	{
		af_Log.d(CLASS_TAG, "resume");

		synchronized (m_bannerViewsList)
		{
			for (AFMedBannerView view : m_bannerViewsList)
			{
				view.resumeBannerView();
			}
		}
	}

	/**
	 * Restarts the timeout with its full duration rather than the time that was left. Instead of
	 * rescheduling the refresh timer, it refreshes at once, which starts fresh timers through
	 * popNetwork.
	 */
	private void resumeBannerView()
	{
		synchronized (this)
		{
			if (m_paused)
			{
				m_paused = false;

				if (m_timeoutPaused)
				{
					m_timeoutPaused = false;

					af_Log.d(CLASS_TAG, "restart timer");

					startTimeoutTimer();
				}

				if (m_curAdapter != null)
				{
					m_curAdapter.resume();
				}

				if (m_refreshPaused)
				{
					m_refreshPaused = false;

					if (m_bIsRefreshingAutomatically)
					{
						af_Log.d(CLASS_TAG, "resumeBannerView: refresh banner");

						refreshBanner();
					}
				}
			}
		}
	}

	/**
	 * Replaces any pending refresh. The delay converts seconds to milliseconds, so 30.0 becomes
	 * 30000 ms. The task runs on the Timer's own thread, and refreshBanner takes the instance lock
	 * itself.
	 */
	private void startRefreshTimer()
	{
		synchronized (this)
		{
			stopRefreshTimer();

			af_Log.d(CLASS_TAG, "schedule refresh timer for " + m_refreshInterval + " seconds");

			m_refreshTimer = new Timer();
			m_refreshTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					af_Log.d(CLASS_TAG, "refresh timer fired");

					refreshBanner();
				}
			}, (long) (m_refreshInterval * 1000.0f));
		}
	}

	/**
	 * Each call creates a new Timer, and its task remembers that Timer. A task already waiting on
	 * the lock when its timer was cancelled and replaced sees a different m_timeoutTimer and
	 * returns, so a stale timeout cannot skip a network.
	 */
	private void startTimeoutTimer()
	{
		synchronized (this)
		{
			stopTimeoutTimer();

			final Timer timeoutTimer = new Timer();
			m_timeoutTimer = timeoutTimer;
			m_timeoutTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					synchronized (AFMedBannerView.this)
					{
						if (m_timeoutTimer != timeoutTimer)
						{
							return;
						}

						af_Log.d(CLASS_TAG, "timed out");
						stopTimeoutTimer();

						// Same one-time restart as refreshBanner, so a timeout on the last network
						// can go back to the first.
						if (m_networks != null)
						{
							if (m_currentNetworkIndex >= m_networks.size())
							{
								if (m_wrappedAround == false)
								{
									af_Log.d(CLASS_TAG, "start networks list over");
									m_currentNetworkIndex = 0;
									m_wrappedAround = true;
								}
							}
						}

						popNetwork();
					}
				}
			}, (long) (m_timeout * 1000.0f));
		}
	}

	private void stopRefreshTimer()
	{
		synchronized (this)
		{
			if (m_refreshTimer != null)
			{
				m_refreshTimer.cancel();
				m_refreshTimer = null;
			}
		}
	}

	/**
	 * Also clears m_timeoutPaused, so a timeout stopped by a new load is not restarted by resume.
	 */
	final void stopTimeoutTimer()
	{
		synchronized (this)
		{
			m_timeoutPaused = false;
			if (m_timeoutTimer != null)
			{
				m_timeoutTimer.cancel();
				m_timeoutTimer = null;
			}
		}
	}

	/**
	 * Stopping the refresh timer keeps the banner from being replaced while its overlay is open.
	 */
	@Override
	public void bannerViewCustomEventBeginOverlayPresentation(AFMedBannerViewCustomEvent adapter)
	{
		af_Log.d(CLASS_TAG, "bannerViewCustomEventBeginOverlayPresentation");

		synchronized (this)
		{
			if (adapter == m_curAdapter)
			{
				if (m_listener != null)
				{
					m_listener.bannerViewBeginOverlayPresentation(this);
				}

				if (m_bIsRefreshingAutomatically)
				{
					af_Log.d(CLASS_TAG, "begin overlay: stop refresh timer");

					stopRefreshTimer();
				}
			}
		}
	}

	/**
	 * Refreshes at once instead of restarting the timer, so a new ad is requested as soon as the
	 * user returns.
	 */
	@Override
	public void bannerViewCustomEventEndOverlayPresentation(AFMedBannerViewCustomEvent adapter)
	{
		af_Log.d(CLASS_TAG, "bannerViewCustomEventEndOverlayPresentation");

		synchronized (this)
		{
			if (adapter == m_curAdapter)
			{
				if (m_listener != null)
				{
					m_listener.bannerViewEndOverlayPresentation(this);
				}

				// Start new refresh timer
				if (m_bIsRefreshingAutomatically)
				{
					af_Log.d(CLASS_TAG, "end overlay: refresh banner");
					refreshBanner();
				}
			}
		}
	}

	/**
	 * Returns the same info to every adapter, and null until setInformation is called.
	 */
	@Override
	public AFMedInfo bannerViewCustomEventInformation(AFMedBannerViewCustomEvent adapter)
	{
		return m_information;
	}

	@Override
	public void bannerViewCustomEventWillLeaveApplication(AFMedBannerViewCustomEvent adapter)
	{
		af_Log.d(CLASS_TAG, "bannerViewCustomEventWillLeaveApplication");
	}

	@Override
	public boolean bannerViewIsRefreshingAutomatically()
	{
		return m_bIsRefreshingAutomatically;
	}

	/**
	 * Leaves the static list first, so global pause and resume no longer reach this view, then
	 * stops both timers and destroys both adapters. Clearing m_activity makes a later didLoadAd
	 * ignore its result.
	 */
	public void destroy()
	{
		af_Log.d(CLASS_TAG, "destroy");

		synchronized (m_bannerViewsList)
		{
			try
			{
				if (m_bannerViewsList.contains(this))
				{
					m_bannerViewsList.remove(this);
				}
			}
			catch (Exception ex)
			{
			}
		}

		stopTimeoutTimer();
		stopRefreshTimer();
		synchronized (this)
		{
			if (m_curAdapter != null)
			{
				m_curAdapter.destroy();
				m_curAdapter = null;
			}

			if (m_previousAdapter != null)
			{
				m_previousAdapter.destroy();
				m_previousAdapter = null;
			}

			m_activity = null;
		}
	}

	/**
	 * Only a failure from the current adapter moves on to the next network; the error is logged
	 * but not forwarded to the listener.
	 */
	@Override
	public void didFailToLoadAdWithError(AFMedBannerViewCustomEvent adapter, AFAdSDKError error)
	{
		af_Log.d(CLASS_TAG, "didFailToLoadAdWithError");

		synchronized (this)
		{
			if (adapter == m_curAdapter)
			{
				stopTimeoutTimer();

				af_Log.d(CLASS_TAG, "banner ad failed to load with error: " + error + " (network: " + m_currentNetwork.getName() + ", class:" + m_currentNetwork.getClassName() + ")");

				if (m_networks != null)
				{
					if (m_currentNetworkIndex >= m_networks.size())
					{
						if (m_wrappedAround == false)
						{
							af_Log.d(CLASS_TAG, "start networks list over");
							m_currentNetworkIndex = 0;
							m_wrappedAround = true;
						}
					}
				}

				popNetwork();
			}
		}
	}

	/**
	 * Acts only for the current adapter and only while not destroyed, and resets the wrap flag so
	 * a later failure may restart the list again. The view swap runs on the UI thread because
	 * Android views must be changed there.
	 */
	@Override
	public void didLoadAd(AFMedBannerViewCustomEvent adapter, final View adapterView)
	{
		af_Log.d(CLASS_TAG, "didLoadAd");

		synchronized (this)
		{
			if ((adapter == m_curAdapter) && (m_activity != null))
			{
				stopTimeoutTimer();
				m_wrappedAround = false;

				af_Log.d(CLASS_TAG, "banner ad loaded (network: " + m_currentNetwork.getName() + ", class:" + m_currentNetwork.getClassName() + ")");

				m_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						synchronized (AFMedBannerView.this)
						{
							if (m_curHostedAdapterView != null)
							{
								try
								{
									removeView(m_curHostedAdapterView);
								}
								catch (Exception ex)
								{
									af_Log.d(CLASS_TAG, "exception removing hosted view: " + ex.toString());
								}

								m_curHostedAdapterView = null;
							}

							// The previous adapter is destroyed only after its view is removed, so
							// the old banner stays until the new one is ready.
							if (m_previousAdapter != null)
							{
								m_previousAdapter.destroy();
								m_previousAdapter = null;
							}

							try
							{
								// Full width and its own height, centred horizontally at the top
								// of this layout.
								RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
								adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
								adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

								m_curHostedAdapterView = adapterView;
								addView(adapterView, adLayoutParams);
								invalidate();

								if (m_listener != null)
								{
									m_listener.bannerViewDidLoadAd(AFMedBannerView.this);
								}
							}
							catch (Exception ex)
							{
								// A failure to host the view is reported as an internal error; the
								// adapter stays current and no other network is tried.
								af_Log.d(CLASS_TAG, "exception adding hosted view: " + ex.toString());
								ex.printStackTrace();

								if (m_listener != null)
								{
									m_listener.bannerViewDidFailToLoadAd(AFMedBannerView.this, AFSDKErrorCodeInternalError);
								}
							}
						}
					}
				});
			}
		}
	}

	public View getHostedBannerView()
	{
		synchronized (this)
		{
			return m_curHostedAdapterView;
		}
	}

	public AFMedInfo getInformation()
	{
		return m_information;
	}

	public double getRefreshInterval()
	{
		return m_refreshInterval;
	}

	public boolean isRefreshingAutomatically()
	{
		return m_bIsRefreshingAutomatically;
	}

	/**
	 * Fetches the placement's network list from the server, or takes the custom one when set, and
	 * starts mediation. Every failure is reported only through the listener.
	 */
	public void loadAd()
	{
		synchronized (this)
		{
			// Unknown stands for "no error yet" here; any other value means a check failed.
			AFAdSDKError err = AFSDKErrorCodeUnknown;
			af_Log.d(CLASS_TAG, "loading ad with ad placement id: " + m_placementId);

			m_adSdk = AFSDKFactory.getAFAdSDK();
			if ((m_adSdk == null) || (!m_adSdk.isInitialized()))
			{
				err = AFSDKErrorCodeLibraryNotInitialized;
			}
			else if ((m_networks == null) && ((m_placementId == null) || (m_placementId.length() == 0)))
			{
				err = AFSDKErrorCodeMediationAdPlacementIdNotValid;
			}

			if (err != AFSDKErrorCodeUnknown)
			{
				if (m_listener != null)
				{
					m_listener.bannerViewDidFailToLoadAd(this, err);
				}
			}
			else if (m_customNetworks)
			{
				// A custom list restarts from its first network on every loadAd.
				m_currentNetworkIndex = 0;
				popNetwork();
			}
			else
			{
				// The callbacks run after loadAd returns and outside its lock; popNetwork takes
				// the lock itself.
				new AFNetwork.ApiCallTask(new AFAdSDKPrivateAPIEvents()
				{
					@Override
					public void onAPIFailure()
					{
						af_Log.e(CLASS_TAG, "Error getting the network list for banners placement");
						if (m_listener != null)
						{
							m_listener.bannerViewDidFailToLoadAd(AFMedBannerView.this, AFSDKErrorCodeMediationRequestFailed);
						}
					}

					@Override
					public void onAPISuccess(String str)
					{
						try
						{
							// Workaround to be able to keep the same parameters field
							// type
							str = str.replace("\"parameters\":[],", "\"parameters\":{},");

							int refreshInterval;
							JSONObject jobject = new JSONObject(str);
							// A missing or non-array "networks" value throws here, and the catch
							// below reports no ads.
							JSONArray networks = jobject.getJSONArray("networks");

							if (networks != null)
							{
								af_Log.d(CLASS_TAG, "networks list received for banners placement");

								m_networks = AFMedNetwork.networksFromJsonArray(networks);
								m_currentNetworkIndex = 0;

								// Try to get an optional refresh rate from the JSON
								// response
								refreshInterval = -1;
								try
								{
									// A missing or non-integer value leaves -1. Only positive
									// values are applied, and 15, for example, becomes 30 unless
									// test mode is on.
									refreshInterval = jobject.getInt("refreshInterval");
								}
								catch (Exception ex)
								{
								}

								if (refreshInterval > 0)
								{
									String msg = "received refresh rate: " + refreshInterval;
									setRefreshInterval(refreshInterval);
								}

								popNetwork();
							}
							else
							{
								af_Log.e(CLASS_TAG, "Error, no network list for banners placement");
								if (m_listener != null)
								{
									m_listener.bannerViewDidFailToLoadAd(AFMedBannerView.this, AFSDKErrorCodeMediationNoAds);
								}
							}
						}
						catch (Exception e)
						{
							af_Log.e(CLASS_TAG, "Exception parsing network list for banners placement: " + e.toString());

							if (m_listener != null)
							{
								m_listener.bannerViewDidFailToLoadAd(AFMedBannerView.this, AFSDKErrorCodeMediationNoAds);
							}
						}
					}
				}).execute("adPlacements/" + m_placementId);
			}
		}
	}

	/**
	 * When parsing gives null, m_customNetworks stays false and loadAd fetches the list from the
	 * server instead. The list takes effect on the next loadAd.
	 */
	public void setCustomNetworksData(String jsonProviderList)
	{
		m_networks = AFMedNetwork.networksFromJson(jsonProviderList);
		m_customNetworks = (m_networks != null);
		m_currentNetworkIndex = 0;
	}

	public void setInformation(AFMedInfo information)
	{
		this.m_information = information;
	}

	public void setListener(AFMedBannerViewListener aListener)
	{
		m_listener = aListener;
	}

	/**
	 * Enabling starts a refresh timer at once, whether or not an ad has been requested. Disabling
	 * cancels only the refresh timer, not a pending timeout.
	 */
	public void setRefreshAutomatically(boolean bAutomatically)
	{
		if (bAutomatically == m_bIsRefreshingAutomatically)
		{
			af_Log.d(CLASS_TAG, "setRefreshAutomatically: no change");
		}
		else
		{
			m_bIsRefreshingAutomatically = bAutomatically;

			if (m_bIsRefreshingAutomatically)
			{
				af_Log.d(CLASS_TAG, "setRefreshAutomatically: enable refresh timer");

				startRefreshTimer();
			}
			else
			{
				af_Log.d(CLASS_TAG, "setRefreshAutomatically: disable refresh timer");

				stopRefreshTimer();
			}
		}
	}

	/**
	 * Clamps to the minimum unless test mode is on: 10 becomes 30, while 45 stays 45, and in test
	 * mode 10 stays 10. The new value applies from the next scheduled refresh.
	 */
	public void setRefreshInterval(double interval)
	{
		m_refreshInterval = interval;
		if (m_refreshInterval < AFMedBannerViewMinRefreshInterval && !m_bTestMode)
		{
			m_refreshInterval = AFMedBannerViewMinRefreshInterval;
		}
	}
}
