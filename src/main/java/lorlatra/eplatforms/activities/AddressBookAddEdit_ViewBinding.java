/*
 * Finds each view that AddressBookAddEdit binds, by id inside a given root view, and stores it in
 * the activity's matching field. It also attaches a debounced click listener to the next button
 * that calls onClick_btn_nextBT. unbind reverses this by nulling every bound field and removing
 * the listener, and it may run only once.
 */
package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class AddressBookAddEdit_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the same activity's fields; it is null after unbind.
   */
  private AddressBookAddEdit target;

  /**
   * Held separately so that unbind can detach the click listener.
   */
  private View btnNextView;

  public AddressBookAddEdit_ViewBinding(AddressBookAddEdit target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AddressBookAddEdit_ViewBinding(final AddressBookAddEdit target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is absent, so the layout must
    // contain every id bound here.
    view = Utils.findRequiredView(source, R.id.btn_nextBT, "field 'btn_nextBT' and method 'onClick_btn_nextBT'");
    target.btn_nextBT = Utils.castView(view, R.id.btn_nextBT, "field 'btn_nextBT'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener drops clicks that follow straight after a handled one, which
    // limits repeated requests from rapid taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btn_nextBT();
      }
    });
    target.companyNameET = Utils.findRequiredViewAsType(source, R.id.companyNameET, "field 'companyNameET'", EditText.class);
    target.postcodeET = Utils.findRequiredViewAsType(source, R.id.postcodeET, "field 'postcodeET'", EditText.class);
    target.addressLine1ET = Utils.findRequiredViewAsType(source, R.id.addressLine1ET, "field 'addressLine1ET'", EditText.class);
    target.addressLine2ET = Utils.findRequiredViewAsType(source, R.id.addressLine2ET, "field 'addressLine2ET'", EditText.class);
    target.townCityET = Utils.findRequiredViewAsType(source, R.id.townCityET, "field 'townCityET'", EditText.class);
    target.countyET = Utils.findRequiredViewAsType(source, R.id.countyET, "field 'countyET'", EditText.class);
    target.add_edit_addressbook_progress = Utils.findRequiredViewAsType(source, R.id.add_edit_addressbook_progress, "field 'add_edit_addressbook_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AddressBookAddEdit target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_nextBT = null;
    target.companyNameET = null;
    target.postcodeET = null;
    target.addressLine1ET = null;
    target.addressLine2ET = null;
    target.townCityET = null;
    target.countyET = null;
    target.add_edit_addressbook_progress = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
