/*
 * Connects MainActivity to its layout. It looks up an image view, two buttons and a progress bar
 * by resource id and stores them in the activity's fields, and it routes clicks on four views to
 * the matching onClick_ methods. The clicked views are kept here so that unbind can detach their
 * listeners; unbind may run only once and leaves the activity's view fields null.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can clear this view's listener; the other three view fields below do the
   * same for their buttons.
   */
  private View view7f080047;

  private View view7f08004b;

  private View view7f080040;

  private View view7f080041;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.start_back_IV = Utils.findRequiredViewAsType(source, R.id.start_back_IV, "field 'start_back_IV'", ImageView.class);
    // Looked up once and then cast, because the same view fills the field and gets the click
    // handler; a missing or mistyped view fails with the quoted description.
    view = Utils.findRequiredView(source, R.id.btn_getAnEstimate, "field 'btn_getAnEstimate' and method 'onClick_btn_getAnEstimate'");
    target.btn_getAnEstimate = Utils.castView(view, R.id.btn_getAnEstimate, "field 'btn_getAnEstimate'", Button.class);
    view7f080047 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick_btn_getAnEstimate();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_returnUser, "field 'btn_returnUser' and method 'onClick_btn_returnUser'");
    target.btn_returnUser = Utils.castView(view, R.id.btn_returnUser, "field 'btn_returnUser'", Button.class);
    view7f08004b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick_btn_returnUser();
      }
    });
    target.get_user_profile_progress = Utils.findRequiredViewAsType(source, R.id.get_user_profile_progress, "field 'get_user_profile_progress'", ProgressBar.class);
    // This button and btn_YouTubeVideo have no activity field; only their click handlers are
    // bound.
    view = Utils.findRequiredView(source, R.id.btn_TelephoneuUs, "method 'onClick_btn_TelephoneuUs'");
    view7f080040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick_btn_TelephoneuUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_YouTubeVideo, "method 'onClick_btn_YouTubeVideo'");
    view7f080041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick_btn_YouTubeVideo();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes any second unbind call fail here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start_back_IV = null;
    target.btn_getAnEstimate = null;
    target.btn_returnUser = null;
    target.get_user_profile_progress = null;

    view7f080047.setOnClickListener(null);
    view7f080047 = null;
    view7f08004b.setOnClickListener(null);
    view7f08004b = null;
    view7f080040.setOnClickListener(null);
    view7f080040 = null;
    view7f080041.setOnClickListener(null);
    view7f080041 = null;
  }
}
