// Stand-in for the device (compiled with the tests, needs Robolectric): SDK extension 15 on Android
// 14's extensions, the system package whose service answers the embedded photo picker's BIND action,
// and the photos on the device, served by PhotoProvider. DeviceSdkExtensions reads the extension
// levels at each call, as SdkExtensions itself reads them once per sandbox.
package device

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemProperties
import android.os.ext.SdkExtensions
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSystemProperties

object Device {
  const val PICKER_PACKAGE = "com.android.photopicker"
  const val PHOTOS = "device.photos"

  /** Gives SDK extension 15, serves no photos yet and, unless told not to, installs the system picker service. */
  fun setUp(pickerService: Boolean = true) {
    ShadowSystemProperties.override("build.version.extensions.u", "15")
    DeviceSurfaceView.compositorUp = true
    PhotoProvider.photos.clear()
    Robolectric.setupContentProvider(PhotoProvider::class.java, PHOTOS)
    if (!pickerService) return
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.installPackage(
      PackageInfo().apply {
        packageName = PICKER_PACKAGE
        applicationInfo = ApplicationInfo().apply {
          packageName = PICKER_PACKAGE
          flags = ApplicationInfo.FLAG_SYSTEM
        }
      }
    )
    val service = ComponentName(PICKER_PACKAGE, "$PICKER_PACKAGE.core.embedded.EmbeddedService")
    packageManager.addServiceIfNotPresent(service)
    packageManager.addIntentFilterForService(
      service,
      IntentFilter("com.android.photopicker.core.embedded.EmbeddedService.BIND"),
    )
  }

  /** Puts the file on the device as a photo of the given type, and gives its content URI. */
  fun addPhoto(file: File, mimeType: String): Uri {
    PhotoProvider.photos[file.name] = file to mimeType
    return Uri.parse("content://$PHOTOS/${file.name}")
  }
}

class PhotoProvider : ContentProvider() {
  override fun onCreate() = true

  override fun getType(uri: Uri) = photos[uri.lastPathSegment]?.second

  override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
    ParcelFileDescriptor.open(photos.getValue(uri.lastPathSegment!!).first, ParcelFileDescriptor.MODE_READ_ONLY)

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null

  override fun insert(uri: Uri, values: ContentValues?): Uri? = null

  override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

  companion object {
    val photos = mutableMapOf<String, Pair<File, String>>()
  }
}

@Implements(SdkExtensions::class)
class DeviceSdkExtensions {
  companion object {
    private val letters = mapOf(30 to "r", 31 to "s", 33 to "t", 34 to "u", 35 to "v")

    @JvmStatic
    @Implementation
    fun getExtensionVersion(sdk: Int) = SystemProperties.getInt("build.version.extensions.${letters[sdk]}", 0)
  }
}
