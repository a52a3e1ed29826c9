// Stand-in for React Native's ReactNativeApplicationEntryPoint (React Native's native libraries can't
// load on a JVM): loading takes the release level set then and turns on the New Architecture.
package com.facebook.react

import android.content.Context

import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

object ReactNativeApplicationEntryPoint {
  /** The release level React Native was loaded with; null until it is loaded. */
  var loadedReleaseLevel: ReleaseLevel? = null
    private set

  fun loadReactNative(context: Context) {
    loadedReleaseLevel = checkNotNull(DefaultNewArchitectureEntryPoint.releaseLevel)
    DefaultNewArchitectureEntryPoint.fabricEnabled = true
  }
}
