/*
 * Connects a PhotoAdapter.ViewHolder to its row views through ButterKnife. The constructor looks
 * up four views by id, writes them into the holder's fields, and routes taps on the delete icon
 * and on the add-photo layout to the holder's two click methods through debouncing listeners.
 * unbind reverses all of this once.
 */
package lorlatra.eplatforms.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class PhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhotoAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the delete icon's listener.
   */
  private View view2131230822;

  /**
   * Kept so unbind can remove the add-photo layout's listener.
   */
  private View view2131230895;

  public PhotoAdapter$ViewHolder_ViewBinding(final PhotoAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.selectPhotoIV = Utils.findRequiredViewAsType(source, R.id.selectPhotoIV, "field 'selectPhotoIV'", ImageView.class);
    // findRequiredView throws if the id is missing from the row layout; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.deletePhotoIM, "field 'deletePhotoIM' and method 'onClick_deletePhotoIM'");
    target.deletePhotoIM = Utils.castView(view, R.id.deletePhotoIM, "field 'deletePhotoIM'", ImageView.class);
    view2131230822 = view;
    // The debouncing listener ignores further clicks until a re-enable posted after the first
    // click runs, so a fast double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_deletePhotoIM();
      }
    });
    target.textSelectPhotoTV = Utils.findRequiredViewAsType(source, R.id.textSelectPhotoTV, "field 'textSelectPhotoTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_addPhoto, "field 'layout_addPhoto' and method 'onClick_layout_addPhoto'");
    target.layout_addPhoto = Utils.castView(view, R.id.layout_addPhoto, "field 'layout_addPhoto'", RelativeLayout.class);
    view2131230895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_layout_addPhoto();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectPhotoIV = null;
    target.deletePhotoIM = null;
    target.textSelectPhotoTV = null;
    target.layout_addPhoto = null;

    view2131230822.setOnClickListener(null);
    view2131230822 = null;
    view2131230895.setOnClickListener(null);
    view2131230895 = null;
  }
}
