// Stand-in for Android's EmbeddedPhotoPickerSession (API 36; SDK 35's android-all lacks it): what the
// app tells the picker service about the session it embeds.
package android.widget.photopicker

import android.content.res.Configuration
import android.net.Uri
import android.view.SurfaceControlViewHost

interface EmbeddedPhotoPickerSession {
  val surfacePackage: SurfaceControlViewHost.SurfacePackage

  fun close()

  fun notifyPhotoPickerExpanded(isExpanded: Boolean)

  fun notifyResized(width: Int, height: Int)

  fun notifyVisibilityChanged(isVisible: Boolean)

  fun notifyConfigurationChanged(configuration: Configuration)

  fun requestRevokeUriPermission(uris: List<Uri>)
}
