/*
 * Shows one category of car items, chosen by the "type" argument, and streams the audio of a
 * tapped item through a MediaPlayer. newInstance stores the type in the arguments, onCreateView
 * inflates the layout, and setupUI reads the type and fills the list from API car data. A tap
 * releases any earlier player, builds a new one and prepares it asynchronously; onPrepared starts
 * playback and notifies MainActivity, while onCompletion and onDestroy report a pause. play, pause
 * and isPlaying let the host control the current player and do nothing when there is none.
 */
package dk.sylazo.saudiaramco.ui.fragments.auto

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sylazo.saudiaramco.adapters.AutoAdapter
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.databinding.FragmentMainAutoBinding
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import java.io.IOException
import unnamed.Model

class FragmentMainAuto : Fragment(), MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    private lateinit var binding: FragmentMainAutoBinding
    /**
     * Null until the first tap; each tap replaces it with a new instance.
     */
    private var player: MediaPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMainAutoBinding.inflate(inflater, container, false)
        setupUI()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a player created by a tap is released here.
        if (player != null) {
            player!!.release()
            (requireActivity() as MainActivity).pausePlayCar()
        }
    }

    fun play() {
        if (player != null) {
            if (!player!!.isPlaying) player!!.start()
        }
    }

    fun pause() {
        if (player != null) {
            if (player!!.isPlaying) player!!.pause()
        }
    }

    fun isPlaying(): Boolean {
        return player != null && player!!.isPlaying
    }

    private fun setupUI() {
        // Missing arguments or a missing key both give an empty type, which falls to the else
        // branch and yields an empty list.
        val type = if (arguments != null) requireArguments().getString("type", "") else ""
        // When the user is not logged in, bookmarks trigger the host's login prompt, but the list
        // is still built from whatever car data exists.
        if (type == "bookmarks") {
            if (Utils.userFlowState(requireContext()) != Utils.Companion.UserFlowState.LoggedIn) {
                (requireActivity() as MainActivity).showAutoLogin()
            }
        }
        val carData: Model.Car.CarData? = API.getCarData()
        // When there is no car data, the adapter and the no-items view are left untouched.
        if (carData != null) {
            val items = when (type) {
                "articles" -> carData.articles
                "podcasts" -> carData.podcasts
                "radioStations" -> carData.radioStations
                "bookmarks" -> carData.bookmarks
                else -> emptyList()
            }
            binding.autoRecyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val adapter = AutoAdapter(requireContext(), items)
            adapter.onItemClickListener = { carItem-> playStreaming(carItem) }
            binding.autoRecyclerView.adapter = adapter
            binding.noItems.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun playStreaming(carItem: Model.Car.CarData.CarItem) {
        // Releasing first keeps at most one player alive when items are tapped one after another.
        player?.release()
        player = MediaPlayer()
        // A partial wake lock keeps the CPU running during playback while the screen is off;
        // Android requires the WAKE_LOCK permission for this.
        player!!.setWakeMode(requireContext(), PowerManager.PARTIAL_WAKE_LOCK)
        player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player!!.setOnPreparedListener(this)
        player!!.setOnCompletionListener(this)
        player!!.setOnErrorListener(this)
        try {
            val audioUri = Uri.parse(carItem.audioUrl)
            player!!.setDataSource(requireContext(), audioUri)
            // Preparation runs asynchronously so the UI thread does not block; playback begins in
            // onPrepared.
            player!!.prepareAsync()
        } catch (e: IOException) {
            Log.e("Auto Play Streaming", e.toString())
        } catch (e: Exception) {
            Log.e("Auto Play Streaming", e.toString())
        }
    }

    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        mediaPlayer?.start()
        (requireActivity() as MainActivity).startPlayCar()
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        (requireActivity() as MainActivity).pausePlayCar()
    }

    /**
     * Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion, which
     * reports a pause to MainActivity.
     */
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(type: String): FragmentMainAuto {
            val fragment = FragmentMainAuto()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
