// Stand-in for Expo's ExpoReactHostFactory and its React host (Expo's and React Native's runtimes
// can't run on a JVM). The host makes each Expo module of its packages once, with its AppContext;
// tracks the activity last resumed; runs a module's OnActivityDestroys when that activity is
// destroyed and its OnDestroy when the host is destroyed; and runs a JS call of a module's
// AsyncFunction on the queue that the function asked for.
package expo.modules

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues

object ExpoReactHostFactory {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
    ExpoReactHost(packageList)
}

class ExpoReactHost internal constructor(packageList: List<ReactPackage>) : ReactHost {
  val appContext = AppContext()

  private val modules =
    packageList.filterIsInstance<ExpoModulesPackage>().flatMap { it.modules }.map { type ->
      type.getDeclaredConstructor().newInstance().also { it.appContext = appContext }.definition()
    }

  override fun onHostResume(activity: Activity) {
    appContext.currentActivity = activity
  }

  override fun onHostDestroy(activity: Activity) {
    if (appContext.currentActivity !== activity) return
    appContext.currentActivity = null
    modules.forEach { it.onActivityDestroys?.invoke() }
  }

  override fun destroy() = modules.forEach { it.onDestroy?.invoke() }

  /** A call from JS: runs the module's AsyncFunction with the promise that JS waits on. */
  fun callAsyncFunction(moduleName: String, functionName: String, promise: Promise) {
    val function = modules.first { it.name == moduleName }.functions.getValue(functionName)
    val call = Runnable { function.body(promise) }
    if (function.queue == Queues.MAIN) Handler(Looper.getMainLooper()).post(call) else Thread(call).start()
  }
}
