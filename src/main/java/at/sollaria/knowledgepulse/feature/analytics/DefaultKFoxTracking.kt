/*
 * Drives Matomo tracking from a server-supplied provider list combined with consent flags stored
 * in SettingsManager. reset keeps the first MATOMO provider and, unless it equals the last one
 * applied, runs configureStart. configureStart derives the organisation, confidential and opt-in
 * flags and builds a new tracker with a fresh session and two visit dimensions. reconfigure saves
 * the user's choice and then reruns configureStart. track and trackException send only when a
 * tracker exists and trackingIsAllowed is true.
 */
package at.sollaria.knowledgepulse.feature.analytics

import android.content.Context
import at.sollaria.knowledgepulse.business.SettingsManager
import at.sollaria.knowledgepulse.business.model.domain.AnalyticsProvider
import org.matomo.sdk.Matomo
import org.matomo.sdk.Tracker
import org.matomo.sdk.TrackerBuilder
import org.matomo.sdk.extra.DimensionQueue
import org.matomo.sdk.extra.TrackHelper
import timber.log.Timber

class DefaultKFoxTracking(
  val context: Context,
  val settingsManager: SettingsManager,
) : KFoxTracking {

  /**
   * Set from the config in configureStart and handed to each event's execute call in track.
   */
  private var allowedConfidental = false

  /**
   * Organisation switch from the config; while false, trackingIsAllowed returns false for every
   * event.
   */
  private var allowedOrg = false

  // whether the user still has to be asked for tracking permission
  private var pendingUserPermission = false

  /**
   * When true, sending also needs settingsManager.userTrackingAllowed, and pendingUserPermission
   * follows userTrackingAsked.
   */
  private var explicitUserOptInNeeded = false

  /**
   * The MATOMO provider applied last; reset compares a new one against it with == so an equal
   * config keeps the current tracker and session.
   */
  private var lastConfig: AnalyticsProvider? = null

  /**
   * Stays null when there is no config, a blank tracker URL or a site id that is not an integer;
   * track then returns early.
   */
  private var matomoTracker: Tracker? = null

  override fun hasPendingTrackingOptin(): Boolean {
    return pendingUserPermission
  }

  override fun reset(analyticsProviders: List<AnalyticsProvider>) {
    // With no providers the config and tracker are cleared, so later track calls return early
    // until a reset brings a MATOMO entry.
    if (analyticsProviders.isEmpty()) {
      Timber.w("No AnalyticsProviders found in this ServerInfo")
      lastConfig = null
      matomoTracker = null
      allowedOrg = false
      pendingUserPermission = false
      return
    }
    val matomoConfig =
      analyticsProviders.filter { apc -> apc.providerType == AnalyticsProvider.AnalyticsProviderType.MATOMO }
    if (matomoConfig.isEmpty()) {
      Timber.w("AnalyticsProviders does not contain a configuration for MATOMO!")
      lastConfig = null
      matomoTracker = null
      allowedOrg = false
      pendingUserPermission = false
      return
    }

    // If several MATOMO providers are present, only the first is used.
    val newConfig = matomoConfig.get(0)
    if (newConfig == lastConfig) {
      Timber.i("New config is same as last config, skip")
      return
    }
    lastConfig = newConfig
    configureStart()
  }

  /**
   * The values are saved first because configureStart and trackingIsAllowed read them back from
   * settingsManager; if reset never stored a config, configureStart returns without building a
   * tracker.
   */
  override fun reconfigure(enabled: Boolean, asked: Boolean) {
    Timber.i("Tracking configured by User: enabled:$enabled & asked:$asked")
    settingsManager.userTrackingAllowed = enabled
    settingsManager.userTrackingAsked = asked

    configureStart()
  }

  private fun configureStart() {
    val matomoConfig = lastConfig
    if (matomoConfig == null) {
      Timber.e("Cannot configure Tracking with empty config: ")
      return
    }
    // An invalid config is only logged; setup continues with whatever the accessors return.
    if (!matomoConfig.isValid()) {
      Timber.w("matomoConfig is not valid, as some properties dont exist in Map:${matomoConfig.properties}")
    }

    allowedOrg = matomoConfig.organisationEnabled()

    allowedConfidental = matomoConfig.trackConfidentialValuesAllowed()


    explicitUserOptInNeeded = matomoConfig.explicitUserOptInNeeded()
    // Example: opt-in needed and userTrackingAsked false gives pendingUserPermission true, which
    // hasPendingTrackingOptin reports to the caller.
    if (explicitUserOptInNeeded) {
      pendingUserPermission = !settingsManager.userTrackingAsked
      Timber.i("User must be asked via a dialog: pendingUserPermission $pendingUserPermission")
    } else {
      pendingUserPermission = false
      Timber.i("Implicit tracking is allowed for this organisation: $explicitUserOptInNeeded")
    }
    trackingIsAllowed()
    // Each run replaces the previous tracker; a null result skips the session and dimension setup
    // below.
    matomoTracker = createMatomoTrackerFromSettings(matomoConfig)
    matomoTracker?.let { tracker ->
      tracker.startNewSession()

      // The callback hands every TrackMe back unchanged.
      matomoTracker?.addTrackingCallback(Tracker.Callback { trackMe -> trackMe })

      // important dimensions for all events
      val dimensionQueue = DimensionQueue(tracker)
      // The !! throws a NullPointerException if either dimension constant has no id mapping, which
      // aborts the rest of this block.
      val dim1 = KFoxCustomEventConstants.getDimensionId(KFoxCustomEventConstants.DIM_VISIT_ORG)!!
      dimensionQueue.add(dim1, settingsManager.activeServerUrl)

      val dim2 = KFoxCustomEventConstants.getDimensionId(KFoxCustomEventConstants.DIM_VISIT_APP)!!
      dimensionQueue.add(dim2, "obw")

      TrackHelper.track().download()
      TrackHelper.track().uncaughtExceptions()
    }
  }

  /**
   * A tracker is returned only for a non-blank URL and a site id that parses as Int: "5" gives 5,
   * while "abc" leaves null and logs a warning. Any Throwable is logged and also yields null.
   */
  private fun createMatomoTrackerFromSettings(matomoConfig: AnalyticsProvider): Tracker? {
    try {
      Timber.i("Using matomoConfig: $matomoConfig")
      val trackerUrl = matomoConfig.trackerUrl()
      if (trackerUrl.isNotBlank()) {
        Timber.i("Init KFoxTracking with valid remote config for tracker_url: $trackerUrl")

        var siteId: Int? = null
        try {
          siteId = matomoConfig.trackerSiteId().toInt()
        } catch (e: Exception) {
          // just use null
        }

        Timber.i("Using siteId: $siteId")
        siteId?.let {
          val tracker =
            TrackerBuilder.createDefault(trackerUrl, siteId).build(Matomo.getInstance(context))

          Timber.i("Successfully created TrackerBuilder for $trackerUrl with siteId $siteId")
          return tracker
        } ?: run {
          Timber.w("TrackerUrl specified, but no siteId found for current serverUrl")
        }
      } else {
        Timber.w("TrackerUrl not specified, assume that no Tracking should be possible")
      }
    } catch (t: Throwable) {
      Timber.w(t, "Could not create KFoxTracking because of Error: ${t.message}")
    }
    return null
  }

  override fun track(customEvent: KFoxTrackingEvent) {
    Timber.i("Tracking customEvent: $customEvent")

    if (matomoTracker == null) {
      Timber.i("Tracking will not happen due to deactivated Tracking Instance: $customEvent")
      return
    }

    // The check runs for each event against the current settings, so consent changed in
    // settingsManager applies at once.
    if (trackingIsAllowed()) {
      matomoTracker?.let {
        customEvent.execute(it, allowedConfidental)
      }
    }
  }

  /**
   * There is no early return here; ?.let skips the send when no tracker exists. The description
   * falls back to e.message when text is null.
   */
  override fun trackException(e: Throwable, text: String?, isFatal: Boolean) {
    Timber.i("Tracking exception: $text -> $e")

    if (trackingIsAllowed()) {
      matomoTracker?.let { tracker ->
        TrackHelper.track().exception(e)
          .description(text ?: e.message)
          .fatal(isFatal)
          .with(tracker)
      }
    }
  }

  /**
   * Example: allowedOrg false gives false; allowedOrg true with no opt-in needed gives true;
   * allowedOrg true with opt-in needed returns userTrackingAllowed.
   */
  override fun trackingIsAllowed(): Boolean {

    // is tracking allowed by the USER?
    val allowedUserResult = if (explicitUserOptInNeeded && !settingsManager.userTrackingAllowed) {
      false
    } else {
      true
    }

    Timber.i("Tracking is allowed:  allowedOrg:$allowedOrg && allowedUser:$allowedUserResult")

    val result = allowedOrg && allowedUserResult

    return result
  }
}
