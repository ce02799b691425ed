/*
 * Lists feedback entries. Each row shows the feedback content, a category name looked up by
 * converting the stored integer through FeedbackEnum.fromInt, and the creation date as two-digit
 * day, two-digit month and four-digit year. Replacing the list rebinds every row.
 */
package com.belsaria.restaurantapp.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.model.pojo.Feedback;
import com.belsaria.restaurantapp.model.pojo.FeedbackEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FeedbackCustomAdapter extends RecyclerView.Adapter<FeedbackCustomAdapter.ViewHolder> {
    ArrayList<Feedback> arrayListFeedback;
    Context context;
    public FeedbackCustomAdapter(ArrayList<Feedback> arrayListFeedback, Context context) {
        this.arrayListFeedback = arrayListFeedback;
        this.context = context;
    }

    public void setArrayListFeedback(ArrayList<Feedback> feedbackArrayList){
        this.arrayListFeedback = feedbackArrayList;
        notifyDataSetChanged();
    }


    @Override
    public FeedbackCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_item_layout,parent,false);
        FeedbackCustomAdapter.ViewHolder vh = new FeedbackCustomAdapter.ViewHolder (v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FeedbackCustomAdapter.ViewHolder itemViewHolder, int position) {
        // A new formatter is built on each bind, so no SimpleDateFormat instance is shared between
        // rows.
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");

        Feedback feedback = arrayListFeedback.get(position);
        itemViewHolder.feedbackMessage.setText(feedback.getContent());
        // The integer category is turned into its enum value, and the row shows that value's
        // getName.
        itemViewHolder.feedbackType.setText(FeedbackEnum.fromInt(feedback.getCategory()).getName());
        itemViewHolder.feedbackTime.setText(dt.format(feedback.getCreateDate()));
    }

    @Override
    public int getItemCount() {
        return arrayListFeedback.size();
    }

    /**
     * Holds the three text views of a feedback row, looked up once per inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView feedbackTime;
        TextView feedbackType;
        TextView feedbackMessage;
        public ViewHolder(View itemView) {
            super(itemView);
            feedbackTime = (TextView)itemView.findViewById(R.id.feedback_time);
            feedbackType = (TextView)itemView.findViewById(R.id.feedback_type);
            feedbackMessage = (TextView)itemView.findViewById(R.id.feedback_message);
        }
    }
}
