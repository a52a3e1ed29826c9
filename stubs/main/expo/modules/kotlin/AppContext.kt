// Stand-in for Expo's AppContext (Expo's runtime can't run on a JVM): what a module sees of the app.
package expo.modules.kotlin

import android.app.Activity

class AppContext {
  var currentActivity: Activity? = null
    internal set
}
