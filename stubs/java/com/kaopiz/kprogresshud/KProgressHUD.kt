// Stands in for the KProgressHUD library (com.kaopiz:kprogresshud), which no package registry here serves.
package com.kaopiz.kprogresshud

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar

// A centred spinner in a dark rounded box, shown as a dialog over a dimmed screen.
// Only what the app calls: create(), setStyle(), setCancellable(), setAnimationSpeed(),
// setDimAmount(), show() and dismiss(). show() and dismiss() may be called from any thread.
class KProgressHUD private constructor(private val context: Context) {

    enum class Style {
        SPIN_INDETERMINATE
    }

    private var style = Style.SPIN_INDETERMINATE
    private var cancellable = true
    // Kept for the callers; the platform spinner turns at its own speed
    private var animationSpeed = 1
    private var dimAmount = 0f
    private var dialog: Dialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    // What the caller asked for last; a show() posted from a background thread is dropped when
    // dismiss() came after it
    @Volatile
    private var wanted = false

    fun setStyle(style: Style): KProgressHUD {
        this.style = style
        return this
    }

    fun setCancellable(cancellable: Boolean): KProgressHUD {
        this.cancellable = cancellable
        dialog?.setCancelable(cancellable)
        return this
    }

    fun setAnimationSpeed(speed: Int): KProgressHUD {
        animationSpeed = speed
        return this
    }

    fun setDimAmount(dimAmount: Float): KProgressHUD {
        this.dimAmount = dimAmount.coerceIn(0f, 1f)
        dialog?.window?.setDimAmount(this.dimAmount)
        return this
    }

    fun show(): KProgressHUD {
        wanted = true
        runOnMain {
            if (wanted && !hostIsGone()) {
                val hud = dialog ?: buildDialog().also { dialog = it }
                if (!hud.isShowing) {
                    try {
                        hud.show()
                    } catch (e: WindowManager.BadTokenException) {
                        // The activity window went away in the meantime
                    }
                }
            }
        }
        return this
    }

    fun dismiss() {
        wanted = false
        runOnMain {
            val hud = dialog
            if (hud != null && hud.isShowing) {
                try {
                    hud.dismiss()
                } catch (e: IllegalArgumentException) {
                    // The window is no longer attached (activity already destroyed)
                }
            }
        }
    }

    private fun buildDialog(): Dialog {
        val density = context.resources.displayMetrics.density

        val spinner = ProgressBar(context, null, android.R.attr.progressBarStyleLarge)
        spinner.isIndeterminate = true
        if (Build.VERSION.SDK_INT >= 21) {
            spinner.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        }

        val box = FrameLayout(context)
        val padding = (20 * density).toInt()
        box.setPadding(padding, padding, padding, padding)
        box.background = GradientDrawable().apply {
            setColor(Color.argb(0xB0, 0, 0, 0))
            cornerRadius = 10 * density
        }
        box.addView(
            spinner,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )

        val hud = Dialog(context)
        hud.requestWindowFeature(Window.FEATURE_NO_TITLE)
        hud.setContentView(box)
        hud.setCancelable(cancellable)
        hud.setCanceledOnTouchOutside(false)
        hud.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(dimAmount)
            window.setGravity(Gravity.CENTER)
        }
        return hud
    }

    private fun hostIsGone(): Boolean {
        val activity = context as? Activity ?: return false
        return activity.isFinishing || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed)
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): KProgressHUD {
            return KProgressHUD(context)
        }
    }
}
