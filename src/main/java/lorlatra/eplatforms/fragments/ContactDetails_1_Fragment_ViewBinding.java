/*
 * ButterKnife binding for ContactDetails_1_Fragment. The constructor looks up each @BindView
 * field's view by id in the source view and assigns it to the fragment. findRequiredView and
 * findRequiredViewAsType fail when an id is missing or has the wrong type. unbind clears the
 * target reference and nulls every bound field.
 */
package lorlatra.eplatforms.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class ContactDetails_1_Fragment_ViewBinding implements Unbinder {
  private ContactDetails_1_Fragment target;

  public ContactDetails_1_Fragment_ViewBinding(ContactDetails_1_Fragment target, View source) {
    this.target = target;

    target.spiner1_include_contact_details = Utils.findRequiredView(source, R.id.spiner1_include_contact_details, "field 'spiner1_include_contact_details'");
    target.spiner2_include = Utils.findRequiredView(source, R.id.spiner2_include, "field 'spiner2_include'");
    target.nextBT = Utils.findRequiredViewAsType(source, R.id.nextBT, "field 'nextBT'", Button.class);
    target.firstNameET = Utils.findRequiredViewAsType(source, R.id.firstNameET, "field 'firstNameET'", EditText.class);
    target.surnameET = Utils.findRequiredViewAsType(source, R.id.surnameET, "field 'surnameET'", EditText.class);
    target.contactTelephoneNumberET = Utils.findRequiredViewAsType(source, R.id.contactTelephoneNumberET, "field 'contactTelephoneNumberET'", EditText.class);
    target.emailAddressET = Utils.findRequiredViewAsType(source, R.id.emailAddressET, "field 'emailAddressET'", EditText.class);
    target.progress_fragment1 = Utils.findRequiredViewAsType(source, R.id.progress_fragment1, "field 'progress_fragment1'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ContactDetails_1_Fragment target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spiner1_include_contact_details = null;
    target.spiner2_include = null;
    target.nextBT = null;
    target.firstNameET = null;
    target.surnameET = null;
    target.contactTelephoneNumberET = null;
    target.emailAddressET = null;
    target.progress_fragment1 = null;
  }
}
