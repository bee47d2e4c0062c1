/*
 * Shows a compact player bar for the current radio station and passes its taps to the music
 * service as action intents through sendIntent. When the view is created, it marks the player
 * visible in MusicService and wires the tap, close and play/pause handlers. It fills in the
 * station only when hosted by MainActivity. The host can call updateCurrentStation and
 * updateTrackState to refresh the bar; both use the binding, so they must run after onCreateView.
 */
package dk.sylazo.saudiaramco.ui.fragments.radio

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.Station
import dk.sylazo.saudiaramco.databinding.FragmentMiniplayerBinding
import dk.sylazo.saudiaramco.extensions.sendIntent
import dk.sylazo.saudiaramco.services.MusicService
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.activities.PlayerActivity

class MiniPlayerFragment : Fragment(R.layout.fragment_miniplayer) {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentMiniplayerBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMiniplayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MusicService.setPlayerVisible(true)

        binding.miniPlayerContainer.setOnClickListener {
            startActivity(Intent(activity, PlayerActivity::class.java))
        }
        // Closing hides the player in MusicService, sends the FINISH action, then removes this
        // fragment with slide and fade animations.
        binding.closeButton.setOnClickListener {
            MusicService.setPlayerVisible(false)
            requireContext().sendIntent("dk.sylazo.saudiaramco.musicplayer.action.FINISH")
            activity?.supportFragmentManager!!
                .beginTransaction()
                .setCustomAnimations(
                    R.animator.slide_up,
                    R.animator.slide_down,
                    R.animator.fade_in,
                    R.animator.fade_out
                )
                .remove(this@MiniPlayerFragment)
                .commit()
        }
        binding.buttonPlayPause.setOnClickListener {
            requireContext().sendIntent("dk.sylazo.saudiaramco.musicplayer.action.PLAYPAUSE")
        }

        // Outside MainActivity, the title and time are made invisible through alpha 0 and the
        // button shows the play icon.
        if (requireActivity() is MainActivity) {
            updateCurrentStation(MusicService.currentStation)
            updateTrackState(true)
        } else {
            binding.songTitle.alpha = 0F
            binding.songTime.alpha = 0F
            updateTrackState(false)
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateCurrentStation(station: Station?) {
        station?.let {
            binding.songTitle.text = it.stationTitle
            // Builds "start - end" from the station's start and end times, each converted to a
            // local date-time and formatted by Utils.
            binding.songTime.text = String.format(
                "%s - %s", (Utils.radioTimeFormatter(it.startTime.toLocalDateTime())),
                (Utils.radioTimeFormatter(it.endTime.toLocalDateTime()))
            )
            // Fades the title and time in, which undoes the alpha 0 set outside MainActivity.
            Animations.FadeAnimations.fadeIn(listOf(binding.songTitle, binding.songTime))
        }
    }

    /**
     * Buffering wins: the spinner shows and the button dims to 0.2. If the service is neither
     * buffering nor playing, both keep their last state. The icon follows the argument, not the
     * service: true shows pause, false shows play.
     */
    fun updateTrackState(isPlaying: Boolean) {
        if (MusicService.isBuffering) {
            binding.buttonProgressBar.visibility = View.VISIBLE
            binding.buttonPlayPause.alpha = 0.2F
        } else if (MusicService.getIsPlaying()) {
            binding.buttonProgressBar.visibility = View.GONE
            binding.buttonPlayPause.alpha = 1F
        }
        if (isPlaying) binding.buttonPlayPause.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(), R.drawable.pause
            )
        )
        else binding.buttonPlayPause.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(), R.drawable.play
            )
        )
    }
}
