/*
 * Shows stored time entries in a `RecyclerView`. `onViewCreated` attaches a `TimeAdapter` and then
 * collects the repository's flow of all entries, passing every emitted list to the adapter. Each
 * row shows the site, start and end as day.month.year hour:minute, the type, and the sync status
 * name. The adapter keeps the rows in the order the flow delivers them.
 */
package com.example.zeitklick.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.zeitklick.R
import com.example.zeitklick.data.local.entities.TimeEntry
import com.example.zeitklick.repository.AppRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** Every time entry, newest first, with its sync status, following the database while the view exists. */
class HistoryFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = TimeAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        val repository = AppRepository(requireContext())
        // The view's lifecycle scope cancels the collection when the view is destroyed, so the
        // fragment does not update an adapter whose view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // `collect` suspends for as long as the flow stays open, so it is the last thing this
            // coroutine does.
            repository.getAllTimes().collect { adapter.submit(it) }
        }
    }

    private class TimeAdapter : RecyclerView.Adapter<TimeAdapter.Holder>() {
        private var entries = emptyList<TimeEntry>()
        /**
         * The pattern formats in the device's default time zone, so the same start time can show a
         * different date or hour on another device.
         */
        private val format = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

        fun submit(list: List<TimeEntry>) {
            entries = list
            // Each emission replaces the whole list, so every visible row is rebound instead of
            // working out which rows changed.
            notifyDataSetChanged()
        }

        override fun getItemCount() = entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val entry = entries[position]
            holder.site.text = entry.constructionSite
            // A running entry has no end time, so its range shows the start, the dash and nothing
            // after it.
            val end = entry.endTime?.let { format.format(Date(it)) } ?: ""
            holder.timeRange.text = "${format.format(Date(entry.startTime))} – $end"
            holder.type.text = entry.type
            // `name` gives the enum constant's name, such as PENDING or SYNCED, unchanged.
            holder.status.text = entry.syncStatus.name
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val site: TextView = view.findViewById(R.id.tvSite)
            val timeRange: TextView = view.findViewById(R.id.tvTimeRange)
            val type: TextView = view.findViewById(R.id.tvType)
            val status: TextView = view.findViewById(R.id.tvStatus)
        }
    }
}
