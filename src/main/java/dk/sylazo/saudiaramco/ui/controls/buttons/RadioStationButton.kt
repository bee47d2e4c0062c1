/*
 * Draws one of two radio-station selector buttons as a fragment, animating its root view between a
 * collapsed 110dp width and an expanded 200dp width as it is selected or deselected. newInstance
 * stores index and selected in the fragment arguments. onViewCreated reads the screen density,
 * rounds the corners and wires the click handler, then assigns index and selected from those
 * arguments in that order. Setting index fills the caption, badge and background from
 * API.radioStations. Setting selected moves the root view and the spectrum view, with separate
 * Arabic and non-Arabic layouts, and a click on an unselected button selects it and reports its
 * index through onClick.
 */
package dk.sylazo.saudiaramco.ui.controls.buttons

import android.animation.ValueAnimator
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.databinding.RadioStationButtonBinding

class RadioStationButton : Fragment() {
    /**
     * Holds the inflated layout once onCreateView has run; the binding getter below throws while
     * it is null, so the setters check _binding or view before touching it.
     */
    private var _binding: RadioStationButtonBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays 0 until onViewCreated, so every .dp value computed earlier is 0.
     */
    private var density: Float = 0f

    // Converts a dp value to pixels using this screen's density
    private val Int.dp: Float get() = this * density

    /**
     * Only 0 and 1 change the views; other values are stored and nothing more. Before the view
     * exists the value is only stored, and the views update when index is assigned again, as
     * onViewCreated does from the arguments.
     */
    var index: Int = -1
        set(value) {
            field = value
            if (_binding != null) {
                when(value) {
                    0 -> {
                        // Falls back to an empty caption when the station list has no entry at
                        // this position.
                        binding.caption.text = if (API.radioStations.isNotEmpty()) parseCRInTitle(API.radioStations[0].stationName) else ""
                        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom,
                        // so the badge sits on the left in Arabic and on the right otherwise.
                        if (Utils.isArabic())
                            binding.caption.setCompoundDrawablesWithIntrinsicBounds(
                                AppCompatResources.getDrawable(requireContext(), R.drawable.badge_one),
                                null,
                                null,
                                null
                            )
                        else
                            binding.caption.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                AppCompatResources.getDrawable(requireContext(), R.drawable.badge_one),
                                null
                            )
                        binding.buttonContainer.background = AppCompatResources.getDrawable(requireContext(), R.drawable.button_radio_station1_background)
                    }
                    1 -> {
                        // Index 1 needs at least two stations, hence the size check instead of
                        // isNotEmpty.
                        binding.caption.text = if (API.radioStations.size > 1) parseCRInTitle(API.radioStations[1].stationName) else ""
                        if (Utils.isArabic())
                            binding.caption.setCompoundDrawablesWithIntrinsicBounds(
                                AppCompatResources.getDrawable(requireContext(), R.drawable.badge_two),
                                null,
                                null,
                                null
                            )
                        else
                            binding.caption.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                AppCompatResources.getDrawable(requireContext(), R.drawable.badge_two),
                                null
                            )
                        binding.buttonContainer.background = AppCompatResources.getDrawable(requireContext(), R.drawable.button_radio_station2_background)
                    }
                }
            }
        }

    /**
     * Stores the value even with no view, but the layout work below runs only while a view exists.
     */
    var selected: Boolean = false
        set(value) {
            field = value

            if (view == null) return

            // Arabic, index 0 selected: the root jumps to x = 90dp with the spectrum at 20dp and
            // fully visible, then its width grows from 110dp to 200dp over 500ms.
            if (Utils.isArabic()) {
                if (value) {
                    if (index == 0) {
                        view?.x = 90.dp
                        binding.spectrum.x = 20.dp

                        binding.spectrum.alpha = 1.0f

                        ValueAnimator.ofInt((110.dp).toInt(), (200.dp).toInt()).apply {
                            addUpdateListener {
                                // Changing layoutParams.width alone does not resize the view, so
                                // each frame also calls requestLayout.
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    } else if (index == 1) {
                        binding.spectrum.alpha = 0.0f
                        binding.spectrum.x = 20.dp

                        ValueAnimator.ofInt((110.dp).toInt(), (200.dp).toInt()).apply {
                            addUpdateListener {
                                // x = 200dp − width keeps the right edge at 200dp: at width 110dp
                                // x is 90dp, and at 200dp x is 0, so the button grows leftwards.
                                if (view != null) view?.x = 200.dp - (it.animatedValue as Int)
                                // The spectrum fades in with the ratio width / 90dp, which is
                                // 110/90 at the first frame.
                                binding.spectrum.alpha = (it.animatedValue as Int).toFloat() / (90.dp)
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    } else {
                        // Any other index just resets both positions to 0 without animating.
                        view?.x = 0.0f
                        binding.spectrum.x = 0.0f
                    }
                } else {
                    if (index == 0) {
                        // Parks the spectrum 90dp left, the same offset that the expanding branch
                        // starts from.
                        binding.spectrum.x = -90.dp

                        // Collapses from 200dp back to 110dp over the same 500ms curve that
                        // expansion uses.
                        ValueAnimator.ofInt((200.dp).toInt(), (110.dp).toInt()).apply {
                            addUpdateListener {
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    } else if (index == 1) {
                        binding.spectrum.x = -90.dp

                        ValueAnimator.ofInt((200.dp).toInt(), (110.dp).toInt()).apply {
                            addUpdateListener {
                                // Pins x at 0 on every frame, so the left edge stays still and the
                                // right edge moves in.
                                if (view != null) view?.x = 0.0f
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    } else {
                        // Any other index collapses at once, with no animation: 110dp wide,
                        // shifted 90dp left, spectrum hidden.
                        view?.layoutParams?.width = (110.dp).toInt()
                        view?.x = -90.dp
                        view?.requestLayout()
                        binding.spectrum.alpha = 0.0f
                    }
                }
            } else {
                if (value) {
                    if (index == 0) {
                        ValueAnimator.ofInt((110.dp).toInt(), (200.dp).toInt()).apply {
                            addUpdateListener {
                                // spectrum.x = width − 200dp slides the spectrum in from the left:
                                // at 110dp it sits at −90dp, and at 200dp it sits at 0.
                                binding.spectrum.x = (it.animatedValue as Int) - (200.dp)
                                binding.buttonContainer.x = 0.0f
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    } else {
                        // Every index other than 0 expands anchored at the right edge, fading the
                        // spectrum in as in the Arabic index-1 branch.
                        binding.spectrum.alpha = 0.0f
                        binding.spectrum.x = 0.0f

                        ValueAnimator.ofInt((110.dp).toInt(), (200.dp).toInt()).apply {
                            addUpdateListener {
                                if (view != null) view?.x = 200.dp - (it.animatedValue as Int)
                                binding.spectrum.alpha = (it.animatedValue as Int).toFloat() / (90.dp)
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    }
                } else {
                    if (index == 0) {
                        // Every index parks the spectrum 90dp left before shrinking.
                        binding.spectrum.x = -90.dp

                        ValueAnimator.ofInt((200.dp).toInt(), (110.dp).toInt()).apply {
                            addUpdateListener {
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    } else {
                        binding.spectrum.x = -90.dp

                        ValueAnimator.ofInt((200.dp).toInt(), (110.dp).toInt()).apply {
                            addUpdateListener {
                                // The root moves from x = 0 at 200dp to x = 90dp at 110dp, so the
                                // right edge stays at 200dp while the button narrows.
                                if (view != null) view?.x = 200.dp - (it.animatedValue as Int)
                                view?.layoutParams?.width = it.animatedValue as Int
                                view?.requestLayout()
                            }
                            interpolator = DecelerateInterpolator(2.5f)
                            duration = 500
                        }.start()
                    }
                }
            }
        }

    /**
     * Receives the index of a button that has just become selected through a click.
     */
    var onClick: ((index: Int) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container.
        _binding = RadioStationButtonBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The density has to be read before index and selected are applied below, because their
        // setters use .dp.
        density = requireContext().resources.displayMetrics.density
        
        makeRoundCorners(view)

        binding.buttonContainer.setOnClickListener {
            // A click on an already selected button does nothing. Otherwise the selected setter
            // starts the animation first and the callback runs after it.
            if (!selected) {
                selected = true
                onClick?.let { callback -> callback(index) }
            }
        }

        // Index is applied before selected, so the selected setter lays out the right button.
        arguments?.let {
            // A missing key reads as 0 for index and false for selected.
            index = it.getInt("index")
            selected = it.getBoolean("selected")
        }
    }

    /**
     * Acts only on the index-0 button while a binding exists. In Arabic the root snaps to x =
     * 90dp; otherwise x animates from its current value to 0 over 500ms.
     */
    fun unselectFirst() {
        if (_binding == null) return

        if (index == 0) {
            if (Utils.isArabic()) {
                view?.x = 90.dp
                view?.requestLayout()
            } else {
                // The start position is truncated to whole pixels, and it is 0 when there is no
                // view.
                ValueAnimator.ofInt(view?.x?.toInt() ?: 0, 0).apply {
                    addUpdateListener {
                        if (view != null) view?.x = it.animatedValue as Int - 0.0f
                        view?.requestLayout()
                    }
                    interpolator = DecelerateInterpolator(2.5f)
                    duration = 500
                }.start()
            }
        }
    }

    private fun makeRoundCorners(view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // Half the height gives a pill shape. A 48px-high view gets a 24px radius, and
                // integer division gives a 49px-high view a 24px radius too.
                val number = if (view != null) view.height / 2 else 1.0f
                outline?.setRoundRect(0, 0, view!!.width, view.height, number.toFloat())
            }
        }
        // Clips drawing, children included, to the rounded outline.
        view.clipToOutline = true
    }

    /**
     * Passing values through arguments rather than fields lets them be restored when the system
     * recreates the fragment.
     */
    companion object {
        @JvmStatic
        fun newInstance(index: Int, selected: Boolean) =
            RadioStationButton().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putBoolean("selected", selected)
                }
            }
    }

    // Breaks the title onto two lines at its first space
    private fun parseCRInTitle(title:String):String {
        // "Radio One" becomes "Radio\nOne". A title with no space is only trimmed, and " Radio"
        // becomes "\nRadio", which trim reduces to "Radio".
        return title.replaceFirst(' ','\n').trim()
    }
}
