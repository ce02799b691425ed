package com.belsaria.restaurantapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.model.pojo.Discount;
import com.belsaria.restaurantapp.view.activity.DiscountRateActivity;

import java.util.ArrayList;

/**
 * Lists a restaurant's discounts or complimentary offers, one row per day; isDiscount chooses
 * which fields a row shows.
 */
public class DiscountComplimentaryListAdapter extends RecyclerView.Adapter<DiscountComplimentaryListAdapter.ViewHolder> {
    private ArrayList<Discount> mDataset;
    Context context;
    long restaurantId;
    boolean isDiscount;
    long userId;

    // Provide a suitable constructor (depends on the kind of dataset)
    public DiscountComplimentaryListAdapter(ArrayList<Discount> myDataset, Context context, long restaurantId, boolean isDiscount, long userId) {
        mDataset = myDataset;
        this.context = context;
        this.restaurantId = restaurantId;
        this.isDiscount = isDiscount;
        this.userId = userId;
    }

    public void setList(ArrayList<Discount> myDataset){
        this.mDataset = myDataset;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discount_complimentary_inflator, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final Discount discount = mDataset.get(position);
        // Discount rows show the percentage and hide both status icons; complimentary rows blank
        // the value and show either the active or the inactive icon.
        if(isDiscount) {
            holder.mDiscountValue.setText(discount.getDiscount()+" %");
            holder.mDiscountSpecialInstruction.setText(discount.getSpecialInstruction());
            holder.active.setVisibility(View.GONE);
            holder.inactive.setVisibility(View.GONE);
        }else{
            // Set to a single space rather than left alone, so a recycled row never shows an old
            // percentage.
            holder.mDiscountValue.setText(" ");
            holder.mDiscountSpecialInstruction.setText(discount.getComplimentary());
            if(discount.isActive()){
                holder.active.setVisibility(View.VISIBLE);
                holder.inactive.setVisibility(View.GONE);
            }else{
                // Both icons are set every time, so a recycled row cannot end up showing both.
                holder.inactive.setVisibility(View.VISIBLE);
                holder.active.setVisibility(View.GONE);
            }

        }
        // Day 0 is Sunday through 6 for Saturday. Any other value leaves the title unchanged, so a
        // recycled row keeps its previous day name.
        switch (discount.getDay()) {
            case 0: holder.title.setText("Sunday");
                break;
            case 1: holder.title.setText("Monday");
                break;
            case 2: holder.title.setText("Tuesday");
                break;
            case 3: holder.title.setText("Wednesday");
                break;
            case 4: holder.title.setText("Thursday");
                break;
            case 5: holder.title.setText("Friday");
                break;
            case 6: holder.title.setText("Saturday");
                break;
        }
        // Opens DiscountRateActivity with the row's Discount under the key discount. Because context
        // is used to start the activity, it must be able to start activities.
        holder.editData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectToDiscountRateScreen = new Intent(context,DiscountRateActivity.class);
                redirectToDiscountRateScreen.putExtra("discount",discount);
                context.startActivity(redirectToDiscountRateScreen);
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout editData;
        public TextView mDiscountValue;
        public TextView mDiscountSpecialInstruction;
        ImageView active;
        ImageView inactive;
        public TextView title;

        public ViewHolder(View v) {
            super(v);
            editData = (LinearLayout) v.findViewById(R.id.edit_discount);
            mDiscountValue = (TextView) v.findViewById(R.id.discount_percentage);
            mDiscountSpecialInstruction = (TextView) v.findViewById(R.id.discount_details);
            active = (ImageView)v.findViewById(R.id.active_icon);
            inactive = (ImageView)v.findViewById(R.id.inactive_icon);
            title = (TextView)v.findViewById(R.id.title);
        }
    }
}
