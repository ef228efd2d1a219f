/*
 * Wires the fragment's annotated fields to views found by id in the inflated layout, and clears
 * them again on unbind. The constructor fails if a required view is missing or has the wrong type;
 * the quoted field name is used in that error. `unbind` may run only once, and calling it again
 * throws.
 */
package lorlatra.eplatforms.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import lorlatra.eplatforms.R;

public class AddressWork_2_Fragment_ViewBinding implements Unbinder {
  private AddressWork_2_Fragment target;

  public AddressWork_2_Fragment_ViewBinding(AddressWork_2_Fragment target, View source) {
    this.target = target;

    target.findAdressBT = Utils.findRequiredViewAsType(source, R.id.findAdressBT, "field 'findAdressBT'", Button.class);
    target.postcodeET = Utils.findRequiredViewAsType(source, R.id.postcodeET, "field 'postcodeET'", EditText.class);
    target.addressLine2ET = Utils.findRequiredViewAsType(source, R.id.addressLine2ET, "field 'addressLine2ET'", EditText.class);
    target.townCityET = Utils.findRequiredViewAsType(source, R.id.townCityET, "field 'townCityET'", EditText.class);
    target.countyET = Utils.findRequiredViewAsType(source, R.id.countyET, "field 'countyET'", EditText.class);
    target.companyNameET = Utils.findRequiredViewAsType(source, R.id.companyNameET, "field 'companyNameET'", EditText.class);
    target.addressLine1LLS = Utils.findRequiredViewAsType(source, R.id.addressLine1LLS, "field 'addressLine1LLS'", LinearLayout.class);
    target.addressLine1LLET = Utils.findRequiredViewAsType(source, R.id.addressLine1LLET, "field 'addressLine1LLET'", LinearLayout.class);
    // The included layout is typed only as `View`, so no cast check is needed.
    target.addressLine1S_include = Utils.findRequiredView(source, R.id.addressLine1S_include, "field 'addressLine1S_include'");
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.addressLine1ET = Utils.findRequiredViewAsType(source, R.id.addressLine1ET, "field 'addressLine1ET'", EditText.class);
    target.nextBT = Utils.findRequiredViewAsType(source, R.id.nextBT, "field 'nextBT'", Button.class);
  }

  @Override
  public void unbind() {
    AddressWork_2_Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second `unbind` call hits the
    // check above.
    this.target = null;

    // Nulling every field lets the fragment stop holding views after unbinding.
    target.findAdressBT = null;
    target.postcodeET = null;
    target.addressLine2ET = null;
    target.townCityET = null;
    target.countyET = null;
    target.companyNameET = null;
    target.addressLine1LLS = null;
    target.addressLine1LLET = null;
    target.addressLine1S_include = null;
    target.progress_wheel = null;
    target.addressLine1ET = null;
    target.nextBT = null;
  }
}
