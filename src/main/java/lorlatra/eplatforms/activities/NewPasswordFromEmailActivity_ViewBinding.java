/*
 * Connects NewPasswordFromEmailActivity to its layout. It finds the four views the activity uses,
 * stores them in the activity's fields, and attaches debounced click listeners that call
 * onClick_showPass_CB and onClick_btnLogin. unbind reverses all of this, clearing the fields,
 * removing the listeners and dropping the activity reference, and may succeed only once.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class NewPasswordFromEmailActivity_ViewBinding implements Unbinder {
  private NewPasswordFromEmailActivity target;

  private View view7f0800fa;

  private View view7f080039;

  public NewPasswordFromEmailActivity_ViewBinding(NewPasswordFromEmailActivity target) {
    // With only an activity, lookups start from its window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public NewPasswordFromEmailActivity_ViewBinding(final NewPasswordFromEmailActivity target,
      View source) {
    this.target = target;

    View view;
    // Every lookup is required: ButterKnife's Utils throws IllegalStateException naming the quoted
    // field when the id is absent or the view has another type.
    target.email_ET = Utils.findRequiredViewAsType(source, R.id.email_ET, "field 'email_ET'", EditText.class);
    target.new_password_ET = Utils.findRequiredViewAsType(source, R.id.new_password_ET, "field 'new_password_ET'", EditText.class);
    target.refresh_save_password = Utils.findRequiredViewAsType(source, R.id.refresh_save_password, "field 'refresh_save_password'", ProgressBar.class);
    // The checkbox is looked up once and serves both as a field and as a click source, hence the
    // combined description.
    view = Utils.findRequiredView(source, R.id.showPass_CB, "field 'showPass_CB' and method 'onClick_showPass_CB'");
    target.showPass_CB = Utils.castView(view, R.id.showPass_CB, "field 'showPass_CB'", CheckBox.class);
    // The clicked views are kept only so unbind can detach their listeners.
    view7f0800fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_showPass_CB();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClick_btnLogin'");
    view7f080039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btnLogin();
      }
    });
  }

  @Override
  public void unbind() {
    NewPasswordFromEmailActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email_ET = null;
    target.new_password_ET = null;
    target.refresh_save_password = null;
    target.showPass_CB = null;

    view7f0800fa.setOnClickListener(null);
    view7f0800fa = null;
    view7f080039.setOnClickListener(null);
    view7f080039 = null;
  }
}
