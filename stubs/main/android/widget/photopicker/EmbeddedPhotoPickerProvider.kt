// Stand-in for Android's EmbeddedPhotoPickerProvider (API 36; SDK 35's android-all lacks it).
package android.widget.photopicker

import android.os.IBinder
import java.util.concurrent.Executor

interface EmbeddedPhotoPickerProvider {
  fun openSession(
    hostToken: IBinder,
    displayId: Int,
    width: Int,
    height: Int,
    featureInfo: EmbeddedPhotoPickerFeatureInfo,
    clientExecutor: Executor,
    callback: EmbeddedPhotoPickerClient,
  )
}
