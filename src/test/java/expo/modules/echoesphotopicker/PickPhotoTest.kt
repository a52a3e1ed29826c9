/*
 * Drives the photo picker module end to end, as JS and a user would. Js.pickPhotoAsync calls the
 * module and keeps what its promise settles with. The module shows a dialog that embeds the picker
 * session. SystemPhotoPicker sessions stand for the user's taps in the picker, and User finds and
 * clicks the dialog's views by label. The tests check the dialog, the session settings, the copies
 * written under the cache directory, and that each promise settles exactly once with a result, a
 * cancel, null or a rejection.
 */
package expo.modules.echoesphotopicker

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.photopicker.SystemPhotoPicker
import com.solvira.echoes.MainActivity
import device.Device
import device.DeviceSurfaceView
import device.Js
import device.User
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickPhotoTest {
  /**
   * Only built here; setUp calls setup after Device.setUp, so the picker service and extension
   * level exist before the activity is created.
   */
  private val activity = Robolectric.buildActivity(MainActivity::class.java)
  /**
   * Lazy, so the JPEG is written and added only on first use, after setUp has cleared the
   * provider's photos; an eager value would be wiped by setUp.
   */
  private val photo by lazy { Device.addPhoto(image(4032, 3024, Bitmap.CompressFormat.JPEG, ".jpg"), "image/jpeg") }
  /**
   * listFiles gives null while the directory doesn't exist, which becomes an empty list.
   */
  private val copies get() = File(activity.get().cacheDir, "EchoesPhotoPicker").listFiles().orEmpty().toList()
  /**
   * The settled list after one cancel: a single resolve, so a second settle would make the list
   * longer and fail the comparison.
   */
  private val canceled = listOf(mapOf("canceled" to true, "asset" to null))

  @Before
  fun setUp() {
    Device.setUp()
    activity.setup()
  }

  private fun image(width: Int, height: Int, format: Bitmap.CompressFormat, suffix: String) =
    File.createTempFile("photo", suffix).apply {
      outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, it) }
    }

  private val dialog: Dialog get() = ShadowDialog.getLatestDialog()
  /**
   * The session for the latest call, since sessions keeps every one opened, the newest last.
   */
  private val picker get() = SystemPhotoPicker.sessions.last()

  private val screen get() = dialog.window!!.decorView

  private fun find(label: String) = User.find(screen, label)

  private fun showPreview(uri: Uri) {
    picker.tap(uri)
    // The preview is ready once confirm is enabled or the read error is visible; waitFor lets the
    // main looper run and throws after 500 rounds.
    User.waitFor { find("确认照片")?.isEnabled == true || find("暂时无法读取这张照片，请返回相册重新选择")?.visibility == View.VISIBLE }
  }

  @Test
  fun pickAndConfirm() {
    val promise = Js.pickPhotoAsync()
    assertTrue(find("取消")!!.isShown && find("选择照片")!!.isShown)
    // The module asks for one photo at most and images only; the picker must also be expanded.
    assertEquals(1, picker.featureInfo.maxSelectionLimit)
    assertEquals(listOf("image/*"), picker.featureInfo.mimeTypes)
    assertTrue(picker.expanded)
    // With the compositor up, the session opens, so the loading bar is hidden and the picker
    // surface shows.
    assertFalse(User.views(screen).single { it is ProgressBar }.isShown)
    assertTrue(User.views(screen).single { it is SurfaceView }.isShown)

    showPreview(photo)
    assertTrue(find("预览")!!.isShown)
    val copy = copies.single()
    // 36 characters of hex digits and dashes, with the extension .jpg for an image/jpeg photo.
    assertTrue(copy.name.matches(Regex("[0-9a-f-]{36}\\.jpg")))
    val image = ((User.views(screen).single { it is ImageView } as ImageView).drawable as BitmapDrawable).bitmap
    // The 4032x3024 photo is shown at 2016x1512, half in each dimension.
    assertEquals(2016 to 1512, image.width to image.height)

    find("确认照片")!!.performClick()
    val asset = mapOf("uri" to Uri.fromFile(copy).toString(), "mimeType" to "image/jpeg")
    assertEquals(listOf(mapOf("canceled" to false, "asset" to asset)), promise.settled)
    // Confirming keeps the copy that the resolved URI points at.
    assertTrue(copy.exists())
    assertFalse(dialog.isShowing)
    assertTrue(picker.closed)
  }

  @Test
  fun cancelResolvesCanceledOnce() {
    // Four ways to cancel: the cancel control, back on the dialog, the picker completing with
    // nothing granted, and Dialog.cancel. Each one gets its own call.
    val cancels = listOf({ find("取消选择照片")!!.performClick() }, { dialog.onBackPressed() }, { picker.done() }, { dialog.cancel() })
    for (cancel in cancels) {
      val promise = Js.pickPhotoAsync()
      cancel()
      // Lets posted callbacks and dismissal run before the promise and dialog are checked.
      shadowOf(Looper.getMainLooper()).idle()
      assertEquals(canceled, promise.settled)
      assertFalse(dialog.isShowing)
    }
  }

  @Test
  fun previewCanceledThenAnotherPhotoPicked() {
    val promise = Js.pickPhotoAsync()
    showPreview(photo)
    find("取消预览")!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(find("预览"))
    assertTrue(copies.isEmpty())
    // Canceling the preview deletes the copy and asks the picker to revoke exactly that one photo.
    assertEquals(listOf(listOf(photo)), picker.revokeRequests)
    assertTrue(picker.visible && find("选择照片")!!.isShown)

    showPreview(photo)
    dialog.onBackPressed()
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(find("预览"))
    // Back during the preview also returns to the picker and sends a second revoke request.
    assertEquals(2, picker.revokeRequests.size)

    showPreview(photo)
    picker.tap(photo)
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(find("预览"))
    // A second tap revokes the photo from the picker's side. The preview closes, but the app sends
    // no request of its own, so the count stays at two.
    assertEquals(2, picker.revokeRequests.size)

    showPreview(Device.addPhoto(image(640, 480, Bitmap.CompressFormat.PNG, ".png"), "image/png"))
    // Earlier copies are gone, so the only copy is the PNG's, named with .png.
    assertTrue(find("确认照片")!!.isEnabled && copies.single().name.endsWith(".png"))
    // Nothing settles until confirm is clicked, however often the preview is canceled.
    assertTrue(promise.settled.isEmpty())
  }

  @Test
  fun unreadablePhotoShowsErrorAndKeepsConfirmDisabled() {
    val broken = File.createTempFile("broken", ".jpg").apply { writeText("not a photo") }
    val promise = Js.pickPhotoAsync()
    showPreview(Device.addPhoto(broken, "image/jpeg"))
    assertTrue(find("暂时无法读取这张照片，请返回相册重新选择")!!.isShown)
    find("确认照片")!!.performClick()
    // A click on the disabled confirm does nothing: no settle and no copy follow.
    assertFalse(find("确认照片")!!.isEnabled)
    assertTrue(promise.settled.isEmpty() && copies.isEmpty())
  }

  @Test
  fun noSessionWithin8SecondsResolvesNull() {
    DeviceSurfaceView.compositorUp = false
    val promise = Js.pickPhotoAsync()
    // With no valid surface, no session opens; nothing settles at 7999 ms, and one more
    // millisecond resolves null and closes the dialog.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7_999))
    assertTrue(promise.settled.isEmpty())
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
    assertEquals(listOf(null), promise.settled)
    assertFalse(dialog.isShowing)
  }

  @Test
  fun busyWhileOpenAndCanceledWhenActivityDestroyed() {
    val promise = Js.pickPhotoAsync()
    // A second call while the dialog is open rejects at once, leaving the first promise pending.
    assertEquals(listOf("ERR_PICKER_BUSY: 相册已经打开"), Js.pickPhotoAsync().settled)
    // Destroying the activity resolves the pending call as canceled and closes the picker session.
    activity.destroy()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(canceled, promise.settled)
    assertTrue(picker.closed)
  }
}
