/*
 * Builds a black full-screen photo preview: a header row with cancel, title and confirm controls,
 * a one-dp divider, and a content area that stacks the image, a loading spinner and a hidden error
 * label. The view starts in a loading state with confirm disabled. The caller then calls
 * showImage, which hides the spinner and enables confirm, or showError, which hides the spinner
 * and shows the label. clearImage releases the displayed bitmap from the image view.
 */
package expo.modules.echoesphotopicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

internal class PhotoPreviewView(
  context: Context,
  onCancel: () -> Unit,
  onConfirm: () -> Unit,
) : LinearLayout(context) {
  private val imageView = ImageView(context)
  private val spinner = ProgressBar(context)
  private val errorLabel = TextView(context)
  private val confirmButton = TextView(context)

  init {
    orientation = VERTICAL
    setBackgroundColor(Color.BLACK)

    // headerBar configures confirmButton, which works only because the property initializers above
    // run before this init block.
    addView(headerBar(onCancel, onConfirm), LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      LayoutParams.WRAP_CONTENT,
    ))

    addView(View(context).apply { setBackgroundColor(Color.rgb(20, 20, 20)) }, LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      dp(1),
    ))

    val contentArea = FrameLayout(context).apply {
      setPadding(dp(16), dp(16), dp(16), dp(16))
    }
    imageView.apply {
      scaleType = ImageView.ScaleType.FIT_CENTER
      contentDescription = "所选照片"
    }
    contentArea.addView(imageView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    // The spinner is visible by default, so the view shows a loading state until showImage or
    // showError runs.
    contentArea.addView(spinner, FrameLayout.LayoutParams(dp(48), dp(48), Gravity.CENTER))

    errorLabel.apply {
      text = "暂时无法读取这张照片，请返回相册重新选择"
      textSize = 15.0f
      setTextColor(Color.rgb(184, 184, 184))
      gravity = Gravity.CENTER
      visibility = View.GONE
    }
    contentArea.addView(errorLabel, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

    // Zero height with weight 1 makes the content area take all the height left below the header
    // and divider.
    addView(contentArea, LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT,
      0,
      1.0f,
    ))
  }

  fun showImage(bitmap: Bitmap) {
    spinner.visibility = View.GONE
    imageView.setImageBitmap(bitmap)
    setConfirmEnabled(true)
  }

  /**
   * Confirm stays disabled here, so an unreadable photo cannot be confirmed.
   */
  fun showError() {
    spinner.visibility = View.GONE
    errorLabel.visibility = View.VISIBLE
  }

  fun clearImage() {
    imageView.setImageDrawable(null)
  }

  private fun headerBar(onCancel: () -> Unit, onConfirm: () -> Unit): LinearLayout =
    LinearLayout(context).apply {
      orientation = HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
      setPadding(dp(16), dp(10), dp(16), dp(10))

      val cancelButton = TextView(context).apply {
        text = "取消"
        textSize = 15.0f
        setTextColor(Color.rgb(184, 184, 184))
        gravity = Gravity.CENTER_VERTICAL
        contentDescription = "取消预览"
        setOnClickListener { onCancel() }
      }
      addView(cancelButton, LayoutParams(dp(64), dp(44)))

      val title = TextView(context).apply {
        text = "预览"
        textSize = 17.0f
        setTextColor(Color.WHITE)
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER
      }
      addView(title, LayoutParams(0, dp(44), 1.0f))

      confirmButton.apply {
        text = "确认"
        textSize = 15.0f
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        contentDescription = "确认照片"
        setOnClickListener { onConfirm() }
        // A disabled view does not deliver clicks, so onConfirm cannot fire before showImage
        // enables the button.
        setConfirmEnabled(false)
      }
      addView(confirmButton, LayoutParams(dp(64), dp(44)))
    }

  private fun setConfirmEnabled(enabled: Boolean) {
    confirmButton.isEnabled = enabled
    confirmButton.setTextColor(if (enabled) Color.WHITE else Color.rgb(77, 77, 77))
  }

  /**
   * The result is truncated toward zero; for example, at density 2.75, dp(16) is 44.0 and dp(1) is
   * 2.
   */
  private fun dp(value: Int): Int =
    (value * resources.displayMetrics.density).toInt()
}
