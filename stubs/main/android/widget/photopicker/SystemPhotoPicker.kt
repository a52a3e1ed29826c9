// Stand-in for the system's embedded photo picker service (API 36; SDK 35's android-all lacks it).
// It opens each session on a SurfaceControlViewHost for the host token and display it is given and
// calls the client on the executor it is given. The user's taps are calls: tap(uri) grants a photo
// (up to the selection limit) or, tapped again, revokes it; done() completes the selection. It keeps
// what the app told it.
package android.widget.photopicker

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.IBinder
import android.view.SurfaceControlViewHost
import android.view.View
import java.util.concurrent.Executor

class SystemPhotoPicker(private val context: Context) : EmbeddedPhotoPickerProvider {
  override fun openSession(
    hostToken: IBinder,
    displayId: Int,
    width: Int,
    height: Int,
    featureInfo: EmbeddedPhotoPickerFeatureInfo,
    clientExecutor: Executor,
    callback: EmbeddedPhotoPickerClient,
  ) {
    val display = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).getDisplay(displayId)
    val host = SurfaceControlViewHost(context, display, hostToken)
    host.setView(View(context).apply { setBackgroundColor(Color.LTGRAY) }, width, height)
    val session = Session(host, featureInfo, clientExecutor, callback)
    sessions += session
    clientExecutor.execute { callback.onSessionOpened(session) }
  }

  inner class Session(
    private val host: SurfaceControlViewHost,
    val featureInfo: EmbeddedPhotoPickerFeatureInfo,
    private val executor: Executor,
    private val client: EmbeddedPhotoPickerClient,
  ) : EmbeddedPhotoPickerSession {
    val granted = mutableListOf<Uri>()
    val revokeRequests = mutableListOf<List<Uri>>()
    var expanded = false
    var visible = true
    var width = 0
    var height = 0
    var configuration: Configuration? = null
    var closed = false

    override val surfacePackage get() = checkNotNull(host.surfacePackage)

    override fun close() {
      closed = true
      host.release()
    }

    override fun notifyPhotoPickerExpanded(isExpanded: Boolean) {
      expanded = isExpanded
    }

    override fun notifyResized(width: Int, height: Int) {
      this.width = width
      this.height = height
      host.relayout(width, height)
    }

    override fun notifyVisibilityChanged(isVisible: Boolean) {
      visible = isVisible
    }

    override fun notifyConfigurationChanged(configuration: Configuration) {
      this.configuration = configuration
    }

    override fun requestRevokeUriPermission(uris: List<Uri>) {
      revokeRequests += uris
      revoke(uris.filter { it in granted })
    }

    fun tap(uri: Uri) {
      if (closed) return
      if (uri in granted) return revoke(listOf(uri))
      if (granted.size >= featureInfo.maxSelectionLimit) return
      granted += uri
      context.grantUriPermission(context.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
      executor.execute { client.onUriPermissionGranted(listOf(uri)) }
    }

    fun done() {
      if (!closed) executor.execute { client.onSelectionComplete() }
    }

    private fun revoke(uris: List<Uri>) {
      if (uris.isEmpty()) return
      granted -= uris.toSet()
      uris.forEach { context.revokeUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
      executor.execute { client.onUriPermissionRevoked(uris) }
    }
  }

  companion object {
    /** Every session opened on this device, the latest last. */
    val sessions = mutableListOf<Session>()
  }
}
