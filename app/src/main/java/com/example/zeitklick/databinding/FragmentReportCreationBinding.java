package com.example.zeitklick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.example.zeitklick.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * View binding for fragment_report_creation, as the Android build generates it.
 */
public final class FragmentReportCreationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearCustomer;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etDuration;

  @NonNull
  public final EditText etPerformance;

  @NonNull
  public final EditText etSite;

  @NonNull
  public final SignaturePad signaturePadCustomer;

  private FragmentReportCreationBinding(@NonNull LinearLayout rootView) {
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
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_report_creation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportCreationBinding bind(@NonNull View rootView) {
    return new FragmentReportCreationBinding((LinearLayout) rootView);
  }
}
