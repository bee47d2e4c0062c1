/*
 * Hosts one underlined text field whose hint and password mode come from the fragment arguments.
 * newInstance packs the values into a Bundle, onCreate unpacks them into the public fields,
 * onCreateView inflates the binding, and onActivityCreated applies them to the field, so the
 * binding has to exist before onActivityCreated runs. In password mode an end drawable is added,
 * and a release over it calls drawableAction, which flips the text between hidden and visible and
 * keeps that state in drawablePressed.
 */
package dk.sylazo.saudiaramco.ui.controls.textfields

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.Fragment
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.helpers.setColorFilter
import dk.sylazo.saudiaramco.databinding.UnderlineTextFieldFragmentBinding
import kotlin.jvm.JvmStatic

private const val IS_PASSWORD = "isPassword"
private const val FIELD_TEXT = "fieldText"
private const val PLACEHOLDER_TEXT = "placeholderText"

class UnderlineTextFieldFragment : Fragment() {

    var isPassword: Boolean? = false
    var fieldText: String? = null
    var placeholderText: String? = null
    /**
     * Tracks whether the text is currently shown in plain form; it starts false to match the
     * hidden password type set in onActivityCreated.
     */
    private var drawablePressed = false

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: UnderlineTextFieldFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UnderlineTextFieldFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean yields false when the key is absent, so a missing flag means a plain text
            // field.
            isPassword = it.getBoolean(IS_PASSWORD)
            fieldText = it.getString(FIELD_TEXT)
            placeholderText = it.getString(PLACEHOLDER_TEXT)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.underlineTextField.hint = placeholderText

        // Without arguments isPassword keeps its false default and this whole block is skipped.
        if (isPassword!!) {
            binding.underlineTextField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Puts the cursor after any existing text once the input type has been set.
            binding.underlineTextField.setSelection(binding.underlineTextField.length())
            binding.underlineTextField.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.eyes, 0)
            // mutate gives this field its own drawable state, so the white filter does not tint
            // other views that share the same background.
            binding.underlineTextField.background.mutate().setColorFilter(android.graphics.Color.WHITE)

            // Toggle password visibility when the touch is released over the end drawable
            binding.underlineTextField.setOnTouchListener{ _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // Index 2 of the relative drawables is the end one, on the right, or on the left
                    // right to left; a release counts as a tap when x, in the field's own
                    // coordinates, falls within its width of that edge.
                    val eyeWidth = binding.underlineTextField.compoundDrawablesRelative[2].bounds.width()
                    if (if (binding.underlineTextField.layoutDirection == View.LAYOUT_DIRECTION_RTL) event.x <= eyeWidth else event.x >= (binding.underlineTextField.width - eyeWidth)) {
                        drawableAction()
                        // Returning true consumes the release, so the field does not also treat it
                        // as an ordinary tap.
                        true
                    } else {
                        // Returning false lets the field handle touches away from the drawable as
                        // usual, such as placing the cursor.
                        false
                    }
                } else {
                    false
                }
            }
        }

    }

    /**
     * Each call flips drawablePressed and the matching type: from false to true the text shows
     * through VISIBLE_PASSWORD, and from true to false it is hidden again. Either way the cursor
     * then moves back to the end.
     */
    private fun drawableAction() {
        if (drawablePressed) {
            drawablePressed = false
            binding.underlineTextField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            drawablePressed = true
            binding.underlineTextField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        binding.underlineTextField.setSelection(binding.underlineTextField.length())
    }

    companion object {
        @JvmStatic
        fun newInstance(isPassword: Boolean, fieldText: String, placeholderText: String): UnderlineTextFieldFragment =
            UnderlineTextFieldFragment().apply {
                // The values go into arguments so that onCreate can read them again when the
                // system recreates the fragment.
                arguments = Bundle().apply {
                    putBoolean(IS_PASSWORD, isPassword)
                    putString(FIELD_TEXT, fieldText)
                    putString(PLACEHOLDER_TEXT, placeholderText)
                }
            }
    }
}
