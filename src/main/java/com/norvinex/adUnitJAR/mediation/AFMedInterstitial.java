/*
 * Runs a waterfall of ad networks for one interstitial placement. loadAd gets the network list,
 * either supplied through setCustomNetworksData or fetched from the ad placements API. popNetwork
 * then builds each network's adapter by reflection, one at a time, and asks it for an ad on the UI
 * thread. Adapters report back through the custom-event listener methods: a failure or timeout
 * moves to the next network, with one restart from the top of the list, and a load marks the
 * object ready and shows the ad at once. Adapter callbacks, the Timer thread and the UI thread
 * share the index, adapter and timer fields, so instance methods lock the object, and a static
 * registry lets pause and resume reach every instance.
 */
package com.norvinex.adUnitJAR.mediation;

import android.app.Activity;
import android.view.KeyEvent;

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

public class AFMedInterstitial implements AFMedInterstitialCustomEventListener {

	private static final String CLASS_TAG = "AFMedInterstitial";
	/**
	 * Seconds each adapter gets to load or fail before the next network is tried; scheduling
	 * multiplies it by 1000, so 30.0 becomes 30000 ms.
	 */
	private static final double AFMedInterstitialDefaultTimeout = 30.0;
	
	// ------------------------------------------------------------------------
	// Members
	// ------------------------------------------------------------------------
	
	Activity m_activity;
	AFMedInterstitialListener m_listener;
	ArrayList<AFMedNetwork> m_networks;
	
	/**
	 * Registry of live instances, guarded by its own monitor; the constructor adds to it, the
	 * static pause and resume iterate it and destroy removes from it.
	 */
	private static ArrayList<AFMedInterstitial> m_interstitialsList= new ArrayList<AFMedInterstitial>();
	
	private Timer m_timeoutTimer;
	/**
	 * Set when pause cancelled a running timeout, so resume knows to start a new one;
	 * stopTimeoutTimer clears it.
	 */
	private boolean m_timeoutPaused;
	private double m_timeout= AFMedInterstitialDefaultTimeout;
	private AFMedInfo m_information= null;
	/**
	 * Set by didLoadAd and cleared by didFailToLoadAdWithError; presentInterstitial shows nothing
	 * unless it is true.
	 */
	private boolean m_ready;
	private boolean m_paused;
	private String m_placementId;
	/**
	 * True only after setCustomNetworksData parsed a non-null list; loadAd then walks that list
	 * instead of requesting one.
	 */
	private boolean m_customNetworks;
	/**
	 * Index of the next network popNetwork will take; while a network is being tried it already
	 * points past that network.
	 */
	int m_currentNetworkIndex= 0;
	/**
	 * Records that the list has been restarted once since the last loadAd or successful load, so a
	 * second exhausted pass ends in MediationNoAds instead of starting over again.
	 */
	boolean m_wrappedAround= false;
	AFMedNetwork m_currentNetwork= null;
	/**
	 * Callbacks are matched against this reference, so events from any other adapter object are
	 * ignored.
	 */
	AFMedInterstitialCustomEvent m_curAdapter= null;
	private AFAdSDK m_adSdk;
	
	// ------------------------------------------------------------------------
	// Lifecycle
	// ------------------------------------------------------------------------
	
	public AFMedInterstitial(Activity p_activity, String p_placement_id) {
		// The constructor only stores the arguments and registers the instance; nothing is
		// requested until loadAd.
		m_activity= p_activity;
		m_placementId= p_placement_id;
		
		synchronized (m_interstitialsList) {
			m_interstitialsList.add(this);
		}
	}
	
	// ------------------------------------------------------------------------
	// Events handling
	// ------------------------------------------------------------------------
	
	final void popNetwork() {
		// Get next network to test
		synchronized (this) {
			// Takes the entry at m_currentNetworkIndex, advances the index, and either starts its
			// adapter or reports a failure and recurses to the next entry. With three networks
			// whose first two classes are missing, the listener gets CustomClassNotFound twice,
			// then the third adapter is requested. This method never wraps the index; only the
			// failure and timeout paths do.
			try {
				Class<?> adapterClass = null;
				AFMedInterstitialCustomEvent adapter = null;
				String className;
				// Cancels the previous adapter's timeout so it cannot fire and skip the network
				// about to be tried.
				stopTimeoutTimer();
				
				// Cleared first so late callbacks from the previous adapter no longer match
				// m_curAdapter and are dropped.
				m_currentNetwork= null;
				m_curAdapter= null;
				
				if ((m_networks == null) || (m_networks.size() == 0) || m_currentNetworkIndex >= m_networks.size()) {
					af_Log.d(CLASS_TAG, "popNetwork(): no ad network available");
					if (m_listener != null) {
						m_listener.interstitialDidFailToLoadAd(this, AFAdSDKError.AFSDKErrorCodeMediationNoAds);
					}
				} else {
					m_currentNetwork= m_networks.get(m_currentNetworkIndex);
					// Advanced before the adapter is built, so each recursive call below moves on
					// instead of retrying the same entry.
					m_currentNetworkIndex++;
					className= m_currentNetwork.getClassName();
					
					if(className != null) {
						// If the class is missing, adapterClass stays null and the next network is
						// tried. getConstructor below throws when no public no-argument
						// constructor exists, which lands in the outer catch, reports
						// MediationNoAds and tries no further network.
						try {
							adapterClass= Class.forName(className);
						} catch (ClassNotFoundException exception) {
							af_Log.d(CLASS_TAG, "adapter class not found: " + className);
						}
						
						if(adapterClass != null) {
							Constructor<?> constructor= adapterClass.getConstructor();
							if(constructor != null) {		
								try {
									// The cast throws ClassCastException when the class does not
									// implement AFMedInterstitialCustomEvent; the catch reports
									// that as CustomClassNotConformToInterface and moves on.
									adapter= (AFMedInterstitialCustomEvent) constructor.newInstance();
								} catch (Exception exception) {
									af_Log.d(CLASS_TAG, "exception creating adapter instance: " + exception.toString());
									if(m_listener != null) {
										m_listener.interstitialDidFailToLoadAd(this, AFAdSDKError.AFSDKErrorCodeMediationCustomClassNotConformToInterface);
									}
									// Each skipped entry adds one level of recursion, bounded by
									// the list length because the index only grows.
									popNetwork();	
									return;
								}
							}
						}
					}
					
					// Reached when the network has no class name or its class is missing.
					if(adapter == null) {
						if(m_listener != null) {
							m_listener.interstitialDidFailToLoadAd(this, AFAdSDKError.AFSDKErrorCodeMediationCustomClassNotFound);
						}
						popNetwork();	
						return;
					}				
					
					af_Log.d(CLASS_TAG, "initialize adapter");
					m_curAdapter= adapter;
					// The listener is set before the request is posted, so the adapter's first
					// callback already reaches this object.
					m_curAdapter.setListener(this);
					// The timer starts before the UI-thread request is posted, so the timeout also
					// covers the wait for the UI thread.
					startTimeoutTimer();
					
					af_Log.d(CLASS_TAG, "requesting interstitial; (network: " + m_currentNetwork.getName()+", class: " + m_currentNetwork.getClassName());

					// The runnable takes the same lock, so it waits for the calling synchronized
					// block to finish before it reads m_currentNetwork and m_curAdapter.
					m_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (AFMedInterstitial.this) {
								if (AFMedInterstitial.this != null) {
									if (m_listener != null) {
										m_listener.interstitialDidChangeNetwork(AFMedInterstitial.this, m_currentNetwork.getName());
									}
									m_curAdapter.requestInterstitialWithCustomParameters(m_activity, m_currentNetwork.getParameters());
								}
							}
						}
					});
				}
			} catch (Exception e) {
				// Unlike the class failures above, an unexpected error here ends the waterfall
				// with MediationNoAds.
				af_Log.d(CLASS_TAG, "exception in popNetwork(): " + e.toString());
				e.printStackTrace();
				if (m_listener != null) {
					m_listener.interstitialDidFailToLoadAd(this, AFAdSDKError.AFSDKErrorCodeMediationNoAds);
				}
			}
		}
	}
	
	private void presentInterstitial() {
		// Called from didLoadAd, so a loaded ad is shown immediately. The UI-thread runnable
		// checks m_curAdapter again because a disappear callback may clear it before the runnable
		// runs.
		synchronized (this) {
			try {
				if (this.isReady() && (m_curAdapter != null)) {
					m_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (AFMedInterstitial.this) {
								if (m_curAdapter != null) {
									m_curAdapter.presentInterstitial();
								}
							}
						}
					});
				} else {
					af_Log.d(CLASS_TAG, "interstitial not ready");
				}
			} catch (Exception e) {
				af_Log.d(CLASS_TAG, "exception in presentInterstitial(): " + e.toString());
			}
		}
	}
	
	// ------------------------------------------------------------------------
	// Static methods (for event handling)
	// ------------------------------------------------------------------------
	
	public static void pause() {
		af_Log.d(CLASS_TAG, "pause");
		
		// The registry lock is held for the whole loop, so no instance is added or removed while
		// they are paused; the same holds in resume.
		synchronized (m_interstitialsList) {
			for (AFMedInterstitial itlerv : m_interstitialsList) {
				itlerv.pauseInterstitial();
			}
		}
	}
	
	public static void resume() {
		af_Log.d(CLASS_TAG, "resume");
		
		synchronized (m_interstitialsList) {
			for (AFMedInterstitial itlerv : m_interstitialsList) {
				itlerv.resumeInterstitial();
			}
		}
	}
	
	// ------------------------------------------------------------------------
	// Instance handling
	// ------------------------------------------------------------------------
	
	private void pauseInterstitial() {
		synchronized (this) {
			// A repeated pause is ignored until resume. The timeout is cancelled, not suspended,
			// so on resume the adapter gets a full new timeout: paused 25 s into 30 s, it gets 30
			// s more.
			if (!m_paused) {
				m_paused= true;
				if (m_timeoutTimer != null) {
					af_Log.d(CLASS_TAG, "stop timer");
					stopTimeoutTimer();
					// This must follow stopTimeoutTimer, which clears the flag.
					m_timeoutPaused= true;
				}
				if (m_curAdapter != null) {
					m_curAdapter.pause();
				}
			}
		}
	}
	
	private void resumeInterstitial() {
		synchronized (this) {
			if (m_paused) {
				m_paused= false;
				// If the adapter loaded or failed while paused, stopTimeoutTimer already cleared
				// this flag and no timer is restarted.
				if (m_timeoutPaused) {
					m_timeoutPaused= false;
					af_Log.d(CLASS_TAG, "restart timer");
					startTimeoutTimer();
				}
				if (m_curAdapter != null) {
					m_curAdapter.resume();
				}
			}
		}
	}
	
	private void startTimeoutTimer() {
		synchronized (this) {
			// Replaces any running timer with a new one-shot Timer, so at most one timeout is
			// pending.
			stopTimeoutTimer();
			m_timeoutTimer= new Timer();
			// The task is created after m_timeoutTimer is assigned, so its m_ownTimer captures
			// this new timer.
			m_timeoutTimer.schedule(new TimeoutTimerTask(), (long)(m_timeout * 1000));
		}
	}
	
	final void stopTimeoutTimer() {
		synchronized (this) {
			m_timeoutPaused= false;
			if (m_timeoutTimer != null) {
				// Cancelling stops pending runs; a task already waiting for the lock returns on
				// its m_ownTimer check because the field becomes null here.
				m_timeoutTimer.cancel();
				m_timeoutTimer= null;
			}
		}
	}
	
	// ------------------------------------------------------------------------
	// Interface
	// ------------------------------------------------------------------------
	
	public void destroy() {
		af_Log.d(CLASS_TAG, "destroy");
		
		// The registry lock and the instance lock are taken one after the other, never held
		// together here.
		synchronized (m_interstitialsList) {
			try {
				if (m_interstitialsList.contains(this)) {
					m_interstitialsList.remove(this);
				}
			} catch (Exception e) {}
		}
		stopTimeoutTimer();
		m_activity= null;
	}
	
	// ------------------------------------------------------------------------
	// AFMedInterstitialCustomEventListener =================================
	// ------------------------------------------------------------------------
	
	@Override
	public void didFailToLoadAdWithError(AFMedInterstitialCustomEvent p_interstitial, AFAdSDKError p_error) {
		af_Log.d(CLASS_TAG, "didFailToLoadAdWithError");
		
		synchronized (this) {
			// Failures from adapters other than the current one are ignored.
			if (p_interstitial == m_curAdapter) {
				stopTimeoutTimer();
				af_Log.d(CLASS_TAG, "interstitial failed to load with error: " + p_error + " (network: " + m_currentNetwork.getName() +", class:" + m_currentNetwork.getClassName());
				m_ready= false;
				// When the failed network was the last and no restart has happened yet, the index
				// goes back to 0; with networks A and B both failing, the order is A, B, A, B,
				// then MediationNoAds.
				if ((m_networks != null) && (m_currentNetworkIndex >= m_networks.size()) && !m_wrappedAround) {
					af_Log.d(CLASS_TAG, "start networks list over");
					m_currentNetworkIndex= 0;
					m_wrappedAround= true;
				}
				popNetwork();
			}
		}
	}

	@Override
	public void didLoadAd(AFMedInterstitialCustomEvent p_interstitial) {
		af_Log.d(CLASS_TAG, "didLoadAd");
		synchronized (this) {
			if (p_interstitial == m_curAdapter) {
				stopTimeoutTimer();
				af_Log.d(CLASS_TAG, "interstitial loaded (network: " + m_currentNetwork.getName() +", class:" + m_currentNetwork.getClassName());
				// Clearing the flag gives the next load cycle its own single restart.
				m_wrappedAround= false;
				m_ready= true;
				if (m_listener != null) {
					m_listener.interstitialDidLoadAd(this);
				}
				// Shows the ad right away; no separate show call is needed.
				this.presentInterstitial();
			}
		}
	}

	@Override
	public void interstitialCustomEventDidAppear(AFMedInterstitialCustomEvent p_interstitial) {
		af_Log.d(CLASS_TAG, "interstitialCustomEventDidAppear");
		synchronized (this) {
			if (p_interstitial == m_curAdapter) {
				if (m_listener != null) {
					m_listener.interstitialDidAppear(this);
				}
			}
		}
	}

	@Override
	public void interstitialCustomEventDidDisappear(AFMedInterstitialCustomEvent p_interstitial) {
		af_Log.d(CLASS_TAG, "interstitialCustomEventDidDisappear");
		synchronized (this) {
			if (p_interstitial == m_curAdapter) {
				// Once cleared, back and key events are no longer forwarded and further callbacks
				// from that adapter are ignored.
				m_curAdapter= null;
				if (m_listener != null) {
					m_listener.interstitialDidDisappear(this);
				}
			}
		}
	}

	@Override
	public void interstitialCustomEventDidExpire(AFMedInterstitialCustomEvent p_interstitial) {
		af_Log.d(CLASS_TAG, "interstitialCustomEventDidExpire");
		synchronized (this) {
			if (p_interstitial == m_curAdapter) {
				if (m_listener != null) {
					m_listener.interstitialDidExpire(this);
				}
			}
		}
	}

	@Override
	public void interstitialCustomEventDidReceiveTapEvent(AFMedInterstitialCustomEvent p_interstitial) {
		af_Log.d(CLASS_TAG, "interstitialCustomEventDidReceiveTapEvent");
		// do nothing
	}

	@Override
	public AFMedInfo interstitialCustomEventInformation(AFMedInterstitialCustomEvent p_interstitial) {
		// Answers any adapter without checking it is the current one; null unless setInformation
		// was called.
		return m_information;
	}

	@Override
	public void interstitialCustomEventWillAppear(AFMedInterstitialCustomEvent p_interstitial) {
		af_Log.d(CLASS_TAG, "interstitialCustomEventWillAppear");
		synchronized (this) {
			if (p_interstitial == m_curAdapter) {
				if (m_listener != null) {
					m_listener.interstitialWillAppear(this);
				}
			}
		}
	}

	@Override
	public void interstitialCustomEventWillDisappear(AFMedInterstitialCustomEvent p_interstitial) {
		af_Log.d(CLASS_TAG, "interstitialCustomEventWillDisappear");
		synchronized (this) {
			if (p_interstitial == m_curAdapter) {
				if (m_listener != null) {
					m_listener.interstitialWillDisappear(this);
				}
			}
		}
	}

	@Override
	public void interstitialCustomEventWillLeaveApplication(AFMedInterstitialCustomEvent p_interstitial) {
		// Only logged, like tap events; AFMedInterstitialListener has no matching callback.
		af_Log.d(CLASS_TAG, "interstitialCustomEventWillLeaveApplication");
	}
	
	// ------------------------------------------------------------------------
	// Getters / setters
	// ------------------------------------------------------------------------

	public boolean isReady() {
		return m_ready;
	}
	
	public AFMedInfo getInformation() {
		return m_information;
	}
	
	public void setInformation(AFMedInfo information) {
		m_information= information;
	}
	
	public void setListener(AFMedInterstitialListener listener) {
		m_listener= listener;
	}
	
	// ------------------------------------------------------------------------
	// Interface
	// ------------------------------------------------------------------------
	
	public void loadAd() {
		synchronized (this) {
			// Unknown serves as the no-error marker: any other value after the checks rejects the
			// request.
			AFAdSDKError error = AFAdSDKError.AFSDKErrorCodeUnknown;
			
			af_Log.d(CLASS_TAG, "loading ad with ad placement id: " + m_placementId);
	
			m_adSdk = AFSDKFactory.getAFAdSDK();
			// An SDK that is missing or not initialized is checked first; the placement id only
			// matters when no network list is set yet.
			if (m_adSdk == null || !m_adSdk.isInitialized()) {
				error = AFAdSDKError.AFSDKErrorCodeLibraryNotInitialized;
			} else if (m_networks == null) {
				if ((m_placementId == null) || (m_placementId.length() == 0)) {
					error = AFAdSDKError.AFSDKErrorCodeMediationAdPlacementIdNotValid;
				}
			}
			if (error != AFAdSDKError.AFSDKErrorCodeUnknown) {
				if (m_listener != null) {
					m_listener.interstitialDidFailToLoadAd(this, error);
				}
			} else {
				// The wrap flag is reset here. onAPISuccess resets the index of a fetched list.
				m_wrappedAround= false;
				// A custom list skips the API request and starts again from its first entry.
				if (m_customNetworks) {
					m_currentNetworkIndex= 0;
					popNetwork();
					return;
				}
				// Otherwise the list is fetched for this placement through AFNetwork.ApiCallTask,
				// on the path adPlacements/ followed by the placement id.
				AFNetwork.ApiCallTask task = new AFNetwork.ApiCallTask(new AFAdSDKPrivateAPIEvents() {
	
					@Override
					public void onAPIFailure() {
						af_Log.e(CLASS_TAG, "Error getting the network list for interstitials placement");
						if (m_listener != null) {
							m_listener.interstitialDidFailToLoadAd(AFMedInterstitial.this, AFAdSDKError.AFSDKErrorCodeMediationRequestFailed);
						}
					}
	
					@Override
					public void onAPISuccess(String data) {
						try {
							// Turns an empty parameters array into an empty object, so every
							// entry's parameters value has the object form.
							data= data.replace("\"parameters\":[]", "\"parameters\":{}");
							JSONObject decoded = new JSONObject(data);
							// getJSONArray throws JSONException when the key is absent or not an
							// array; the catch reports that as MediationNoAds.
							JSONArray networksListJson= decoded.getJSONArray("networks");
							if (networksListJson != null) {
								af_Log.d(CLASS_TAG, "networks list received for interstitials placement");
								// Replaces any earlier list and restarts from its first entry.
								m_networks= AFMedNetwork.networksFromJsonArray(networksListJson);
								m_currentNetworkIndex= 0;
								popNetwork();
							} else {
								af_Log.e(CLASS_TAG, "Error, no network list for interstitials placement");
								if (m_listener != null) {
									m_listener.interstitialDidFailToLoadAd(AFMedInterstitial.this, AFAdSDKError.AFSDKErrorCodeMediationNoAds);
								}
							}
						} catch (Exception e) {
							af_Log.e(CLASS_TAG, "Exception parsing network list for interstitials placement: " + e.toString());
							if (m_listener != null) {
								m_listener.interstitialDidFailToLoadAd(AFMedInterstitial.this, AFAdSDKError.AFSDKErrorCodeMediationNoAds);
							}
						}
					}
				});
				task.execute("adPlacements/" + m_placementId);
			}
		}
	}
	
	public void setCustomNetworksData(String networksData) {
		// If parsing yields null, m_customNetworks becomes false and m_networks is null, so the
		// next loadAd fetches the list from the API.
		m_networks= AFMedNetwork.networksFromJson(networksData);
		m_customNetworks= (m_networks != null);
		m_currentNetworkIndex= 0;
	}
	
	// ------------------------------------------------------------------------
	// Activity life-cycle
	// ------------------------------------------------------------------------
	
	public boolean onBackPressed() {
		// Returns the adapter's answer, or false when no adapter is active, so the caller's own
		// back handling goes ahead.
		synchronized (this) {
			if (m_curAdapter != null) {
				return m_curAdapter.onBackPressed();
			}
		}
		return false;
	}
	
	public void onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Key events go to the current adapter only and are dropped while none is set.
		synchronized (this) {
			if (m_curAdapter != null) {
				m_curAdapter.onKeyDown(keyCode, keyEvent);
			}
		}
	}
	
	public void onKeyUp(int keyCode, KeyEvent keyEvent) {
		synchronized (this) {
			if (m_curAdapter != null) {
				m_curAdapter.onKeyUp(keyCode, keyEvent);
			}
		}
	}
	
	// ------------------------------------------------------------------------
	// Inner classes
	// ------------------------------------------------------------------------
	
	class TimeoutTimerTask extends TimerTask {
		
		/**
		 * Captured in the constructor, which startTimeoutTimer calls right after assigning
		 * m_timeoutTimer.
		 */
		private final Timer m_ownTimer= m_timeoutTimer;
		
		@Override
		public void run() {
			// Runs on the Timer thread when the current adapter has neither loaded nor failed in
			// time. It applies the same single wrap-around rule, then moves to the next network.
			// It does nothing if its timer was stopped or replaced meanwhile.
			synchronized (AFMedInterstitial.this) {
				if (m_ownTimer != m_timeoutTimer) {
					return;
				}
				af_Log.d(CLASS_TAG, "timed out");
				stopTimeoutTimer();
				
				if ((m_networks != null) && (m_currentNetworkIndex >= m_networks.size()) && !m_wrappedAround) {
					af_Log.d(CLASS_TAG, "start networks list over");
					m_currentNetworkIndex= 0;
					m_wrappedAround= true;
				}
				// popNetwork clears m_curAdapter first, so a late load or failure from the
				// timed-out adapter no longer matches and is ignored.
				popNetwork();
			}
		}
		
	}
}
