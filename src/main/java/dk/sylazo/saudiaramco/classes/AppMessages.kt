/*
 * Builds a toast from one of three inflated toast layouts. Each public method drops the call when
 * context is null, puts the message into its layout's text view and hands the binding to show.
 */
package dk.sylazo.saudiaramco.classes

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import androidx.viewbinding.ViewBinding

import dk.sylazo.saudiaramco.databinding.ToastErrorBinding
import dk.sylazo.saudiaramco.databinding.ToastInfoBinding
import dk.sylazo.saudiaramco.databinding.ToastSuccessBinding

/**
 * Short messages to the user, shown as toasts with the toast_error, toast_success and toast_info layouts.
 */
class AppMessages {
    companion object {
        fun showError(context: Context?, message: String?) {
            context ?: return
            // Inflated with the caller's context, so its theme applies to the layout, while the
            // toast itself uses the application context.
            val binding = ToastErrorBinding.inflate(LayoutInflater.from(context))
            binding.toastErrorText.text = message
            show(context, binding)
        }

        fun showSuccess(context: Context?, message: String?) {
            context ?: return
            val binding = ToastSuccessBinding.inflate(LayoutInflater.from(context))
            binding.toastSuccessText.text = message
            show(context, binding)
        }

        fun showInfo(context: Context?, message: String?) {
            context ?: return
            val binding = ToastInfoBinding.inflate(LayoutInflater.from(context))
            binding.toastInfoText.text = message
            show(context, binding)
        }

        /**
         * Setting a custom view on a Toast is deprecated, hence the suppression.
         */
        @Suppress("DEPRECATION")
        private fun show(context: Context, binding: ViewBinding) {
            Toast(context.applicationContext).apply {
                duration = Toast.LENGTH_LONG
                view = binding.root
            }.show()
        }
    }
}
