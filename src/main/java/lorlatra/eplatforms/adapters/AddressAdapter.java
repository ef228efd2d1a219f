/*
 * Shows a list of AddressModel entries in a RecyclerView, one item_address row each, and hands row
 * taps back to an AddressInterface by list position. The adapter reads the caller's list by index
 * in onBindViewHolder, so the list's size and order at bind time decide what each row shows and
 * which position its buttons report. onCreateViewHolder inflates a row, and the ViewHolder
 * attaches four click listeners once. Each later bind through showData updates the position those
 * listeners read, hides blank text fields and shows the action buttons only on the default
 * address.
 */
package lorlatra.eplatforms.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import lorlatra.eplatforms.R;
import lorlatra.eplatforms.interfases.AddressInterface;
import lorlatra.eplatforms.model.AddressModel;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private static final String TAG = AddressAdapter.class.getName();

    private Context context;
    /**
     * The constructor replaces this with the caller's list reference, not a copy, so later edits
     * to that list appear here once the adapter is notified and rebinds.
     */
    private List<AddressModel> mAddressItems = new ArrayList<>();
    private LayoutInflater lInflater;

    private AddressInterface delegate;

    /**
     * The delegate receives every click from every row and is stored without a check, so a null
     * delegate only fails when a button is first tapped.
     */
    public AddressAdapter(Context context, List<AddressModel> itemAddressModels, AddressInterface deletegate){
        Log.d(TAG,"start AddressAdapter");
        this.context = context;
        this.mAddressItems = itemAddressModels;
        this.delegate = deletegate;
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d(TAG,"start AddressAdapter.ViewHolder onCreateViewHolder");
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // holder is given the adapter's context rather than the parent's.
        View viewHolder = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        return new ViewHolder(viewHolder, context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d(TAG,"start onBindViewHolder");
        // Reads the same list that getItemCount measures, so position stays within 0..size-1 as
        // long as the list changes only together with a notify call.
        AddressModel addresModel = mAddressItems.get(position);
        holder.showData(addresModel,position);
    }

    @Override
    public int getItemCount() {
        return mAddressItems.size();
    }

    /**
     * Inner, not static, so the click listeners can reach the adapter's delegate.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text_CompanyName_TV;
        private TextView text_AddressLine1_TV;
        private TextView text_AddressLine2_TV;
        private TextView text_TownCity_TV;
        private TextView text_County_TV;
        private TextView text_Postcode_TV;
        private LinearLayout address_data_LL;
        private RelativeLayout address_data_RL_all;

        private Button btn_selectAddres;
        private Button btn_editAddres;
        private Button btn_deleteAddres;
        private ImageView item_combobox_IV;

        private AddressModel addresModel;
        private Activity mActivity;

        /**
         * Written by showData on every bind and read only when a click fires, so a recycled holder
         * reports the row it currently shows.
         */
        private int position;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            Log.d(TAG,"start ViewHolder");
            text_CompanyName_TV= itemView.findViewById(R.id.text_CompanyName_TV);
            text_AddressLine1_TV= itemView.findViewById(R.id.text_AddressLine1_TV);
            text_AddressLine2_TV= itemView.findViewById(R.id.text_AddressLine2_TV);
            text_TownCity_TV= itemView.findViewById(R.id.text_TownCity_TV);
            text_County_TV= itemView.findViewById(R.id.text_County_TV);
            text_Postcode_TV= itemView.findViewById(R.id.text_Postcode_TV);

            btn_selectAddres = itemView.findViewById(R.id.btn_selectAddres);
            btn_editAddres = itemView.findViewById(R.id.btn_editAddres);
            btn_deleteAddres = itemView.findViewById(R.id.btn_deleteAddres);
            item_combobox_IV = itemView.findViewById(R.id.item_combobox_IV);
            address_data_LL = itemView.findViewById(R.id.address_data_LL);
            address_data_RL_all = itemView.findViewById(R.id.address_data_RL_all);

            // Listeners are attached once per holder, not once per bind; they read the position
            // field at click time instead of capturing a value.
            btn_editAddres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"start editAddress");
                    delegate.editAddress(position);
                }
            });

            btn_deleteAddres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"start deleteAddres");
                    delegate.deleteAddress(position);
                }
            });

            btn_selectAddres.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"start chouseAddress");
                    delegate.chouseAddress(position);
                }
            });

            // A tap on the row outside the buttons asks the delegate to make this row the default;
            // the buttons consume their own taps.
            address_data_RL_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"start address_data_RL_all");
                    delegate.setDefaultAddress(position);
                }
            });
        }

        public void showData(AddressModel addresModel, int position){
            Log.d(TAG,"start showData");
            this.position = position;

            //Address 1
            text_AddressLine1_TV.setText(addresModel.getAddressLine1());
            // Each text field is hidden when its value is empty or only spaces, e.g. "  " trims to
            // length 0 and becomes GONE. The else branch must restore VISIBLE because a recycled
            // row may have been hidden by an earlier bind. The getters must not return null, as
            // trim() is called on each result.
            if(addresModel.getAddressLine1().trim().length() == 0) {
                text_AddressLine1_TV.setVisibility(View.GONE);
            }else {
                text_AddressLine1_TV.setVisibility(View.VISIBLE);
            }

            //Address 2
            text_AddressLine2_TV.setText(addresModel.getAddressLine2());
            if(addresModel.getAddressLine2().trim().length() == 0) {
                text_AddressLine2_TV.setVisibility(View.GONE);
            }else {
                text_AddressLine2_TV.setVisibility(View.VISIBLE);
            }

            //Town
            text_TownCity_TV.setText(addresModel.getTown());
            if(addresModel.getTown().trim().length() == 0) {
                text_TownCity_TV.setVisibility(View.GONE);
            }else {
                text_TownCity_TV.setVisibility(View.VISIBLE);
            }

            //County
            text_County_TV.setText(addresModel.getCounty());
            if(addresModel.getCounty().trim().length() == 0) {
                text_County_TV.setVisibility(View.GONE);
            } else {
                text_County_TV.setVisibility(View.VISIBLE);
            }

            //Postcode
            text_Postcode_TV.setText(addresModel.getPostcode());
            if(addresModel.getPostcode().trim().length() == 0) {
                text_Postcode_TV.setVisibility(View.GONE);
            } else {
                text_Postcode_TV.setVisibility(View.VISIBLE);
            }

            //Company
            text_CompanyName_TV.setText(addresModel.getCompany());
            if(addresModel.getCompany().trim().length() == 0) {
                text_CompanyName_TV.setVisibility(View.GONE);
            } else {
                text_CompanyName_TV.setVisibility(View.VISIBLE);
            }


            // Only the default address gets the selected background and the edit, delete and
            // select buttons. Every other row hides all three, so those listeners can only fire
            // from the default row.
            if(addresModel.isDefault()){
                item_combobox_IV.setBackgroundResource(R.drawable.item_combobox_address_selected);
                btn_editAddres.setVisibility(View.VISIBLE);
                btn_deleteAddres.setVisibility(View.VISIBLE);
                btn_selectAddres.setVisibility(View.VISIBLE);
            } else {
                item_combobox_IV.setBackgroundResource(R.drawable.item_combobox_address);
                btn_editAddres.setVisibility(View.GONE);
                btn_deleteAddres.setVisibility(View.GONE);
                btn_selectAddres.setVisibility(View.GONE);
            }

            this.addresModel = addresModel;
        }
    }
}
