/*
 * Binds ForgotPasswordActivity's e-mail field, progress bar and restore-password button to views
 * found under a root view, and detaches them again in unbind. The one-argument constructor takes
 * the window's decor view as that root. A click on the button reaches onClick_btn_restore_password
 * through a ButterKnife DebouncingOnClickListener. unbind may run only once.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Kept so that unbind can take the click listener off the button and drop the reference.
   */
  private View btnRestorePasswordView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.email_ET = Utils.findRequiredViewAsType(source, R.id.email_ET, "field 'email_ET'", EditText.class);
    target.restore_password_progress = Utils.findRequiredViewAsType(source, R.id.restore_password_progress, "field 'restore_password_progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_restore_password, "method 'onClick_btn_restore_password'");
    btnRestorePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btn_restore_password();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind finds target null and throws rather than clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email_ET = null;
    target.restore_password_progress = null;

    btnRestorePasswordView.setOnClickListener(null);
    btnRestorePasswordView = null;
  }
}
