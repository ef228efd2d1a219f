package lorlatra.eplatforms.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;

import lorlatra.eplatforms.R;

public class UploadPhotos_4_Fragment_ViewBinding implements Unbinder {
  private UploadPhotos_4_Fragment target;

  public UploadPhotos_4_Fragment_ViewBinding(UploadPhotos_4_Fragment target, View source) {
    this.target = target;

    target.photoRecyclerView = Utils.findRequiredViewAsType(source, R.id.photoRecyclerView, "field 'photoRecyclerView'", RecyclerView.class);
    target.progress_wheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
    target.send_photo_progress = Utils.findRequiredViewAsType(source, R.id.send_photo_progress, "field 'send_photo_progress'", ProgressBar.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
  }

  @Override
  public void unbind() {
    UploadPhotos_4_Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoRecyclerView = null;
    target.progress_wheel = null;
    target.send_photo_progress = null;
    target.btn_send = null;
  }
}
