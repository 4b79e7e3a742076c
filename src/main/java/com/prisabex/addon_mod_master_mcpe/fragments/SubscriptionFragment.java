/*
 * Offers three purchases and a restore action through the Play Billing client held statically on
 * MainActivity. Each purchase button queries details for one product id: two as subscriptions, the
 * third as a one-time in-app product. If the query returns OK with at least one result and the
 * fragment is still attached, it launches the purchase flow for the first result. Play Billing
 * sends purchase outcomes to the listener given when the client was built, not to this class. The
 * screen also hides the ad container and runs an auto-cycling slider of four images.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.adapters.SliderAdapter;
import com.prisabex.addon_mod_master_mcpe.models.SliderItem;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends BaseFragment {

    ConstraintLayout yearlyBtn, monthlyBtn, lifeTimeBtn;
    TextView restorePurchasesTv;
    /**
     * This copies MainActivity's static reference when the fragment is constructed, so a client
     * MainActivity assigns later is not seen here, and the field is null if none existed yet.
     */
    BillingClient billingClient = MainActivity.billingClient;

    private static final String TAG = "SUB";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription,container,false);

        // Hides the shared ad banner; nothing in this class makes it visible again.
        MainActivity.adViewFrameLayout.setVisibility(View.GONE);

        yearlyBtn = view.findViewById(R.id.yearlyBtn);
        monthlyBtn = view.findViewById(R.id.monthlyBtn);
        lifeTimeBtn = view.findViewById(R.id.lifeTimeBtn);
        restorePurchasesTv = view.findViewById(R.id.restorePurchasesTv);

        yearlyBtn.setOnClickListener(v -> {
            List<String> products = new ArrayList<String>();

            // The id must match a product configured in the Play store; an id the store does not
            // know yields no details, so the tap does nothing.
            products.add("com.prisabex.ao_inapp_freetrial");

            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            // SUBS means the query looks only among subscriptions, so an in-app id here would
            // return no details.
            skuDetailsParams.setSkusList(products).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    // Any other response code, such as a disconnected service, drops the tap
                    // silently with no feedback.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        if(list != null && !list.isEmpty()){
                            // The response can arrive after the fragment is detached, and
                            // launchBillingFlow needs a live Activity.
                            if(getActivity() != null){
                                // One id was requested, so the first entry is the only product
                                // expected.
                                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                                billingClient.launchBillingFlow(getActivity(), purchaseParams);
                            }
                        }
                    }
                }
            });


        });

        monthlyBtn.setOnClickListener(v -> {
            List<String> products = new ArrayList<String>();

            products.add("com.prisabex.ao_inapp_monthly");

            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(products).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        if(list != null && !list.isEmpty()){
                            if(getActivity() != null){
                                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                                billingClient.launchBillingFlow(getActivity(), purchaseParams);
                            }
                        }
                    }
                }
            });


        });

        lifeTimeBtn.setOnClickListener(v -> {
            List<String> products = new ArrayList<String>();

            products.add("com.prisabex.ao_inapp_vipmember");

            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            // INAPP queries one-time products, unlike the two subscription buttons above.
            skuDetailsParams.setSkusList(products).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        if(list != null && !list.isEmpty()){
                            if(getActivity() != null){
                                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                                billingClient.launchBillingFlow(getActivity(), purchaseParams);
                            }
                        }
                    }
                }
            });



        });

        restorePurchasesTv.setOnClickListener(v -> {
            // Reconnects the shared client through MainActivity; the toast appears at once,
            // without waiting for the connection or any purchase query.
            MainActivity.connectToGooglePlayBilling((MainActivity) getActivity());
            Toast.makeText(getContext(), "Purchases restored, please restart your app", Toast.LENGTH_SHORT).show();
        });

        SliderView sliderView = view.findViewById(R.id.imageSlider);

        // Items are added before setSliderAdapter below, so the slider starts with all four
        // slides.
        SliderAdapter adapter = new SliderAdapter(getContext(),mainManager);

        adapter.addItem(new SliderItem(R.drawable.slide));
        adapter.addItem(new SliderItem(R.drawable.slide2));
        adapter.addItem(new SliderItem(R.drawable.slide3));
        adapter.addItem(new SliderItem(R.drawable.slide4));

        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        // Starts automatic advancing through the four slides with the worm indicator and simple
        // transform set above.
        sliderView.startAutoCycle();

        return view;
    }

    @Override
    public void onDestroy() {
        // endConnection acts on the client shared with MainActivity, so billing stays disconnected
        // after this screen until something reconnects it, such as the restore action.
        if(billingClient != null){
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    private void getProductDetails(){

    }
}
