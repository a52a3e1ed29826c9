// Stand-in for expo-splash-screen's SplashScreenManager (Expo's runtime can't run on a JVM): it keeps
// each activity that it was registered on, and whether that activity already had content then.
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  val registrations = mutableListOf<Pair<Activity, Boolean>>()

  fun registerOnActivity(activity: Activity) {
    registrations += activity to (activity.window.peekDecorView() != null)
  }
}
