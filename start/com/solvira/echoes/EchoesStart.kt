// The start: Robolectric, the app's host here, creates MainApplication and MainActivity from the
// manifest, and this prints what the app did. Run: mvn -B test -Dtest=EchoesStart
package com.solvira.echoes

import android.view.ViewGroup
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import device.Js
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactActivityDelegateWrapper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EchoesStart {
  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication()
    println("application: ${app.javaClass.name}, Expo told: ${ApplicationLifecycleDispatcher.createdApplication === app}")
    println("React Native loaded with release level ${ReactNativeApplicationEntryPoint.loadedReleaseLevel}, fabric ${DefaultNewArchitectureEntryPoint.fabricEnabled}")
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val delegate = (activity.reactActivityDelegate as ReactActivityDelegateWrapper).delegate
    val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    println("activity: ${activity.title}, main component \"${delegate.mainComponentName}\" in a ${content.javaClass.simpleName} (tag ${content.tag})")
    println("JS: EchoesPhotoPicker.pickPhotoAsync() got ${Js.pickPhotoAsync().settled}")
  }
}
