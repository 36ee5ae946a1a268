package monitoring

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Трекер аналитики поверх Firebase Analytics; создаётся в AppTokens.getAnalyticsTrackers.
 */
class FirebaseAnalyticsTracker(private val analytics: FirebaseAnalytics)
