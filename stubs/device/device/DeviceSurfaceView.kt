// Stand-in for the device's compositor, for SurfaceView under Robolectric (compiled with the tests):
// Robolectric's own holder has a null Surface. Here the holder gives a valid Surface while the
// compositor is up, and the host token is the token of the window that the view is attached to.
package device

import android.graphics.PixelFormat
import android.media.ImageReader
import android.os.IBinder
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView

@Implements(SurfaceView::class)
class DeviceSurfaceView : ShadowSurfaceView() {
  @RealObject private lateinit var view: SurfaceView

  private val surfaceHolder = object : FakeSurfaceHolder() {
    private val validSurface by lazy { ImageReader.newInstance(1, 1, PixelFormat.RGBA_8888, 1).surface }

    override fun getSurface() = if (compositorUp) validSurface else Surface()
  }

  @Implementation
  override fun getHolder(): SurfaceHolder = surfaceHolder

  @Implementation
  protected fun getHostToken(): IBinder? = view.windowToken

  companion object {
    /** While false, no SurfaceView gets a valid surface; Device.setUp brings the compositor up. */
    @JvmStatic var compositorUp = true
  }
}
