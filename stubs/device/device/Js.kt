// Stand-in for the app's JS (compiled with the tests): it calls an Expo module's AsyncFunction through
// the app's React host, as JS does, and keeps what the promise got.
package device

import android.os.Looper
import com.facebook.react.ReactApplication
import expo.modules.ExpoReactHost
import expo.modules.kotlin.Promise
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class JsPromise : Promise {
  /** Each value resolved, and each rejection as "code: message". */
  val settled = mutableListOf<Any?>()

  override fun resolve(value: Any?) {
    settled += value
  }

  override fun reject(code: String, message: String?, cause: Throwable?) {
    settled += "$code: $message"
  }
}

object Js {
  fun call(moduleName: String, functionName: String): JsPromise {
    val host = (RuntimeEnvironment.getApplication() as ReactApplication).reactHost as ExpoReactHost
    return JsPromise().also {
      host.callAsyncFunction(moduleName, functionName, it)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  fun pickPhotoAsync() = call("EchoesPhotoPicker", "pickPhotoAsync")
}
