package com.prisabex.addon_mod_master_mcpe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisabex.addon_mod_master_mcpe.R;

import java.util.List;

/**
 * Screenshots given as strings passed straight to Glide; clicks report the row position to the
 * listener.
 */
public class ScreenshotListAdapter extends RecyclerView.Adapter<ScreenshotListAdapter.MyViewHolder> {

    private final Context mContext;
    private final List<String> screenshotsList;
    private final OnItemClickListener mOnItemClickListener;

    public ScreenshotListAdapter(Context context, List<String> list, OnItemClickListener onItemClickListener) {
        mContext = context;//getting context from which this adapter is called
        // Held by reference, so the caller must notify the adapter after changing the list.
        this.screenshotsList = list;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //to inflate the layout we use LayoutInflater.from() method,
        // In the below method we are passing the context object to use its capabilities.
        //And we are specifying a specific design of our layout in the following code.
        View eachItem = LayoutInflater.from(mContext).inflate(R.layout.screenshot_list_item, parent, false);
        return new MyViewHolder(eachItem, mOnItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //binds the screenshot url at this position to the screenshot_list_item layout
        String screenshot = screenshotsList.get(position);//matching with position

        // Glide cancels the previous request on this recycled view, so an older screenshot cannot
        // land in this row; the placeholder shows while loading.
        Glide.with(mContext)
                .load(screenshot)
                .placeholder(R.drawable.placeholder)
                .into(holder.screenshotIv);
    }

    @Override
    public int getItemCount() {
        return screenshotsList.size();//returning size of list
    }

    public interface OnItemClickListener {
        //creating interface for onClick function
        void onItemClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView screenshotIv;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            //Constructor for MyViewHolder having itemView and clickListener
            super(itemView);

            //itemView is our layout,
            screenshotIv = itemView.findViewById(R.id.screenshotIv);

            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {//when we click any item in our recyclerView
            // Receives NO_POSITION (-1) if the row was removed before the click ran; the listener
            // must not be null.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }
}
