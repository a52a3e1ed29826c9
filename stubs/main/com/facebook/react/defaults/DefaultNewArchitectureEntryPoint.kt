// Stand-in for React Native's DefaultNewArchitectureEntryPoint (React Native's runtime can't run on a
// JVM): the release level to load with, and whether Fabric is on once React Native has loaded.
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel? = null

  var fabricEnabled = false
    internal set
}
