/*
 * Gives the time-tracking screen direct fields for its start/stop button, site field, radio group
 * with three type buttons and timer text, each found once in the constructor. `inflate` builds the
 * layout unattached, adds it to the parent only when `attachToParent` is set, and passes the root
 * to `bind`, which casts it and runs the lookups.
 */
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
import androidx.viewbinding.ViewBinding;
import com.example.zeitklick.R;

/** View binding for fragment_time_tracking, as the Android build generates it. */
public final class FragmentTimeTrackingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button btnStartStop;
  public final EditText etConstructionSite;
  public final RadioButton rbPause;
  public final RadioButton rbTravel;
  public final RadioButton rbWork;
  public final RadioGroup rgType;
  public final TextView tvTimer;

  /**
   * Each lookup yields null for an id that is absent from the layout, and no check happens here,
   * so such a field fails only when it is used.
   */
  private FragmentTimeTrackingBinding(LinearLayout rootView) {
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
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentTimeTrackingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // False here keeps the returned view the layout root rather than the parent; the optional
    // attach follows by hand.
    View root = inflater.inflate(R.layout.fragment_time_tracking, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static FragmentTimeTrackingBinding bind(View rootView) {
    // A root that is not a `LinearLayout` makes this cast throw `ClassCastException`.
    return new FragmentTimeTrackingBinding((LinearLayout) rootView);
  }
}
