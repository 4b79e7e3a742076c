package com.prisabex.addon_mod_master_mcpe.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.dialogs.GameNotFoundDialog;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists downloaded files with an install and a delete action per row. The list passed in is the
 * same object that delete removes from, so the caller sees those removals too.
 */
public class DownloadedFilesListAdapter extends RecyclerView.Adapter<DownloadedFilesListAdapter.MyViewHolder> {

    private static final String TAG = "DownloadedFilesListAdapter";
    public final Context mContext;
    private final List<File> downloadedFiles;
    private final OnItemClickListener mOnItemClickListener;
    MainActivity activity;

    public DownloadedFilesListAdapter(Context context, List<File> downloadedFiles, MainActivity activity, OnItemClickListener onItemClickListener) {
        mContext = context;//getting context from which this adapter is called
        this.downloadedFiles = downloadedFiles;
        this.mOnItemClickListener = onItemClickListener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //to inflate the layout we use LayoutInflater.from() method,
        // In the below method we are passing the context object to use its capabilities.
        //And we are specifying a specific design of our layout in the following code.
        View eachItem = LayoutInflater.from(mContext).inflate(R.layout.downloaded_file_item, parent, false);
        return new MyViewHolder(eachItem, mOnItemClickListener);

    }

    /**
     * lastModified() returns 0 for a file that no longer exists, which formats as the epoch date
     * instead of failing.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //binds the downloaded file at this position to the downloaded_file_item layout
        File file = downloadedFiles.get(position);//matching with position

        //setting values to views in downloaded_file_item using its data

        holder.fileNameTv.setText(file.getName());

        final String pattern = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String date = sdf.format(file.lastModified());//formatting last modified date

        // Row details read as extension, short size and date, separated by " - ".
        holder.fileDetailsTv.setText(getFileExtension(file) + " - " +
                Formatter.formatShortFileSize(mContext, file.length()
                ) + " - " + date);
        holder.installBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each click rather than at bind time, so installing the game while the
                // list is open takes effect.
                boolean isInstalled = MainActivity.isGameInstalled(activity.getPackageManager());
                Log.d(TAG, "is installed: " + isInstalled);
                if (isInstalled) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Lets the app that handles the view intent read the content URI; without it
                    // the receiver cannot open the file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Needed because the start may come from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The authority must match the FileProvider declared for this package, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(mContext, activity.getPackageName() + ".provider", file);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                } else {
                    GameNotFoundDialog dialog = GameNotFoundDialog.createDialog(null);
                    activity.showDialog(dialog, false);
                }
            }
        });
        holder.deleteBtnLayout.setOnClickListener(view -> {
            // Order is disk, stored list, in-memory list, then refresh. Removal from the stored
            // list relies on File equality, which compares paths.
            file.delete();
            ArrayList<File> temp = UserManager.getInstance(mContext).readDownloadedFiles();
            temp.remove(file);
            UserManager.getInstance(mContext).saveDownloadedFiles(temp);
            downloadedFiles.remove(file);
            // Rebinds every row, since the removed row's position is not tracked here.
            notifyDataSetChanged();
        });
    }

    // returns the part of the path after the last dot, i.e. the extension
    private String getFileExtension(File file) {
        // With no dot anywhere in the path, index is -1 and the whole path comes back; "/d/a.zip"
        // gives "zip".
        String name = file.getAbsolutePath();
        int index = name.lastIndexOf(".");
        name = name.substring(index + 1);
        return name;
    }

    @Override
    public int getItemCount() {
        return downloadedFiles.size();//returning size of list
    }


    public interface OnItemClickListener {
        //creating interface for onClick function
        void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fileNameTv, fileDetailsTv;
        ConstraintLayout installBtnLayout, deleteBtnLayout;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            //Constructor for MyViewHolder having itemView and clickListener
            super(itemView);

            //itemView is our layout,
            fileNameTv = itemView.findViewById(R.id.fileNameTv);
            fileDetailsTv = itemView.findViewById(R.id.fileDetailsTv);

            installBtnLayout = itemView.findViewById(R.id.installBtnLayout);
            deleteBtnLayout = itemView.findViewById(R.id.deleteBtnLayout);

            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {//when we click any item in our recyclerView
            // Reports NO_POSITION (-1) if the row was removed before the click was handled.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }
}
