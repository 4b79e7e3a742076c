/*
 * Fetches the latest packs through the Retrofit service held statically on MainActivity and shows
 * them in a vertical list. Tapping an item pushes an ItemDetailsFragment for that pack through
 * mainManager. A progress HUD is shown before the request and hidden on success, on an empty body
 * and on failure, each time only if the fragment is still attached. The logo opens the activity's
 * navigation drawer from the start edge, and close asks mainManager to close this screen.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.adapters.MainListAdapter;
import com.prisabex.addon_mod_master_mcpe.models.Pack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LatestFragment extends BaseFragment {
    ImageView logoIv;
    RecyclerView latestRv;
    private static final String TAG = "LatestFragment";
    /**
     * This field is replaced wholesale by the response list. The click lambda reads it at tap
     * time, so it indexes the same list the adapter was given.
     */
    ArrayList<Pack> latestPacks = new ArrayList<Pack>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest,container,false);

        logoIv = view.findViewById(R.id.logoIv);

        // drawerLayout is a static field on MainActivity, so the drawer opened is the host
        // activity's.
        view.findViewById(R.id.logoIv).setOnClickListener(v -> MainActivity.drawerLayout.openDrawer(Gravity.START));
        view.findViewById(R.id.close).setOnClickListener(v -> mainManager.closeScreen());
        latestRv = view.findViewById(R.id.latestRv);

        // Skipped when the fragment is detached, since showHud needs a MainActivity instance.
        if(getActivity() != null){
            MainActivity.showHud((MainActivity) getActivity());
        }

        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        MainActivity.service.getLatestPacks().enqueue(new Callback<List<Pack>>() {
            @Override
            public void onResponse(Call<List<Pack>> call, Response<List<Pack>> response) {
                // An error status has no body: the list stays empty, as on a failure.
                if (response.body() == null) {
                    if(getActivity() != null){
                        MainActivity.hideHud((MainActivity) getActivity());
                    }
                    return;
                }
                // This cast requires the converter to produce an ArrayList; any other List
                // implementation would throw ClassCastException here.
                latestPacks = (ArrayList<Pack>) response.body();

                MainListAdapter latestListAdapter = new MainListAdapter(getContext(), latestPacks, position -> {
                    // position comes from the adapter over latestPacks, so get(position) returns
                    // the pack that was tapped.
                    mainManager.addScreen(ItemDetailsFragment.newInstance(latestPacks.get(position)));
                });

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                latestRv.setLayoutManager(linearLayoutManager);
                latestRv.setAdapter(latestListAdapter);

                // The callback may arrive after the fragment is detached, so the HUD is hidden
                // only when an activity is still present.
                if(getActivity() != null){
                    MainActivity.hideHud((MainActivity) getActivity());
                }
            }

            @Override
            public void onFailure(Call<List<Pack>> call, Throwable t) {
                // A failure is only logged; the list stays empty and the user sees no message.
                Log.d(TAG, "onFailure: "+t.getMessage());

                if(getActivity() != null){
                    MainActivity.hideHud((MainActivity) getActivity());
                }
            }
        });


        return view;
    }



}
