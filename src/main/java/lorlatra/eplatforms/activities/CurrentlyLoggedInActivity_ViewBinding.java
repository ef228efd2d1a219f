/*
 * Connects a CurrentlyLoggedInActivity to its layout. The constructor looks up the user name and
 * email text views and the refresh progress bar and stores them in the activity's fields. It also
 * attaches debouncing click listeners that forward taps on the continue and log-out buttons to the
 * activity's handlers. unbind undoes all of this once, and a second call throws
 * IllegalStateException.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class CurrentlyLoggedInActivity_ViewBinding implements Unbinder {
  private CurrentlyLoggedInActivity target;

  /**
   * Holds the continue button so that unbind can detach its listener; view7f080048 does the same
   * for the log-out button.
   */
  private View view7f080043;

  private View view7f080048;

  public CurrentlyLoggedInActivity_ViewBinding(CurrentlyLoggedInActivity target) {
    // With no root given, the search for the views starts at the window's decor view, which
    // contains the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CurrentlyLoggedInActivity_ViewBinding(final CurrentlyLoggedInActivity target, View source) {
    this.target = target;

    View view;
    // The call is "required" because ButterKnife fails here, naming the field, if the id is
    // missing from the layout or the view has another type.
    target.text_user_name_TV = Utils.findRequiredViewAsType(source, R.id.text_user_name_TV, "field 'text_user_name_TV'", TextView.class);
    target.text_user_email_TV = Utils.findRequiredViewAsType(source, R.id.text_user_email_TV, "field 'text_user_email_TV'", TextView.class);
    target.refresh_token_progress = Utils.findRequiredViewAsType(source, R.id.refresh_token_progress, "field 'refresh_token_progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onClick_btn_continue'");
    view7f080043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btn_continue();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_log_out, "method 'onClick_btn_log_out'");
    view7f080048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btn_log_out();
      }
    });
  }

  @Override
  public void unbind() {
    CurrentlyLoggedInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind call fail at the check above.
    this.target = null;

    target.text_user_name_TV = null;
    target.text_user_email_TV = null;
    target.refresh_token_progress = null;

    view7f080043.setOnClickListener(null);
    view7f080043 = null;
    view7f080048.setOnClickListener(null);
    view7f080048 = null;
  }
}
