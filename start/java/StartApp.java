import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.AppTestBase;
import com.prisabex.addon_mod_master_mcpe.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as Android does (App, then the launcher
 * MainActivity, all-files access granted) against the stub backend on 127.0.0.1, then prints what
 * the front page shows and writes the window to target/front-page.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stub backend at " + backend.baseUrl());
        launch();
        RecyclerView packs = waitForList(R.id.mainRv);
        RecyclerView categories = top().getView().findViewById(R.id.horizontalRv);
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("Categories: " + rowTexts(categories, R.id.catTv));
        System.out.println("Packs: " + rowTexts(packs, R.id.itemTitleTv));

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/front-page.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to target/front-page.png");
    }
}
