package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class AddressBookAddEdit_corect_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the same activity; it is cleared on the first unbind.
   */
  private AddressBookAddEdit_corect target;

  /**
   * Held apart from the fields so that its click listener can be removed in unbind.
   */
  private View btnNextView;

  public AddressBookAddEdit_corect_ViewBinding(AddressBookAddEdit_corect target) {
    // The decor view is used as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AddressBookAddEdit_corect_ViewBinding(final AddressBookAddEdit_corect target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the id is absent or the view has
    // another type.
    target.findAdressBT = Utils.findRequiredViewAsType(source, R.id.findAdressBT, "field 'findAdressBT'", Button.class);
    target.postcodeET = Utils.findRequiredViewAsType(source, R.id.postcodeET, "field 'postcodeET'", EditText.class);
    target.addressLine2ET = Utils.findRequiredViewAsType(source, R.id.addressLine2ET, "field 'addressLine2ET'", EditText.class);
    target.townCityET = Utils.findRequiredViewAsType(source, R.id.townCityET, "field 'townCityET'", EditText.class);
    target.countyET = Utils.findRequiredViewAsType(source, R.id.countyET, "field 'countyET'", EditText.class);
    target.companyNameET = Utils.findRequiredViewAsType(source, R.id.companyNameET, "field 'companyNameET'", EditText.class);
    target.addressLine1LLS = Utils.findRequiredViewAsType(source, R.id.addressLine1LLS, "field 'addressLine1LLS'", LinearLayout.class);
    target.addressLine1LLET = Utils.findRequiredViewAsType(source, R.id.addressLine1LLET, "field 'addressLine1LLET'", LinearLayout.class);
    // Bound with findRequiredView and no cast, so this field receives the included view as a plain
    // View.
    target.addressLine1S_include = Utils.findRequiredView(source, R.id.addressLine1S_include, "field 'addressLine1S_include'");
    target.addressLine1ET = Utils.findRequiredViewAsType(source, R.id.addressLine1ET, "field 'addressLine1ET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_nextBT, "field 'btn_nextBT' and method 'onClick_btn_nextBT'");
    target.btn_nextBT = Utils.castView(view, R.id.btn_nextBT, "field 'btn_nextBT'", Button.class);
    btnNextView = view;
    // Taps arriving straight after a handled one are ignored by the debouncing listener before
    // onClick_btn_nextBT runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btn_nextBT();
      }
    });
    target.add_edit_addressbook_progress = Utils.findRequiredViewAsType(source, R.id.add_edit_addressbook_progress, "field 'add_edit_addressbook_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AddressBookAddEdit_corect target = this.target;
    // Throws on a repeat call, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findAdressBT = null;
    target.postcodeET = null;
    target.addressLine2ET = null;
    target.townCityET = null;
    target.countyET = null;
    target.companyNameET = null;
    target.addressLine1LLS = null;
    target.addressLine1LLET = null;
    target.addressLine1S_include = null;
    target.addressLine1ET = null;
    target.btn_nextBT = null;
    target.add_edit_addressbook_progress = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
