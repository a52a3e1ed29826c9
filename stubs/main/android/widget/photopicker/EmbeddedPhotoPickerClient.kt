// Stand-in for Android's EmbeddedPhotoPickerClient (API 36; SDK 35's android-all lacks it): what the
// picker service tells the app.
package android.widget.photopicker

import android.net.Uri

interface EmbeddedPhotoPickerClient {
  fun onSessionOpened(session: EmbeddedPhotoPickerSession)

  fun onSessionError(throwable: Throwable)

  fun onUriPermissionGranted(uris: List<Uri>)

  fun onUriPermissionRevoked(uris: List<Uri>)

  fun onSelectionComplete()
}
