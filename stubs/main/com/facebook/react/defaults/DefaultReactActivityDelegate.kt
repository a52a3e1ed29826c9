// Stand-in for React Native's DefaultReactActivityDelegate (React Native's runtime can't run on a
// JVM): a delegate that renders its component with Fabric on or off.
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

open class DefaultReactActivityDelegate(
  activity: ReactActivity,
  mainComponentName: String,
  val fabricEnabled: Boolean,
) : ReactActivityDelegate(activity, mainComponentName)
