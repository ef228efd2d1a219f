package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View showPassView;

  private View btnLoginView;

  private View forgotPasswordView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.email_ET = Utils.findRequiredViewAsType(source, R.id.email_ET, "field 'email_ET'", EditText.class);
    target.password_ET = Utils.findRequiredViewAsType(source, R.id.password_ET, "field 'password_ET'", EditText.class);
    target.login_progress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'login_progress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.showPass_CB, "field 'showPass_CB' and method 'onClick_showPass_CB'");
    target.showPass_CB = Utils.castView(view, R.id.showPass_CB, "field 'showPass_CB'", CheckBox.class);
    showPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_showPass_CB();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onClick_btnLogin'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btnLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_TV, "method 'onClick_forgot_password_TV'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_forgot_password_TV();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email_ET = null;
    target.password_ET = null;
    target.showPass_CB = null;
    target.login_progress = null;

    showPassView.setOnClickListener(null);
    showPassView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
