/*
 * Shows the comments on a visitor feedback and lets the signed-in user add one. The last element
 * of the list is a placeholder row that shows an input field and a save button instead of comment
 * text, so the data set is expected to end with that entry. Pressing save runs SaveComment, which
 * sends the text through Controller.addComment on a background thread, parses the returned JSON
 * with the custom Gson, and inserts the new comment just before the input row.
 */
package com.belsaria.restaurantapp.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.controller.Controller;
import com.belsaria.restaurantapp.model.database.UserDatasource;
import com.belsaria.restaurantapp.model.pojo.RestaurantCommentOnFeedback;
import com.belsaria.restaurantapp.model.pojo.User;
import com.belsaria.restaurantapp.model.util.CustomGsonBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedbackCommentAdapter extends RecyclerView.Adapter<FeedbackCommentAdapter.ViewHolder> {
    ArrayList<RestaurantCommentOnFeedback> restaurantComments;
    Controller mController;
    User user;
    Context context;

    public FeedbackCommentAdapter(ArrayList<RestaurantCommentOnFeedback> commentsOnFeedback, Context context) {
        this.restaurantComments = commentsOnFeedback;
        // The user is loaded once here; its id is sent with every comment saved by this adapter.
        this.user = UserDatasource.getInstance(context).getUser();
        this.context = context;
        this.mController = Controller.getInstance(context);

    }

    public void setList(ArrayList<RestaurantCommentOnFeedback> commentsOnFeedback, Context context) {
        // No notify call, so the caller must refresh the view after replacing the list.
        this.restaurantComments = commentsOnFeedback;
    }

    @Override
    public FeedbackCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visitor_feedback_comment_item, parent, false);
        FeedbackCommentAdapter.ViewHolder vh = new FeedbackCommentAdapter.ViewHolder (v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final FeedbackCommentAdapter.ViewHolder holder, final int position) {
        final RestaurantCommentOnFeedback restaurantCommentOnFeedback = restaurantComments.get(position);

        // The last position is the input row: with four elements, positions 0 to 2 show comments
        // and position 3 shows the input field.
        if (position == restaurantComments.size() - 1) {
            holder.addCommentLayout.setVisibility(View.VISIBLE);
            holder.viewCommentLayout.setVisibility(View.GONE);
        } else {
            holder.addCommentLayout.setVisibility(View.GONE);
            holder.viewCommentLayout.setVisibility(View.VISIBLE);

            holder.feedbackText.setText(restaurantCommentOnFeedback.getComment());
            holder.nameOfFeedbacker.setText(restaurantCommentOnFeedback.getCreatedUser().getFirstName() + " " + restaurantCommentOnFeedback.getCreatedUser().getLastName());
        }

        // The feedback id comes from the element at this position, so for the input row it is
        // taken from the placeholder element.
        holder.saveComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is pressed, not when the row is bound.
                new SaveComment(restaurantCommentOnFeedback.getFeedBackId(), holder.etComment.getText().toString()).execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return restaurantComments.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView feedbackText;
        CircleImageView profilePhoto;
        TextView nameOfFeedbacker;
        LinearLayout addCommentLayout;
        LinearLayout viewCommentLayout;
        CardView saveComment;
        EditText etComment;

        public ViewHolder(View itemView) {
            super(itemView);
            feedbackText = (TextView) itemView.findViewById(R.id.visitor_comment);
            profilePhoto = (CircleImageView) itemView.findViewById(R.id.image_visitor);
            nameOfFeedbacker = (TextView) itemView.findViewById(R.id.name_of_commentor);
            addCommentLayout = (LinearLayout) itemView.findViewById(R.id.provide_comment_layout);
            viewCommentLayout = (LinearLayout) itemView.findViewById(R.id.view_comment_layout);
            saveComment = (CardView) itemView.findViewById(R.id.save_comment);
            etComment = (EditText) itemView.findViewById(R.id.coment_edittext);
        }
    }

    class SaveComment extends AsyncTask<String, Integer, JSONObject> {
        long visitorFeedbackId;
        String comment;
        int position;


        public SaveComment(long visitorFeedbackId, String comment) {
            this.visitorFeedbackId = visitorFeedbackId;
            this.comment = comment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // A null response adds nothing, so the list and the input row stay as they were.
            if (json != null) {
                Gson gson = CustomGsonBuilder.getInstance().create();
                RestaurantCommentOnFeedback restaurantCommentOnFeedback = gson.fromJson(json.toString(), RestaurantCommentOnFeedback.class);
                // Inserted before the input row, which stays last.
                restaurantComments.add(restaurantComments.size() - 1, restaurantCommentOnFeedback);
                // With three comments plus the input row, the size becomes 5 after the add; the
                // new comment sits at index 3, which is size minus 2, and the input row moves to
                // index 4, so the changed range from index 3 on rebinds it at its new position.
                notifyItemInserted(restaurantComments.size() - 2);
                notifyItemRangeChanged(restaurantComments.size() - 2, restaurantComments.size());
            }
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the UI thread; the result is handed to onPostExecute on the UI thread.
            return mController.addComment(user.getUserId(), visitorFeedbackId, comment);
        }
    }

}
