/*
 * Connects OneDriveSelectImage to its layout. It stores the progress bar and the recycler view in
 * the activity's fields and attaches debounced click listeners that call onClick_backIV and
 * onClick_doneIV. unbind clears both fields, removes both listeners and drops the activity
 * reference; a second call throws IllegalStateException.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class OneDriveSelectImage_ViewBinding implements Unbinder {
  private OneDriveSelectImage target;

  private View view7f08002f;

  private View view7f080069;

  public OneDriveSelectImage_ViewBinding(OneDriveSelectImage target) {
    // With only an activity, lookups start from its window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public OneDriveSelectImage_ViewBinding(final OneDriveSelectImage target, View source) {
    this.target = target;

    View view;
    // Both field lookups are required: a missing id or a view of the wrong type throws, naming the
    // quoted field.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.pogresLoad, "field 'mProgress'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The back and Done views are kept only so unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onClick_backIV'");
    view7f08002f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_backIV();
      }
    });
    view = Utils.findRequiredView(source, R.id.doneIV, "method 'onClick_doneIV'");
    view7f080069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_doneIV();
      }
    });
  }

  @Override
  public void unbind() {
    OneDriveSelectImage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mRecyclerView = null;

    view7f08002f.setOnClickListener(null);
    view7f08002f = null;
    view7f080069.setOnClickListener(null);
    view7f080069 = null;
  }
}
