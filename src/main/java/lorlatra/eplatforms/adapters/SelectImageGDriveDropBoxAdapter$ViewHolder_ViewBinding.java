/*
 * The binding keeps the target holder and the clicked view so unbind can null both image fields
 * and drop the listener exactly once. Calling unbind again throws IllegalStateException.
 */
package lorlatra.eplatforms.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

/**
 * Fills image_item and select_image, and sends clicks on select_image_items_RL to
 * onClick_select_image_items_RL. A missing id throws at bind time.
 */
public class SelectImageGDriveDropBoxAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectImageGDriveDropBoxAdapter.ViewHolder target;

  /**
   * Only the listener needs this reference; the row layout is never cast or stored in a holder
   * field.
   */
  private View view2131230964;

  public SelectImageGDriveDropBoxAdapter$ViewHolder_ViewBinding(final SelectImageGDriveDropBoxAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.selectPhotoIV = Utils.findRequiredViewAsType(source, R.id.image_item, "field 'selectPhotoIV'", ImageView.class);
    target.select_image = Utils.findRequiredViewAsType(source, R.id.select_image, "field 'select_image'", ImageView.class);
    // The description names only the method, because this view serves as a click source and is not
    // assigned to any field.
    view = Utils.findRequiredView(source, R.id.select_image_items_RL, "method 'onClick_select_image_items_RL'");
    view2131230964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_select_image_items_RL();
      }
    });
  }

  @Override
  public void unbind() {
    SelectImageGDriveDropBoxAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectPhotoIV = null;
    target.select_image = null;

    view2131230964.setOnClickListener(null);
    view2131230964 = null;
  }
}
