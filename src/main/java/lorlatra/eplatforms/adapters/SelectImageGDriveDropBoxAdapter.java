/*
 * Shows images to pick from as item_image_for_select rows and reports taps to a
 * SelectImageInterface by adapter position. The constructor turns the openFrom string into a
 * number that shoData later uses to choose the loader: Glide from the model's image bytes for 1 or
 * 5, Picasso from getPath_display() for 3. Every row's image height is set to heightImage, and the
 * select_image mark shows on models that are selected.
 */
package lorlatra.eplatforms.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.interfases.SelectImageInterface;
import lorlatra.eplatforms.model.PhotoModel;

public class SelectImageGDriveDropBoxAdapter extends RecyclerView.Adapter<SelectImageGDriveDropBoxAdapter.ViewHolder> {
    private static final String TAG = SelectImageGDriveDropBoxAdapter.class.getName();

    private List<PhotoModel> photoModelList = new ArrayList<>();
    private Context context;
    private LayoutInflater lInflater;
    private SelectImageInterface delegate;

    /**
     * 1 for "dropbox", 5 for "onedrive", 3 for any other string; the constructor sets no other
     * value.
     */
    int openFrom;

    /**
     * Cast to int on each bind, so the fraction is dropped: 120.7 becomes 120.
     */
    float heightImage;

    public SelectImageGDriveDropBoxAdapter(Context context, List<PhotoModel> photoModelList, SelectImageInterface deletegate,
                                           float heightImage, String openFrom){
        this.context = context;
        this.photoModelList = photoModelList;
        this.delegate = deletegate;
        this.heightImage = heightImage;
        // Case-sensitive, and throws if openFrom is null; "Dropbox" with a capital letter falls
        // through to 3.
        if(openFrom.equals("dropbox")){
            this.openFrom = 1;
        } else if(openFrom.equals("onedrive")){
            this.openFrom = 5;
        } else{
            this.openFrom = 3;
        }
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_for_select, parent, false);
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

    public class ViewHolder extends RecyclerView.ViewHolder{
        private int position;

        @BindView(R.id.image_item)
        ImageView selectPhotoIV;

        @BindView(R.id.select_image)
        ImageView select_image;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void shoData(PhotoModel photoModel, int position){
            this.position = getAdapterPosition();

            // Edits the existing layout params in place before the image loads, so every row gets
            // the same height, recycled rows included.
            selectPhotoIV.getLayoutParams().height = (int) (heightImage);

            // When loading fails, both loaders show ic_image_clean.
            if(openFrom == 1 || openFrom == 5) {
                Glide.with(context)
                        .load(photoModel.getByteImage())
                        .asBitmap()
                        .error(R.drawable.ic_image_clean)
                        .into(selectPhotoIV);
            } else if(openFrom == 3) {
                Log.d(TAG,"SelectImageGDriveDropBoxAdapter = " + photoModel.getPath_display());
                Picasso.with(context).load(photoModel.getPath_display())
                        .error(R.drawable.ic_image_clean)
                        .into(selectPhotoIV);
            }

            // Both branches set visibility, because a recycled row may still show the mark from an
            // earlier model.
            if(photoModel.isSelected()){
                select_image.setVisibility(View.VISIBLE);
            } else {
                select_image.setVisibility(View.INVISIBLE);
            }
        }

        @OnClick(R.id.select_image_items_RL)
        void onClick_select_image_items_RL() {
            Log.d(TAG, "start select_image_items_RL");
            // getAdapterPosition is read at click time, so the delegate gets the row's current
            // position. It can be RecyclerView.NO_POSITION (-1) while a layout change is pending.
            delegate.onClickImage(getAdapterPosition());
        }
    }
}
