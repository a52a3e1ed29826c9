// Stand-in for React Native's ReactHost (React Native's runtime can't run on a JVM): what the
// activity's delegate tells the host, and the host's end.
package com.facebook.react

import android.app.Activity

interface ReactHost {
  fun onHostResume(activity: Activity)

  fun onHostDestroy(activity: Activity)

  fun destroy()
}
