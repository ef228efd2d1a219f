/*
 * Fills MyFragmentActivity's toolbar title, four step radio buttons and bottom bar from its layout
 * by resource id; ButterKnife.bind(this) in that activity relies on it to set the @BindView
 * fields. No click listeners are attached here, and unbind clears the six fields once, throwing if
 * called again.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class MyFragmentActivity_ViewBinding implements Unbinder {
  private MyFragmentActivity target;

  public MyFragmentActivity_ViewBinding(MyFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with the quoted field description if the id is absent or the view has
   * another type, so a missing view never becomes a null field.
   */
  public MyFragmentActivity_ViewBinding(MyFragmentActivity target, View source) {
    this.target = target;

    target.mytoolbar_title = Utils.findRequiredViewAsType(source, R.id.mytoolbar_title, "field 'mytoolbar_title'", TextView.class);
    target.contactRB1 = Utils.findRequiredViewAsType(source, R.id.contactRB1, "field 'contactRB1'", RadioButton.class);
    target.addressRB2 = Utils.findRequiredViewAsType(source, R.id.addressRB2, "field 'addressRB2'", RadioButton.class);
    target.detailsRB3 = Utils.findRequiredViewAsType(source, R.id.detailsRB3, "field 'detailsRB3'", RadioButton.class);
    target.photosRB4 = Utils.findRequiredViewAsType(source, R.id.photosRB4, "field 'photosRB4'", RadioButton.class);
    target.bottomTollBar = Utils.findRequiredViewAsType(source, R.id.bottomTollBar, "field 'bottomTollBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MyFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mytoolbar_title = null;
    target.contactRB1 = null;
    target.addressRB2 = null;
    target.detailsRB3 = null;
    target.photosRB4 = null;
    target.bottomTollBar = null;
  }
}
