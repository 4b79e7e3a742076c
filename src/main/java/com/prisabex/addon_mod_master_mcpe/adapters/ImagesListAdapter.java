package com.prisabex.addon_mod_master_mcpe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.R;

import java.util.List;

/**
 * Shows bundled images by drawable resource id rather than by URL; clicks report the row position
 * to the listener.
 */
public class ImagesListAdapter extends RecyclerView.Adapter<ImagesListAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, so changes made by the caller show up only after the adapter is notified.
     */
    private final List<Integer> screenshotsList;
    private final OnItemClickListener mOnItemClickListener;

    public ImagesListAdapter(Context context, List<Integer> list, OnItemClickListener onItemClickListener) {
        mContext = context;//getting context from which this adapter is called
        this.screenshotsList = list;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //to inflate the layout we use LayoutInflater.from() method,
        // In the below method we are passing the context object to use its capabilities.
        //And we are specifying a specific design of our layout in the following code.
        View eachItem = LayoutInflater.from(mContext).inflate(R.layout.how_to_use_image_item,
                parent, false);
        return new MyViewHolder(eachItem, mOnItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //binds the image resource at this position to the how_to_use_image_item layout
        int screenshot = screenshotsList.get(position);//matching with position

        // Each entry must be a drawable resource id; setImageResource loads it synchronously on
        // the main thread, so large images delay scrolling.
        holder.screenshotIv.setImageResource(screenshot);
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
