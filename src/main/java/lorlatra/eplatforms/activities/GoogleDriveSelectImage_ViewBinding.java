package lorlatra.eplatforms.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lorlatra.eplatforms.R;

public class GoogleDriveSelectImage_ViewBinding implements Unbinder {
  private GoogleDriveSelectImage target;

  private View backView;

  private View doneView;

  public GoogleDriveSelectImage_ViewBinding(GoogleDriveSelectImage target) {
    this(target, target.getWindow().getDecorView());
  }

  public GoogleDriveSelectImage_ViewBinding(final GoogleDriveSelectImage target, View source) {
    this.target = target;

    View view;
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.pogresLoad, "field 'mProgress'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onClick_backIV'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_backIV();
      }
    });
    view = Utils.findRequiredView(source, R.id.doneIV, "method 'onClick_doneIV'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_doneIV();
      }
    });
  }

  @Override
  public void unbind() {
    GoogleDriveSelectImage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mRecyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
