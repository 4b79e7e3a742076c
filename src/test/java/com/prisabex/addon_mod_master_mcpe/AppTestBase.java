package com.prisabex.addon_mod_master_mcpe;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.prisabex.addon_mod_master_mcpe.models.Pack;
import com.prisabex.addon_mod_master_mcpe.models.SuperPackage;
import com.prisabex.addon_mod_master_mcpe.utils.MyApiEndpointInterface;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import backend.StubBackend;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the stub backend on a free port of 127.0.0.1, points the app's base-URL setting at it and
 * starts the app as Android does: App, then MainActivity, with all-files access granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // Retrofit chooses its Android platform (callbacks on the main looper) by the VM's name,
        // which is Dalvik on a device.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    protected StubBackend backend;
    protected MainActivity activity;
    /** Drives the activity that launch() started through its lifecycle. */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start("127.0.0.1", 0, new File("stubs/backend"));
        System.setProperty("api.base.url", backend.baseUrl());
        BillingClient.clearPurchasesForTest();
        ShadowEnvironment.addExternalDir("sdcard");
        downloads().mkdirs();
        // As on a device, the public Downloads folder lies in the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(downloads().getParentFile().toPath());
        // A user who has allowed storage before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Gives or takes all-files access, as the settings screen does. */
    protected static void setAllFilesAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** From now on every API call of the app gets an error status (404) from the server. */
    protected void serverAnswersErrors() {
        MainActivity.service = new Retrofit.Builder().baseUrl(backend.baseUrl() + "missing/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(MyApiEndpointInterface.class);
    }

    /**
     * From now on the app's calls of this API method whose arguments pass which are held back: each
     * is sent, and its reply handed to the app, when its entry in the returned list runs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<Runnable> holdCalls(String method, Predicate<Object[]> which) {
        MyApiEndpointInterface real = MainActivity.service;
        List<Runnable> held = new ArrayList<>();
        MainActivity.service = (MyApiEndpointInterface) Proxy.newProxyInstance(AppTestBase.class.getClassLoader(),
                new Class<?>[]{MyApiEndpointInterface.class}, (proxy, m, args) -> {
                    Call call = (Call) m.invoke(real, args);
                    if (!m.getName().equals(method) || !which.test(args)) {
                        return call;
                    }
                    return Proxy.newProxyInstance(AppTestBase.class.getClassLoader(), new Class<?>[]{Call.class},
                            (p, cm, cargs) -> {
                                if (!cm.getName().equals("enqueue")) {
                                    return cm.invoke(call, cargs);
                                }
                                Callback callback = (Callback) cargs[0];
                                held.add(() -> {
                                    try {
                                        callback.onResponse(call, call.execute());
                                    } catch (IOException e) {
                                        callback.onFailure(call, e);
                                    }
                                });
                                return null;
                            });
                });
        return held;
    }

    protected static File downloads() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** A returning user's start (age already asked): waits for the front page's pack list. */
    protected RecyclerView startApp() {
        UserManager.getInstance(RuntimeEnvironment.getApplication());
        UserManager.setFirstTime(false);
        launch();
        return waitForList(R.id.mainRv);
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the top screen is of the given type and has its view. */
    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        return waitFor(() -> type.isInstance(top()) && top().getView() != null ? type.cast(top()) : null);
    }

    /** Waits until a dialog fragment of this type shows its dialog, and returns it. */
    protected <T extends DialogFragment> T dialog(Class<T> type) {
        return waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                    return type.cast(fragment);
                }
            }
            return null;
        });
    }

    /** Waits until the top screen's list with this id has rows laid out, and returns it. */
    protected RecyclerView waitForList(int id) {
        return waitFor(() -> {
            View view = top() == null ? null : top().getView();
            RecyclerView list = view == null ? null : view.findViewById(id);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
        });
    }

    /** Runs the main looper (advancing its clock a little) until probe answers non-null and not false. */
    protected static <T> T waitFor(Supplier<T> probe) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text that each of a list's rows shows in the view textId, bound through its adapter. */
    protected static List<String> rowTexts(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The pack as the server has it now, found through the app's own API client. */
    protected static Pack serverPack(int categoryId, int id) {
        for (int page = 1; ; page++) {
            SuperPackage superPackage;
            try {
                superPackage = MainActivity.service.getCategoryPacks(page, categoryId).execute().body();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            if (superPackage.getData().isEmpty()) {
                throw new AssertionError("no pack " + id);
            }
            for (Pack pack : superPackage.getData()) {
                if (pack.getId() == id) {
                    return pack;
                }
            }
        }
    }
}
