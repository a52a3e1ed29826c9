// Stand-in for the device's user (compiled with the tests, needs Robolectric): reads what a window
// shows by the text or description of its views, and waits, letting the main looper run, until the
// screen shows what they wait for.
package device

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

object User {
  fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

  fun find(root: View, label: String) =
    views(root).firstOrNull { (it as? TextView)?.text == label || it.contentDescription == label }

  fun waitFor(done: () -> Boolean) {
    repeat(500) {
      shadowOf(Looper.getMainLooper()).idle()
      if (done()) return
      Thread.sleep(10)
    }
    throw AssertionError("the screen did not change")
  }
}
