/*
 * Lets the user start and stop one timed entry for a construction site and shows its running time
 * as a clock. When the view is created the repository is asked for an active entry, and the single
 * button then starts a new entry or stops the current one depending on whether activeEntry is
 * null. Every change to activeEntry is followed by updateUI, which sets the button, locks or
 * unlocks the inputs, and starts or cancels the one-second timer loop. The binding and pending
 * timer callbacks are cleared in onDestroyView.
 */
package com.example.zeitklick.ui.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.zeitklick.R
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.databinding.FragmentTimeTrackingBinding
import com.example.zeitklick.repository.AppRepository
import kotlinx.coroutines.launch

class TimeTrackingFragment : Fragment() {

    private var _binding: FragmentTimeTrackingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so asynchronous callers check
     * _binding first.
     */
    private val binding get() = _binding!!
    private lateinit var repository: AppRepository
    /**
     * A null value means nothing is running and the button acts as Start.
     */
    private var activeEntry: TimeEntry? = null
    private val handler = Handler(Looper.getMainLooper())

    // Refreshes the elapsed time once per second while an entry is running
    private val timerRunnable = object : Runnable {
        override fun run() {
            activeEntry?.let {
                val elapsed = System.currentTimeMillis() - it.startTime
                updateTimerText(elapsed)
                // Reschedules itself only while activeEntry is non-null, so clearing the entry
                // ends the loop after the next tick.
                handler.postDelayed(this, 1000)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimeTrackingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = AppRepository(requireContext())

        checkActiveEntry()

        binding.btnStartStop.setOnClickListener {
            if (activeEntry == null) {
                startTime()
            } else {
                stopTime()
            }
        }
    }

    private fun checkActiveEntry() {
        lifecycleScope.launch {
            activeEntry = repository.getActiveTimeEntry()
            updateUI()
        }
    }

    private fun startTime() {
        val site = binding.etConstructionSite.text.toString()
        if (site.isEmpty()) {
            Toast.makeText(requireContext(), "Bitte Baustelle eingeben", Toast.LENGTH_SHORT).show()
            return
        }

        // Any unchecked or unknown radio button falls back to "work".
        val type = when (binding.rgType.checkedRadioButtonId) {
            R.id.rbPause -> "pause"
            R.id.rbTravel -> "travel"
            else -> "work"
        }

        lifecycleScope.launch {
            val entry = TimeEntry(
                userId = 1,
                startTime = System.currentTimeMillis(),
                type = type,
                constructionSite = site
            )
            repository.insertTime(entry)
            // Reads the active entry back from the repository instead of keeping the locally built
            // object.
            activeEntry = repository.getActiveTimeEntry()
            updateUI()
        }
    }

    private fun stopTime() {
        activeEntry?.let { entry ->
            lifecycleScope.launch {
                // Keeps the original start and sets only endTime, so the update targets the same
                // entry.
                val updated = entry.copy(endTime = System.currentTimeMillis())
                repository.updateTime(updated)
                activeEntry = null
                updateUI()
            }
        }
    }

    private fun updateUI() {
        // A coroutine can finish after the view is destroyed, so the UI update is skipped then.
        if (_binding == null) return
        if (activeEntry != null) {
            binding.btnStartStop.text = "Stop"
            binding.btnStartStop.setBackgroundColor(requireContext().getColor(android.R.color.holo_red_dark))
            binding.etConstructionSite.isEnabled = false
            binding.rgType.isEnabled = false
            handler.post(timerRunnable)
        } else {
            binding.btnStartStop.text = "Start"
            binding.btnStartStop.setBackgroundColor(requireContext().getColor(R.color.teal_700))
            binding.etConstructionSite.isEnabled = true
            binding.rgType.isEnabled = true
            handler.removeCallbacks(timerRunnable)
            binding.tvTimer.text = "00:00:00"
        }
    }

    private fun updateTimerText(millis: Long) {
        val seconds = (millis / 1000) % 60
        val minutes = (millis / (1000 * 60)) % 60
        // Hours are not wrapped, so 3,725,000 ms gives 1 h, 2 min, 5 s and is shown as "01:02:05".
        val hours = (millis / (1000 * 60 * 60))
        binding.tvTimer.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a queued tick before the binding is cleared, because that tick would write to
        // tvTimer.
        handler.removeCallbacks(timerRunnable)
        _binding = null
    }
}
