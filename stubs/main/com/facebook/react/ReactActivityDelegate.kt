// Stand-in for React Native's ReactActivityDelegate (React Native's runtime can't run on a JVM): it
// sets the root view of the main component as the activity's content and tells the app's React host
// when the activity resumes and is destroyed. No JS runs here, so a back press is always left
// unhandled by JS and comes back to the activity's invokeDefaultOnBackPressed.
package com.facebook.react

import android.os.Bundle
import android.widget.FrameLayout

open class ReactActivityDelegate(
  protected val activity: ReactActivity,
  val mainComponentName: String?,
) {
  private val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  open fun onCreate(savedInstanceState: Bundle?) {
    activity.setContentView(FrameLayout(activity).apply { tag = mainComponentName })
  }

  open fun onResume() = reactHost.onHostResume(activity)

  open fun onDestroy() = reactHost.onHostDestroy(activity)

  open fun onBackPressed(): Boolean {
    activity.invokeDefaultOnBackPressed()
    return true
  }
}
