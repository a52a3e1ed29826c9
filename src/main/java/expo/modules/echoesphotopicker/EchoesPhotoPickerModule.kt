/*
 * Opens the embedded system photo picker on the main thread and resolves the JavaScript promise
 * with its result. It resolves null when the OS version, the picker service or the linked classes
 * can't support it. One session field blocks a second call while a picker is open, and tearing
 * down the activity or module cancels the current session.
 */
package expo.modules.echoesphotopicker

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ext.SdkExtensions

import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class EchoesPhotoPickerModule : Module() {
  /**
   * Non-null only while a picker is showing. It is set before present() and cleared in the result
   * callback or on LinkageError.
   */
  private var session: PhotoPickerSession? = null

  override fun definition() =
    ModuleDefinition {
      Name("EchoesPhotoPicker")

      AsyncFunction("pickPhotoAsync") { promise: Promise ->
        if (!supportsEmbeddedPicker()) {
          promise.resolve(null)
          return@AsyncFunction
        }
        if (session != null) {
          promise.reject(
            "ERR_PICKER_BUSY",
            "相册已经打开",
            null,
          )
          return@AsyncFunction
        }

        val activity =
          appContext.currentActivity
            ?.takeIf { !it.isFinishing && !it.isDestroyed }
            ?: run {
              promise.reject(
                "ERR_PICKER_PRESENTATION",
                "暂时无法打开相册，请稍后再试",
                null,
              )
              return@AsyncFunction
            }

        // Only use the embedded picker when exactly one system service provides it
        val hasEmbeddedPickerService =
          activity.packageManager
            .queryIntentServices(
              Intent("com.android.photopicker.core.embedded.EmbeddedService.BIND"),
              PackageManager.MATCH_SYSTEM_ONLY,
            ).size == 1

        // Finding no matching system service, or more than one, is treated as unsupported and
        // resolves null instead of rejecting.
        if (!hasEmbeddedPickerService) {
          promise.resolve(null)
          return@AsyncFunction
        }

        try {
          val pickerSession =
            PhotoPickerSession(activity) { result ->
              session = null
              promise.resolve(result)
            }

          session = pickerSession
          pickerSession.present()
        } catch (_: LinkageError) {
          session = null
          promise.resolve(null)
        }
      }.runOnQueue(Queues.MAIN)

      OnActivityDestroys { closePicker() }
      OnDestroy { closePicker() }
    }

  private fun closePicker() {
    val pickerSession = session
    // The session is read before posting, so the posted cancel targets whichever picker was open
    // at teardown. Nothing is cancelled if it was null.
    Handler(Looper.getMainLooper()).post {
      pickerSession?.cancel()
    }
  }

  private fun supportsEmbeddedPicker(): Boolean {
    // For example, API 34 with extension level 15 or higher passes, and so does any device on API
    // 36.
    return Build.VERSION.SDK_INT >= 36 ||
      (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
          SdkExtensions.getExtensionVersion(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) >= 15
      )
  }
}
