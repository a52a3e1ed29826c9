/*
 * Checks the cases where the picker can't be shown. With SDK extension level 14, or with no system
 * picker service, a call resolves null at once. With no live activity, whether none was created,
 * it is finishing, or it was destroyed, the call rejects with a presentation error.
 */
package expo.modules.echoesphotopicker

import com.solvira.echoes.MainActivity
import device.Device
import device.Js
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class PickPhotoUnavailableTest {
  private val noActivity = listOf("ERR_PICKER_PRESENTATION: 暂时无法打开相册，请稍后再试")

  @Test
  fun withoutSdkExtension15ResolvesNull() {
    Device.setUp()
    // Set after Device.setUp, which sets 15; DeviceSdkExtensions reads the property on each call,
    // so 14 takes effect.
    ShadowSystemProperties.override("build.version.extensions.u", "14")
    Robolectric.buildActivity(MainActivity::class.java).setup()
    assertEquals(listOf(null), Js.pickPhotoAsync().settled)
  }

  @Test
  fun withoutSystemPickerServiceResolvesNull() {
    Device.setUp(pickerService = false)
    Robolectric.buildActivity(MainActivity::class.java).setup()
    assertEquals(listOf(null), Js.pickPhotoAsync().settled)
  }

  @Test
  fun withoutLiveActivityRejects() {
    Device.setUp()
    // The application exists here, but no activity has been created yet.
    assertEquals(noActivity, Js.pickPhotoAsync().settled)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    activity.get().finish()
    assertEquals(noActivity, Js.pickPhotoAsync().settled)
    activity.destroy()
    assertEquals(noActivity, Js.pickPhotoAsync().settled)
  }
}
