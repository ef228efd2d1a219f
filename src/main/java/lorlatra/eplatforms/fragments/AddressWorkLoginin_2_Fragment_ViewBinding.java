/*
 * ButterKnife view binding for the address fragment: the constructor looks up the add button and
 * the progress bar in the inflated view, stores them in the fragment's fields and routes button
 * clicks to onClick_btn_addNewAddress through a debouncing listener. unbind nulls those fields,
 * removes the listener and throws if called twice.
 */
package lorlatra.eplatforms.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class AddressWorkLoginin_2_Fragment_ViewBinding implements Unbinder {
  private AddressWorkLoginin_2_Fragment target;

  private View view7f080042;

  public AddressWorkLoginin_2_Fragment_ViewBinding(final AddressWorkLoginin_2_Fragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_addNewAddress, "field 'btn_addNewAddress' and method 'onClick_btn_addNewAddress'");
    target.btn_addNewAddress = Utils.castView(view, R.id.btn_addNewAddress, "field 'btn_addNewAddress'", Button.class);
    view7f080042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_btn_addNewAddress();
      }
    });
    target.get_address_progress = Utils.findRequiredViewAsType(source, R.id.get_address_progress, "field 'get_address_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AddressWorkLoginin_2_Fragment target = this.target;
    // target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_addNewAddress = null;
    target.get_address_progress = null;

    view7f080042.setOnClickListener(null);
    view7f080042 = null;
  }
}
