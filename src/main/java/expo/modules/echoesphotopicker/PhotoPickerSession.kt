/*
 * Shows the platform's embedded photo picker in a full-screen dialog, lets the user preview one
 * chosen image, and reports the outcome once through onComplete. present builds the view tree and
 * dialog, and the SurfaceView callbacks then call openSessionIfReady to open a remote picker
 * session. That session's client callbacks, posted to the main looper, drive showPreview,
 * cancelPreview and cancel. showPreview copies the granted image into the cache on a background
 * thread and posts the decoded bitmap back, and a UUID token discards stale results. Each exit
 * goes through finish, which tears everything down and invokes onComplete, so present is called
 * first and an instance serves a single pick.
 */
package expo.modules.echoesphotopicker

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.photopicker.EmbeddedPhotoPickerClient
import android.widget.photopicker.EmbeddedPhotoPickerFeatureInfo
import android.widget.photopicker.EmbeddedPhotoPickerProvider
import android.widget.photopicker.EmbeddedPhotoPickerProviderFactory
import android.widget.photopicker.EmbeddedPhotoPickerSession
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.math.ceil
import kotlin.math.max

/**
 * onComplete receives null when setup fails, the session errors or startup times out; a map with
 * canceled true and a null asset on cancel; or canceled false with a file URI and MIME type on
 * confirm.
 */
internal class PhotoPickerSession(
    private val activity: Activity,
    private val onComplete: (Map<String, Any?>?) -> Unit
) {
    /**
     * The mutable fields below are read and written on the main thread; the reader task works only
     * on captured locals and posts its results back through this handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Single background thread that copies and decodes the selected image; finish stops it with
     * shutdownNow.
     */
    private val reader = Executors.newSingleThreadExecutor()
    /**
     * Ends the session with a null result if no remote session has opened within 8 seconds of
     * present.
     */
    private val startupTimeout = Runnable { finish() }
    private var provider: EmbeddedPhotoPickerProvider? = null
    private var remoteSession: EmbeddedPhotoPickerSession? = null
    private var dialog: Dialog? = null
    private var root: FrameLayout? = null
    private var picker: SurfaceView? = null
    private var preview: PhotoPreviewView? = null
    private var loading: ProgressBar? = null
    /**
     * Set once by finish and never cleared; callbacks check it so events arriving after teardown
     * do nothing.
     */
    private var finished = false
    /**
     * Set before the first openSession call and never reset, so at most one session open is
     * attempted per instance.
     */
    private var openingSession = false
    /**
     * Last size successfully sent to the remote session, which resizeSession compares against to
     * skip repeat notifications.
     */
    private var notifiedWidth = 0
    private var notifiedHeight = 0
    private var selectedUri: Uri? = null
    private var selectedFile: File? = null
    private var selectedMimeType: String? = null
    /**
     * Identifies the current preview load, so a result from a preview that was cancelled or
     * replaced can be dropped.
     */
    private var selectionToken: UUID? = null
    /**
     * Routes back gestures from the newer back dispatcher to the same logic as the dialog's
     * onBackPressed.
     */
    private val backCallback = OnBackInvokedCallback { handleBack() }

    fun present() {
        try {
            // A failure here goes straight to finish before any UI is shown.
            provider = EmbeddedPhotoPickerProviderFactory.create(activity.applicationContext)

            val rootView = FrameLayout(activity).apply { setBackgroundColor(Color.WHITE) }
            root = rootView
            val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
            rootView.addView(content, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

            val header = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(16), dp(4), dp(16), dp(4))
            }
            val cancelButton = TextView(activity).apply {
                text = "取消"
                textSize = 15f
                setTextColor(0xFF121826.toInt())
                gravity = Gravity.CENTER_VERTICAL
                contentDescription = "取消选择照片"
                val value = TypedValue()
                if (activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                    setBackgroundResource(value.resourceId)
                }
                setOnClickListener { this@PhotoPickerSession.cancel() }
            }
            val title = TextView(activity).apply {
                text = "选择照片"
                textSize = 17f
                setTextColor(0xFF121826.toInt())
                setTypeface(typeface, Typeface.BOLD)
                gravity = Gravity.CENTER
            }
            header.addView(cancelButton, LinearLayout.LayoutParams(dp(64), dp(48)))
            header.addView(title, LinearLayout.LayoutParams(0, dp(48), 1f))
            // An empty 64 dp view mirrors the cancel button's width on the right so the weighted
            // title stays centered.
            header.addView(View(activity), LinearLayout.LayoutParams(dp(64), dp(48)))
            content.addView(header, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

            val pickerContainer = FrameLayout(activity)
            // Zero height with weight 1 gives the picker area all the space below the header.
            content.addView(pickerContainer, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
            // The spinner sits under the surface until onSessionOpened hides it.
            loading = ProgressBar(activity).also { pickerContainer.addView(it, FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER)) }
            val surfaceView = object : SurfaceView(activity) {
                // Forwards rotations and other configuration changes to the remote picker; a
                // failure ends the session.
                override fun onConfigurationChanged(newConfig: Configuration) {
                    super.onConfigurationChanged(newConfig)
                    try {
                        remoteSession?.notifyConfigurationChanged(newConfig)
                    } catch (_: Exception) {
                        finish()
                    }
                }
            }
            // The surface is drawn above the dialog window, so ordinary views cannot cover it;
            // that is why showPreview hides the picker instead of only stacking the preview over
            // it.
            surfaceView.setZOrderOnTop(true)
            surfaceView.holder.setFormat(PixelFormat.TRANSPARENT)
            // Any of these callbacks may be the first moment the view has a size and a valid
            // surface, so each retries opening and then reports the current size.
            surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) = openSessionIfReady()
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    openSessionIfReady()
                    resizeSession(width, height)
                }
                override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
            })
            surfaceView.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                openSessionIfReady()
                resizeSession(view.width, view.height)
            }
            picker = surfaceView
            pickerContainer.addView(surfaceView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

            val pickerDialog = object : Dialog(activity) {
                // Covers back on the older onBackPressed path; the dispatcher callback registered
                // below covers the newer one.
                @Deprecated("Deprecated in Java")
                override fun onBackPressed() = handleBack()
            }
            pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            pickerDialog.setContentView(rootView)
            pickerDialog.setCanceledOnTouchOutside(false)
            pickerDialog.setOnCancelListener { this@PhotoPickerSession.cancel() }
            dialog = pickerDialog
            pickerDialog.show()
            pickerDialog.window?.let { platformWindow ->
                platformWindow.setLayout(MATCH_PARENT, MATCH_PARENT)
                platformWindow.setBackgroundDrawableResource(android.R.color.white)
                // Pads the decor view by the system bar insets so the header and picker are not
                // drawn under the status or navigation bars.
                platformWindow.decorView.setOnApplyWindowInsetsListener { view, insets ->
                    val bars = insets.getInsets(WindowInsets.Type.systemBars())
                    view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                    insets
                }
                platformWindow.decorView.requestApplyInsets()
                platformWindow.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    backCallback
                )
            }
            // Skips the timeout when the session already opened, or setup already finished, during
            // show.
            if (!finished && remoteSession == null) handler.postDelayed(startupTimeout, 8_000)
        } catch (_: Exception) {
            finish()
        }
    }

    /**
     * openSession needs a laid-out view with nonzero size, a valid surface and a host token, so
     * this returns early until all are present.
     */
    private fun openSessionIfReady() {
        val view = picker ?: return
        if (
            finished ||
            openingSession ||
            view.width <= 0 ||
            view.height <= 0 ||
            !view.holder.surface.isValid
        ) {
            return
        }
        val hostToken = view.hostToken ?: return
        openingSession = true
        try {
            // The executor lambda posts each client callback onto the main looper, keeping them on
            // the UI thread with the rest of this class; the feature info limits the picker to one
            // image of any image MIME type.
            provider?.openSession(
                hostToken,
                view.display.displayId,
                view.width,
                view.height,
                EmbeddedPhotoPickerFeatureInfo.Builder()
                    .setMaxSelectionLimit(1)
                    .setMimeTypes(listOf("image/*"))
                    .build(),
                { command -> handler.post(command) },
                object : EmbeddedPhotoPickerClient {
                    override fun onSessionOpened(newSession: EmbeddedPhotoPickerSession) {
                        // A session that arrives after finish is closed at once so it is not left
                        // open.
                        if (finished) {
                            try { newSession.close() } catch (_: Exception) {}
                            return
                        }
                        remoteSession = newSession
                        handler.removeCallbacks(startupTimeout)
                        try {
                            // resizeSession is called here because layout callbacks that fired
                            // before the session existed returned early.
                            view.setChildSurfacePackage(newSession.surfacePackage)
                            newSession.notifyPhotoPickerExpanded(true)
                            resizeSession(view.width, view.height)
                            loading?.visibility = View.GONE
                        } catch (_: Exception) {
                            finish()
                        }
                    }

                    override fun onSessionError(throwable: Throwable) = finish()

                    override fun onUriPermissionGranted(uris: List<Uri>) {
                        // Only the first granted URI is previewed, and grants that arrive while a
                        // preview is showing are ignored.
                        if (finished || preview != null) return
                        try {
                            uris.firstOrNull()?.let(::showPreview)
                        } catch (_: Exception) {
                            finish()
                        }
                    }

                    override fun onUriPermissionRevoked(uris: List<Uri>) {
                        // The permission is already gone, so the preview closes without asking the
                        // picker to revoke it again.
                        if (uris.contains(selectedUri)) cancelPreview(revoke = false)
                    }

                    override fun onSelectionComplete() {
                        // Completion with no previewed URI counts as a cancel; with one, the
                        // preview stays until the user confirms or backs out.
                        if (selectedUri == null) cancel()
                    }
                }
            )
        } catch (_: Exception) {
            finish()
        }
    }

    /**
     * Example: layout reports 1080x1800 twice; the first call sends and records it, the second
     * returns early. The size is recorded only after notifyResized succeeds, so a failed send is
     * not remembered.
     */
    private fun resizeSession(width: Int, height: Int) {
        if (finished || width <= 0 || height <= 0 || remoteSession == null) return
        if (width == notifiedWidth && height == notifiedHeight) return
        try {
            remoteSession?.notifyResized(width, height)
            notifiedWidth = width
            notifiedHeight = height
        } catch (_: Exception) {
            finish()
        }
    }

    fun cancel() = finish(mapOf("canceled" to true, "asset" to null))

    private fun handleBack() {
        // Back first leaves the preview for the picker, and only cancels the whole pick when no
        // preview is showing.
        if (preview != null) cancelPreview() else cancel()
    }

    private fun showPreview(uri: Uri) {
        selectedUri = uri
        val selectionId = UUID.randomUUID().also { selectionToken = it }
        val view = PhotoPreviewView(activity, { cancelPreview() }, { confirm() })
        preview = view
        // The remote picker is told it is hidden and its surface made invisible, since the on-top
        // surface would otherwise draw over the preview.
        remoteSession?.notifyVisibilityChanged(false)
        picker?.visibility = View.INVISIBLE
        root?.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        reader.execute {
            var target: File? = null
            try {
                val resolver = activity.contentResolver
                val mimeType = resolver.getType(uri)
                val directory = File(activity.cacheDir, "EchoesPhotoPicker").also { it.mkdirs() }
                // A null type or one with no known extension falls back to jpg.
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType ?: "") ?: "jpg"
                val file = File(directory, "$selectionId.$extension")
                target = file
                // The content is copied to a local file, so the confirmed asset is a file URI
                // under the app's cache rather than the picker's URI.
                checkNotNull(resolver.openInputStream(uri)).use { input ->
                    file.outputStream().use { output -> input.copyTo(output) }
                }
                val bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(file)) { decoder, info, _ ->
                    // Downsample so the longer edge stays around 2048 px.
                    val largest = max(info.size.width, info.size.height)
                    // Example: a 4000x3000 image gives ceil(4000 / 2048.0) = 2, decoding at
                    // 2000x1500; at 2048 px or smaller the sample size stays 1.
                    decoder.setTargetSampleSize(max(1, ceil(largest / 2048.0).toInt()))
                    decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                }
                handler.post {
                    // A stale result, from a finished session or a replaced preview, deletes its
                    // copy and frees its bitmap instead of being shown.
                    if (!finished && selectionToken == selectionId) {
                        selectedFile = file
                        selectedMimeType = mimeType
                        view.showImage(bitmap)
                    } else {
                        file.delete()
                        bitmap.recycle()
                    }
                }
            } catch (_: Exception) {
                // Removes any partly written copy; the error shows only if this preview is still
                // current.
                target?.delete()
                handler.post { if (!finished && selectionToken == selectionId) view.showError() }
            }
        }
    }

    /**
     * revoke is false only when the picker itself revoked the URI, so no second revoke request is
     * sent.
     */
    private fun cancelPreview(revoke: Boolean = true) {
        if (finished || preview == null) return
        val uri = selectedUri
        // Selection state is cleared before the remote calls, so a revoke callback triggered by
        // them finds no preview and returns early.
        selectionToken = null
        selectedUri = null
        selectedFile?.delete()
        selectedFile = null
        selectedMimeType = null
        preview?.clearImage()
        root?.removeView(preview)
        preview = null
        try {
            if (revoke && uri != null) remoteSession?.requestRevokeUriPermission(listOf(uri))
            picker?.visibility = View.VISIBLE
            remoteSession?.notifyVisibilityChanged(true)
        } catch (_: Exception) {
            finish()
        }
    }

    private fun confirm() {
        // Does nothing until the background copy has finished and set selectedFile.
        val file = selectedFile ?: return
        finish(
            mapOf(
                "canceled" to false,
                "asset" to mapOf("uri" to Uri.fromFile(file).toString(), "mimeType" to selectedMimeType)
            ),
            keepSelectedFile = true
        )
    }

    private fun finish(result: Map<String, Any?>? = null, keepSelectedFile: Boolean = false) {
        // Runs at most once per instance.
        if (finished) return
        // finished is set first so callbacks set off by teardown, such as a session error or the
        // dialog's cancel, return early.
        finished = true
        selectionToken = null
        handler.removeCallbacks(startupTimeout)
        // Interrupts any copy or decode in progress; a result it still posts is dropped because
        // selectionToken is now null.
        reader.shutdownNow()
        if (!keepSelectedFile) selectedFile?.delete()
        selectedFile = null
        preview?.clearImage()
        preview = null
        try {
            dialog?.window?.onBackInvokedDispatcher?.unregisterOnBackInvokedCallback(backCallback)
        } catch (_: Exception) {
        }
        // Each teardown step is wrapped on its own so one failure does not skip the rest or the
        // final onComplete.
        try { remoteSession?.close() } catch (_: Exception) {}
        try { dialog?.dismiss() } catch (_: Exception) {}
        dialog = null
        root = null
        picker = null
        loading = null
        remoteSession = null
        provider = null
        // onComplete runs last, after the dialog and session are gone.
        onComplete(result)
    }

    /**
     * Converts dp to pixels by truncation, so 4 dp at density 2.625 gives 10.5, stored as 10.
     */
    private fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()

    private companion object {
        private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
