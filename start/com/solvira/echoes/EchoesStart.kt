// The start: Robolectric, the app's host here, creates MainApplication and MainActivity from the
// manifest, and this prints what the app did. Then it plays JS and the user: it puts the photos named
// by -Dphotos (comma-separated paths; without it, one that it makes) on the device, calls
// pickPhotoAsync, taps the first photo, confirms, and prints the result. It saves screenshots of the
// picker and the preview as target/picker.png and target/preview.png.
// Run: mvn -B test -Dtest=EchoesStart [-Dphotos=a.jpg,b.png]
package com.solvira.echoes

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.photopicker.SystemPhotoPicker
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import device.Device
import device.Js
import device.User
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ReactActivityDelegateWrapper
import java.io.File
import java.net.URLConnection
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, so the saved screenshots
 * show the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EchoesStart {
  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication()
    // The check is true when Expo's dispatcher was given this very instance at creation.
    println("application: ${app.javaClass.name}, Expo told: ${ApplicationLifecycleDispatcher.createdApplication === app}")
    println("React Native loaded with release level ${ReactNativeApplicationEntryPoint.loadedReleaseLevel}, fabric ${DefaultNewArchitectureEntryPoint.fabricEnabled}")

    // Must come before the photos are added, since it clears the provider's photos, and before the
    // activity is built.
    Device.setUp()
    // -Dphotos is split on commas, and each path is trimmed. Without it, a generated 4032x3024
    // JPEG is used.
    val files = System.getProperty("photos")?.split(",")?.map { File(it.trim()) } ?: listOf(madePhoto())
    // The type is guessed from the file name; a name it can't place, such as one without an
    // extension, is added as image/jpeg.
    val photos = files.map { Device.addPhoto(it, URLConnection.guessContentTypeFromName(it.name) ?: "image/jpeg") }
    println("photos on the device: $photos")

    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val delegate = (activity.reactActivityDelegate as ReactActivityDelegateWrapper).delegate
    val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    // The title, component name and content's tag show which component the delegate mounted.
    println("activity: ${activity.title}, main component \"${delegate.mainComponentName}\" in a ${content.javaClass.simpleName} (tag ${content.tag})")

    val promise = Js.pickPhotoAsync()
    val screen = ShadowDialog.getLatestDialog()?.window?.decorView
    // No dialog means the call settled at once with null or a rejection, so only that result is
    // printed.
    if (screen == null) return println("JS: EchoesPhotoPicker.pickPhotoAsync() got ${promise.settled}")
    println("picker dialog shows: ${User.views(screen).mapNotNull { it.contentDescription ?: (it as? TextView)?.text }}")
    screenshot(screen, "picker")

    SystemPhotoPicker.sessions.last().tap(photos.first())
    val error = "暂时无法读取这张照片，请返回相册重新选择"
    // Waits until confirm is enabled or the read error shows, as PickPhotoTest's showPreview does.
    User.waitFor { User.find(screen, "确认照片")!!.isEnabled || User.find(screen, error)!!.isShown }
    screenshot(screen, "preview")
    // For an unreadable photo the run stops after the preview screenshot, leaving the promise
    // unsettled.
    if (User.find(screen, error)!!.isShown) return println("preview: $error")
    // Read before confirming, since confirming dismisses the dialog.
    val decoded = (User.views(screen).single { it is ImageView } as ImageView).drawable as BitmapDrawable
    User.find(screen, "确认照片")!!.performClick()

    println("JS: EchoesPhotoPicker.pickPhotoAsync() got ${promise.settled}")
    val asset = (promise.settled.single() as Map<*, *>)["asset"] as Map<*, *>
    // The asset's uri is a file URI, so its path is the copy in the app's cache.
    val copy = File(Uri.parse(asset["uri"] as String).path!!)
    // For the generated photo, PickPhotoTest's numbers give 2016x1512 decoded from 4032x3024.
    println("copy: ${copy.length()} bytes, decoded at ${decoded.bitmap.width}x${decoded.bitmap.height}")
  }

  private fun madePhoto() = File("target/start-photo.jpg").apply {
    // A solid color at JPEG quality 90, written under target so the run can find it again.
    outputStream().use { Bitmap.createBitmap(4032, 3024, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(70, 130, 180)) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
  }

  private fun screenshot(screen: View, name: String) {
    // Needs the decor view laid out; a zero width or height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
    screen.draw(Canvas(bitmap))
    File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("screenshot: target/$name.png")
  }
}
