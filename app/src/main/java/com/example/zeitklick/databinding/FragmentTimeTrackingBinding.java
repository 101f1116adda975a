package com.example.zeitklick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.example.zeitklick.R;

/**
 * View binding for fragment_time_tracking, as the Android build generates it.
 */
public final class FragmentTimeTrackingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStartStop;

  @NonNull
  public final EditText etConstructionSite;

  @NonNull
  public final RadioButton rbPause;

  @NonNull
  public final RadioButton rbTravel;

  @NonNull
  public final RadioButton rbWork;

  @NonNull
  public final RadioGroup rgType;

  @NonNull
  public final TextView tvTimer;

  private FragmentTimeTrackingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.btnStartStop = rootView.findViewById(R.id.btnStartStop);
    this.etConstructionSite = rootView.findViewById(R.id.etConstructionSite);
    this.rbPause = rootView.findViewById(R.id.rbPause);
    this.rbTravel = rootView.findViewById(R.id.rbTravel);
    this.rbWork = rootView.findViewById(R.id.rbWork);
    this.rgType = rootView.findViewById(R.id.rgType);
    this.tvTimer = rootView.findViewById(R.id.tvTimer);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_time_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeTrackingBinding bind(@NonNull View rootView) {
    return new FragmentTimeTrackingBinding((LinearLayout) rootView);
  }
}
