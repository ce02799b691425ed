/*
 * Lists lead members on cards showing full name, mobile number and email. Tapping a card opens
 * LeadEditActivity with that member and the restaurant id given at construction, passed as the
 * extras "leadMember" and "restaurantId". Replacing the list rebinds every row.
 */
package com.belsaria.restaurantapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.model.pojo.LeadMember;
import com.belsaria.restaurantapp.view.activity.LeadEditActivity;

import java.util.ArrayList;

public class LeadListAdapter extends RecyclerView.Adapter<LeadListAdapter.ViewHolder>{

    private ArrayList<LeadMember> mDataset;
    Context context;
    /**
     * Fixed for the adapter's lifetime and sent with every edit intent.
     */
    long restaurantId;

    public LeadListAdapter(ArrayList<LeadMember> myDataset, Context context, long restaurantId) {
        this.mDataset = myDataset;
        this.context = context;
        this.restaurantId = restaurantId;
    }

    public void setList(ArrayList<LeadMember> myDataset) {
        this.mDataset = myDataset;
        notifyDataSetChanged();
    }

    @Override
    public LeadListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lead_list_inflator, parent, false);
        ViewHolder vh = new LeadListAdapter.ViewHolder (v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LeadMember leadMember = mDataset.get(position);
        // Full name is first name, a single space, then last name.
        holder.mLeadName.setText(leadMember.getFirstName() + " " + leadMember.getLastName());
        holder.mLeadMobileNumber.setText(leadMember.getMobile());
        holder.mLeadEmail.setText(leadMember.getEmailAddress());

        // Set again on every bind, capturing this position's member, so a recycled card always
        // opens the member it currently shows.
        holder.leadMemberCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, LeadEditActivity.class);
                // Passing LeadMember as an extra requires it to be Serializable or Parcelable.
                i.putExtra("leadMember", leadMember);
                i.putExtra("restaurantId", restaurantId);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mLeadName;
        public TextView mLeadEmail;
        public TextView mLeadMobileNumber;
        CardView leadMemberCardView;
        public ViewHolder(View v) {
            super(v);
            mLeadName = (TextView) v.findViewById(R.id.lead_name);
            mLeadEmail = (TextView) v.findViewById(R.id.lead_email);
            mLeadMobileNumber = (TextView) v.findViewById(R.id.lead_phone_number);
            leadMemberCardView = (CardView) v.findViewById(R.id.card_view_lead);
        }
    }
}
