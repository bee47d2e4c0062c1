/*
 * Hosts a single button taken from a view-binding layout and tracks an on/off flag for it.
 * onCreateView inflates the binding, and onActivityCreated then wires the button through setupUI,
 * so the button exists only after both have run. The title setter writes through the binding, so
 * it may be assigned only after onCreateView.
 */
package dk.sylazo.saudiaramco.ui.controls.buttons

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.databinding.CheckButtonFragmentBinding

class CheckButtonFragment : Fragment() {
    private lateinit var binding: CheckButtonFragmentBinding
    lateinit var checkBtn: Button
    /**
     * Each assignment is pushed straight into the button's text. Reading binding before inflation
     * throws, because binding is lateinit.
     */
    var title: String = ""
        set(value) {
            field = value
            binding.checkButton.text = value
        }

    var isSelected = false
    var drawable: Drawable? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = CheckButtonFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        checkBtn = binding.checkButton
        // Reapplies the stored title so a rebuilt view shows the last value assigned.
        checkBtn.text = title
        drawable = ContextCompat.getDrawable(requireContext(), R.drawable.eyes)
        checkBtn.setOnClickListener { checkboxAction() }
    }

    /**
     * Flips isSelected on each click. The button's appearance is not changed here.
     */
    private fun checkboxAction() {
        // Clicks are ignored while drawable is null, that is, when getDrawable returned no
        // drawable.
        if (drawable == null) return
        if (isSelected) {
            isSelected = false
        } else {
            isSelected = true
        }
    }

    companion object {
        fun newInstance(): CheckButtonFragment {
            return CheckButtonFragment()
        }
    }
}
