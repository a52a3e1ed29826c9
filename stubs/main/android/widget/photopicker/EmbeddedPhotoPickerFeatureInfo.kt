// Stand-in for Android's EmbeddedPhotoPickerFeatureInfo (API 36; SDK 35's android-all lacks it): what
// the app asks the picker to offer.
package android.widget.photopicker

import android.provider.MediaStore

class EmbeddedPhotoPickerFeatureInfo private constructor(
  val maxSelectionLimit: Int,
  val mimeTypes: List<String>,
) {
  class Builder {
    private var maxSelectionLimit = MediaStore.getPickImagesMaxLimit()
    private var mimeTypes = emptyList<String>()

    fun setMaxSelectionLimit(limit: Int) = apply { maxSelectionLimit = limit }

    fun setMimeTypes(types: List<String>) = apply { mimeTypes = types }

    fun build() = EmbeddedPhotoPickerFeatureInfo(maxSelectionLimit, mimeTypes)
  }
}
