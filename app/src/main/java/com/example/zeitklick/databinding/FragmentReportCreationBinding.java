/*
 * Gives the report-creation screen direct fields for its two buttons, four text fields and
 * signature pad, each found once in the constructor. `inflate` builds the layout without attaching
 * it, adds the root to the parent only when asked, and then hands that root to `bind`. `bind`
 * casts the root to `LinearLayout` and runs the lookups.
 */
package com.example.zeitklick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.example.zeitklick.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

/** View binding for fragment_report_creation, as the Android build generates it. */
public final class FragmentReportCreationBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnClearCustomer;
  public final Button btnSubmit;
  public final EditText etDescription;
  public final EditText etDuration;
  public final EditText etPerformance;
  public final EditText etSite;
  public final SignaturePad signaturePadCustomer;

  /**
   * `findViewById` returns null for an id the layout lacks, and nothing checks the fields here, so
   * a missing id only fails where the field is later used.
   */
  private FragmentReportCreationBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.btnClearCustomer = rootView.findViewById(R.id.btnClearCustomer);
    this.btnSubmit = rootView.findViewById(R.id.btnSubmit);
    this.etDescription = rootView.findViewById(R.id.etDescription);
    this.etDuration = rootView.findViewById(R.id.etDuration);
    this.etPerformance = rootView.findViewById(R.id.etPerformance);
    this.etSite = rootView.findViewById(R.id.etSite);
    this.signaturePadCustomer = rootView.findViewById(R.id.signaturePadCustomer);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentReportCreationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // is the view `bind` needs; attaching is done by hand on the next line.
    View root = inflater.inflate(R.layout.fragment_report_creation, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentReportCreationBinding bind(View rootView) {
    // The cast throws `ClassCastException` when the given view is not a `LinearLayout`, for
    // example when a layout's root element is changed to another type.
    return new FragmentReportCreationBinding((LinearLayout) rootView);
  }
}
