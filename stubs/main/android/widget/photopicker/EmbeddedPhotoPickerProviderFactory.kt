// Stand-in for Android's EmbeddedPhotoPickerProviderFactory (API 36; SDK 35's android-all lacks it):
// hands out the device's picker service, SystemPhotoPicker.
package android.widget.photopicker

import android.content.Context

object EmbeddedPhotoPickerProviderFactory {
  fun create(context: Context): EmbeddedPhotoPickerProvider = SystemPhotoPicker(context)
}
