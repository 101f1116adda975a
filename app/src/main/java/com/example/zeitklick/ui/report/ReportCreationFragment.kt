/*
 * Collects a work report from the form fields and the customer signature pad, and rejects it
 * unless site and description are filled in. It then starts a coroutine tied to the fragment's
 * lifecycle, writes the signature as a PNG file into app-private storage, and inserts a WorkReport
 * through the repository. The view binding exists only between onCreateView and onDestroyView. The
 * repository is created in onViewCreated, so saveReport relies on that having run first.
 */
package com.example.zeitklick.ui.report

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.zeitklick.data.local.entities.WorkReport
import com.example.zeitklick.databinding.FragmentReportCreationBinding
import com.example.zeitklick.repository.AppRepository
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.launch

class ReportCreationFragment : Fragment() {

    private var _binding: FragmentReportCreationBinding? = null
    /**
     * Throws if accessed before onCreateView or after onDestroyView, because _binding is null
     * outside that span.
     */
    private val binding get() = _binding!!
    private lateinit var repository: AppRepository

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReportCreationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = AppRepository(requireContext())

        binding.btnClearCustomer.setOnClickListener { binding.signaturePadCustomer.clear() }
        binding.btnSubmit.setOnClickListener { saveReport() }
    }

    private fun saveReport() {
        val site = binding.etSite.text.toString()
        val desc = binding.etDescription.text.toString()
        val perf = binding.etPerformance.text.toString()
        // An empty or non-numeric entry becomes 0, so "abc" gives 0 and "90" gives 90.
        val dur = binding.etDuration.text.toString().toIntOrNull() ?: 0

        // Performance and duration are optional, so only an empty site or description stops the
        // save.
        if (site.isEmpty() || desc.isEmpty()) {
            Toast.makeText(requireContext(), "Baustelle und Beschreibung sind Pflichtfelder", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            // Unterschriften speichern (lokaler Pfad)
            val customerSigPath = saveSignatureLocally(binding.signaturePadCustomer.getSignatureBitmap(), "customer")

            val report = WorkReport(
                userId = 1,
                constructionSite = site,
                description = desc,
                performance = perf,
                duration = dur,
                notes = null,
                signatureCustomer = customerSigPath,
                signatureEmployee = null
            )
            repository.insertReport(report)

            Toast.makeText(requireContext(), "Bericht gespeichert und wird synchronisiert", Toast.LENGTH_SHORT).show()
            clearFields()
        }
    }

    private fun saveSignatureLocally(bitmap: Bitmap, type: String): String? {
        // An empty customer pad yields null, so the report is stored without a signature path.
        if (binding.signaturePadCustomer.isEmpty) return null
        // The type and the current millisecond in the name keep successive signatures from
        // overwriting one another.
        val file = File(requireContext().filesDir, "sig_${type}_${System.currentTimeMillis()}.png")
        return try {
            val stream = FileOutputStream(file)
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            stream.close()
            file.absolutePath
        } catch (e: Exception) { null }
    }

    private fun clearFields() {
        // Runs after insertReport inside the coroutine, when the view may already have been
        // destroyed.
        if (_binding == null) return
        binding.etSite.text?.clear()
        binding.etDescription.text?.clear()
        binding.etPerformance.text?.clear()
        binding.etDuration.text?.clear()
        binding.signaturePadCustomer.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; any later binding access throws until the next
        // onCreateView.
        _binding = null
    }
}
