/*
 * Lists the downloaded files recorded by UserManager as a vertical RecyclerView. Each onCreateView
 * refills the list from UserManager, keeps only entries that are existing files, and hands the
 * list to a DownloadedFilesListAdapter along with the host activity. The logo opens the navigation
 * drawer, and the close button leaves the screen through mainManager.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.adapters.DownloadedFilesListAdapter;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import java.io.File;
import java.util.ArrayList;

public class DownlodsFragment extends BaseFragment {

    private static final String TAG = "DownlodsFragment";


    ImageView logoIv;
    /**
     * The adapter holds this same list object, which is cleared and refilled on each onCreateView
     * rather than replaced.
     */
    ArrayList<File> downloadedFiles = new ArrayList<>();
    RecyclerView downloadsRv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downlods, container, false);
        logoIv = view.findViewById(R.id.logoIv);
        view.findViewById(R.id.logoIv).setOnClickListener(v -> {
            // The drawer is a static field on MainActivity, so this works whichever instance of
            // the fragment is showing.
            MainActivity.drawerLayout.openDrawer(GravityCompat.START);
        });

        view.findViewById(R.id.close).setOnClickListener(v -> {
            // mainManager comes from BaseFragment and removes this screen.
            mainManager.closeScreen();
        });
        downloadsRv = view.findViewById(R.id.downloadsRv);
        UserManager.getInstance(getContext());

        // isFile() is false for directories and for paths no longer on disk, so both are left out
        // of the list. A view built again starts the list anew.
        downloadedFiles.clear();
        for(File file: UserManager.readDownloadedFiles()){
            if(file.isFile()){
                downloadedFiles.add(file);
            }
        }

        // Item taps do nothing here; the adapter is given the host activity for any action it
        // takes itself.
        DownloadedFilesListAdapter adapter = new DownloadedFilesListAdapter(getContext(), downloadedFiles, (MainActivity) getActivity(), new DownloadedFilesListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Vertical with no reverse layout, so files appear in the order readDownloadedFiles
        // returned them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        downloadsRv.setLayoutManager(layoutManager);
        downloadsRv.setAdapter(adapter);

        return view;
    }


}
