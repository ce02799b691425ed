package com.belsaria.restaurantapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.model.pojo.Event;
import com.belsaria.restaurantapp.view.activity.EventEditActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Lists events and opens EventEditActivity for the tapped card; published state is shown with a
 * pair of icons.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {
    private ArrayList<Event> mDataset;
    Context context;
    long restaurantId;

    // Provide a suitable constructor (depends on the kind of dataset)
    public EventListAdapter(ArrayList<Event> myDataset, Context context, long restaurantId) {
        mDataset = myDataset;
        this.context = context;
        this.restaurantId = restaurantId;
    }

    public void setList(ArrayList<Event> myDataset){
        this.mDataset = myDataset;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lead_list_inflator, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
        final Event eventData = mDataset.get(position);
        holder.mLeadName.setText(eventData.getTitle());
        // Throws if either start or end date is null.
        holder.mLeadMobileNumber.setText("From: "+dateFormat.format(eventData.getStartDate())+" To: "+dateFormat.format(eventData.getEndDate()));
        // A null contact name or number shows as the text "null".
        holder.mLeadEmail.setText(eventData.getContactPerson()+" : "+eventData.getContactNo());
        // The edited event is sent under the key events; the list does not refresh by itself
        // afterwards, so setList must be called.
        holder.leadMemberCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent redirectToEventEditScreen = new Intent(context,EventEditActivity.class);
                redirectToEventEditScreen.putExtra("events",eventData);
                context.startActivity(redirectToEventEditScreen);
            }
        });
        // Both icons are set on every bind so a recycled card never shows stale state.
        if(eventData.isActive()){
            holder.published.setVisibility(View.VISIBLE);
            holder.notPublished.setVisibility(View.GONE);
        }else{
            holder.published.setVisibility(View.GONE);
            holder.notPublished.setVisibility(View.VISIBLE);
        }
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
        public TextView mLeadName;
        public TextView mLeadEmail;
        public TextView mLeadMobileNumber;
        CardView leadMemberCardView;
        ImageView published;
        ImageView notPublished;
        public ViewHolder(View v) {
            super(v);
            mLeadName = (TextView) v.findViewById(R.id.lead_name);
            mLeadEmail = (TextView) v.findViewById(R.id.lead_email);
            mLeadMobileNumber = (TextView) v.findViewById(R.id.lead_phone_number);
            leadMemberCardView = (CardView) v.findViewById(R.id.card_view_lead);
            published = (ImageView) v.findViewById(R.id.published);
            notPublished = (ImageView) v.findViewById(R.id.not_published);
        }
    }
}
