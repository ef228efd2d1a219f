/*
 * Binds a DropBoxSelectImage to its views. The constructor stores the required progress bar in
 * pogresLoad and attaches debouncing click listeners that send taps on the back and done views to
 * onClick_backIV and onClick_doneIV. unbind, allowed only once, clears the field and detaches both
 * listeners; a second call throws IllegalStateException.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class DropBoxSelectImage_ViewBinding implements Unbinder {
  private DropBoxSelectImage target;

  /**
   * Kept so that unbind can remove the back view's listener; view7f080069 does the same for the
   * done view.
   */
  private View view7f08002f;

  private View view7f080069;

  public DropBoxSelectImage_ViewBinding(DropBoxSelectImage target) {
    // Without a given root, the lookup starts at the window's decor view, which contains the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public DropBoxSelectImage_ViewBinding(final DropBoxSelectImage target, View source) {
    this.target = target;

    View view;
    target.pogresLoad = Utils.findRequiredViewAsType(source, R.id.pogresLoad, "field 'pogresLoad'", ProgressBar.class);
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
    DropBoxSelectImage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pogresLoad = null;

    view7f08002f.setOnClickListener(null);
    view7f08002f = null;
    view7f080069.setOnClickListener(null);
    view7f080069 = null;
  }
}
