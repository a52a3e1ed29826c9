/*
 * Checks under Robolectric that the app the manifest names starts React Native and Expo the way
 * the app expects. The application tests read the state left by startup: the release level React
 * Native loaded with, the application Expo was told about, and the React host. They also check
 * that configuration changes reach Expo's lifecycle dispatcher. The activity tests build
 * MainActivity through create and resume. They then check its splash theme and splash
 * registration, the delegate chain down to the "main" component with Fabric on, and that back
 * finishes it.
 */
package com.solvira.echoes

import android.content.res.Configuration
import android.util.TypedValue
import android.view.ViewGroup
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHost
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
  /**
   * Robolectric builds this application from the manifest before each test, so the cast fails if
   * the manifest names another class.
   */
  private val app get() = RuntimeEnvironment.getApplication() as MainApplication

  @Test
  fun appStartsFromTheManifest() {
    assertEquals(ReleaseLevel.STABLE, ReactNativeApplicationEntryPoint.loadedReleaseLevel)
    assertSame(app, ApplicationLifecycleDispatcher.createdApplication)
    assertTrue(app.reactHost is ExpoReactHost)
    // Two reads give the same object, so the host is kept rather than made on each access.
    assertSame(app.reactHost, app.reactHost)
  }

  @Test
  fun configurationChangeReachesExpo() {
    // A copy with a changed font scale, so assertSame proves that this exact object was forwarded
    // to Expo and not a copy or the current configuration.
    val config = Configuration(app.resources.configuration).apply { fontScale = 1.5f }
    app.onConfigurationChanged(config)
    assertSame(config, ApplicationLifecycleDispatcher.lastConfiguration)
  }

  @Test
  fun mainScreenOpensWithSplashAndMainComponent() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // With resolveRefs false, a reference attribute leaves its resource id in data, so this
    // compares ids, not colors.
    val background = TypedValue().also { activity.theme.resolveAttribute(android.R.attr.windowBackground, it, false) }
    assertEquals(R.color.splashscreen_background, background.data)
    // The latest registration must pair this activity with false.
    assertEquals(activity to false, SplashScreenManager.registrations.last())
    val wrapper = activity.reactActivityDelegate as ReactActivityDelegateWrapper
    val delegate = wrapper.delegate as DefaultReactActivityDelegate
    assertEquals("main", delegate.mainComponentName)
    assertTrue(delegate.fabricEnabled)
    // The delegate tags its root FrameLayout with the main component name, so the content's first
    // child shows which component was mounted.
    assertEquals("main", activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).tag)
  }

  @Test
  fun backFinishesTheActivity() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // No JS handles the press, so the delegate calls invokeDefaultOnBackPressed, which runs
    // Activity's own back handling.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }
}
