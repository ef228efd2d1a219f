/*
 * Lists PhotoModel items as item_photo rows; each row is either a photo source button or a picked
 * photo. A row counts as a source button when its lower-cased button name equals one of five
 * lower-cased string resources. In that case shoData shows the matching icon, and a tap on the row
 * calls the matching add method on the PhotoInterface delegate. Other rows load getPath() through
 * Glide. The delete icon shows when getVisibleDelButton() is 1 and reports the bound position to
 * removePhoto.
 */
package lorlatra.eplatforms.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.interfases.PhotoInterface;
import lorlatra.eplatforms.model.PhotoModel;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private static final String TAG = PhotoAdapter.class.getName();

    /**
     * Holds the caller's list reference; getItemCount and onBindViewHolder both read it.
     */
    private List<PhotoModel> photoModelList = new ArrayList<>();
    private Context context;
    private LayoutInflater lInflater;
    private PhotoInterface delegate;

    public PhotoAdapter(Context context, List<PhotoModel> photoModelList, PhotoInterface deletegate){
        this.context = context;
        this.photoModelList = photoModelList;
        this.delegate = deletegate;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(viewHolder, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PhotoModel photoModel = photoModelList.get(position);
        holder.shoData(photoModel, position);
    }

    @Override
    public int getItemCount() {
        return photoModelList.size();
    }

    /**
     * Inner class so shoData and the click methods can use the adapter's context and delegate.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private int position;

        /**
         * Package-private, not private, because the binding class writes these fields directly.
         */
        @BindView(R.id.selectPhotoIV)
        ImageView selectPhotoIV;

        @BindView(R.id.deletePhotoIM)
        ImageView deletePhotoIM;

        @BindView(R.id.textSelectPhotoTV)
        TextView textSelectPhotoTV;

        @BindView(R.id.layout_addPhoto)
        RelativeLayout layout_addPhoto;

        /**
         * Set at the end of each shoData; onClick_layout_addPhoto reads its button name, so a tap
         * matches the model last bound to this holder.
         */
        private PhotoModel photoModel;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void shoData(PhotoModel photoModel, int position){
            this.position = position;

            textSelectPhotoTV.setText(photoModel.getName());

            // The match ignores case because both sides are lower-cased, and getNameButton must
            // not return null. A name that matches none of the five strings leaves drawableW at 0.
            String nameButton =  photoModel.getNameButton().toLowerCase();

            // 0 marks "no icon"; Android resource ids are never 0, so the marker cannot clash with
            // a real drawable.
            int drawableW = 0;
            if(context.getResources().getString(R.string.btn_take_photo).toLowerCase().equals(nameButton)){
                drawableW = R.drawable.ic_camera;
            } else if(context.getResources().getString(R.string.btn_choose_from_gallery)
                    .toLowerCase().equals(nameButton)){
                drawableW = R.drawable.ic_gallery;
            } else if(context.getResources().getString(R.string.btn_choose_from_dropbox).toLowerCase().equals(nameButton)){
                drawableW = R.drawable.ic_dropbox;
            } else if(context.getResources().getString(R.string.btn_choose_from_google_drive).toLowerCase().equals(nameButton)){
                drawableW = R.drawable.ic_googledrive;
            } else if(context.getResources().getString(R.string.btn_choose_from_one_drive).toLowerCase().equals(nameButton)){
                drawableW = R.drawable.ic_onedrive;
            }

            Log.d(TAG, "photoModel.getPath() = " + photoModel.getPath());

            // Example: a model whose name equals btn_take_photo loads ic_camera as a bitmap, while
            // a model with an unmatched name loads its path instead.
            if(drawableW != 0){
                Glide.with(context)
                        .load(drawableW)
                        .asBitmap()
                        .into(selectPhotoIV);
            }else {
                Glide.with(context)
                        .load(photoModel.getPath())
                        .into(selectPhotoIV);
            }

            // Only the exact value 1 shows the delete icon and the selected background. Any other
            // value makes the icon INVISIBLE, which keeps its space in the layout, and restores
            // the white background for recycled rows.
            if(1 == photoModel.getVisibleDelButton()){
                deletePhotoIM.setVisibility(View.VISIBLE);
                layout_addPhoto.setBackgroundResource(R.drawable.spinner_background_selected_photo_item);
            } else {
                deletePhotoIM.setVisibility(View.INVISIBLE);
                layout_addPhoto.setBackgroundResource(R.drawable.btn_background_white);
            }

            this.photoModel = photoModel;
        }

        /**
         * Uses the same five-way match as shoData, so a row showing an icon calls the add method
         * for that icon. An unmatched name, meaning a photo row, does nothing on tap.
         */
        @OnClick(R.id.layout_addPhoto)
        void onClick_layout_addPhoto() {
            Log.d(TAG, "adapter press on batton");
            Log.d(TAG, "getNameButton() = " + photoModel.getNameButton());
            String nameButton =  photoModel.getNameButton().toLowerCase();

            if(context.getResources().getString(R.string.btn_take_photo).toLowerCase().equals(nameButton)){
                Log.d(TAG, "adapter addCameraPhoto");
                delegate.addCameraPhoto();
            } else if(context.getResources().getString(R.string.btn_choose_from_gallery)
                    .toLowerCase().equals(nameButton)){
                Log.d(TAG, "adapter addGaleryPhoto");
                delegate.addGalleryPhoto();
            } else if(context.getResources().getString(R.string.btn_choose_from_dropbox).toLowerCase().equals(nameButton)){
                Log.d(TAG, "adapter addDropBoxPhoto");
                delegate.addDropBoxPhoto();
            } else if(context.getResources().getString(R.string.btn_choose_from_google_drive).toLowerCase().equals(nameButton)){
                Log.d(TAG, "adapter addGoogleDrivePhoto");
                delegate.addGoogleDrivePhoto();
            } else if(context.getResources().getString(R.string.btn_choose_from_one_drive).toLowerCase().equals(nameButton)){
                Log.d(TAG, "adapter addOneDrivePhoto");
                delegate.addOneDrivePhoto();
            }
            Log.d(TAG, "adapter END press on batton");
        }

        /**
         * Reports the position stored at the last bind, not getAdapterPosition().
         */
        @OnClick(R.id.deletePhotoIM)
        void onClick_deletePhotoIM() {
            Log.d(TAG, "adapter press deletePhotoIM");
            delegate.removePhoto(position);
        }
    }
}
