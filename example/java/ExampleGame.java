/*
 * Runs the channel plug-in from start to login under Robolectric with native graphics, against a
 * local StubServer. First the server gets one app and one account. Then static config points the
 * SDK's API, config and heartbeat hosts at the server's url, and only after that is the plug-in
 * created, initialised and asked to log in. After each step that starts an activity, nextScreen
 * idles the main looper until the start is recorded, and show builds that activity. Answers from
 * the plug-in's callbacks collect in heard and are printed, and the login screen's decor view is
 * drawn into a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.heartBeat.HeartBeatRunner;
import com.calvalio.base.heartBeat.model.SchemaHostList;
import com.mihoyo.combo.channel.plugin.AppConfig;
import com.mihoyo.combo.channel.plugin.CNChannelPlatform;
import com.mihoyo.combo.channel.plugin.ChannelNetRequest;
import com.mihoyo.combo.channel.plugin.ComboConfig;
import com.torvinor.forBzhan.PluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AccountApi;
import standin.FacadeApi;
import standin.StubServer;

/**
 * The host's part: starts the server stand-in, sets the host values, points the SDK at the
 * stand-in, then asks the channel plug-in to init and log in. It prints what the plug-in answers
 * and the SDK screen that opens, and saves that screen as target/example-game.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleGame {
    /**
     * A thread-safe list, because the plug-in's callbacks add to it on whatever thread they run
     * while until polls it from the test thread.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer().start();
        // App 1001 with key key1001 under cp id 2001; the channelValues below carry the same three
        // values, so both sides must change together.
        server.area(FacadeApi.class).addApp("1001", "key1001", "2001", "Example Game", "Example CP");
        // addAccount returns the account record, and authName is set on it directly.
        server.area(AccountApi.class).addAccount("player", "secret", "13800000001").authName = "张三";

        ComboConfig.channelValues.put("cp_id", "2001");
        ComboConfig.channelValues.put("cp_app_id", "1001");
        ComboConfig.channelValues.put("server_id", "3001");
        ComboConfig.channelValues.put("cp_app_key", "key1001");
        ComboConfig.roleData.roleId = "77";
        ComboConfig.roleData.roleName = "hero";
        // A Robolectric activity that has gone through setup serves as the game activity the
        // plug-in is given.
        AppConfig.gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelNetRequest.server = server;
        GSCBaseConfig config = GSCBaseConfig.getInstance();
        // The API url list and the config url list are each replaced by a one-entry list that
        // holds only the server's url.
        config.switchApiUrls(config.getApiUrls(), new LinkedList<>(Collections.singletonList(server.url())));
        config.switchApiUrls(config.getConfigUrls(), new LinkedList<>(Collections.singletonList(server.url())));
        // The heartbeat hosts are pointed at the same url, with the https toggle set to 0.
        HeartBeatRunner.hosts.setHttpList(server.url(), SchemaHostList.TYPE_HEART_BEAT).setHttpsToggle(0);

        PluginImpl plugin = PluginImpl.getInstance();
        // onAppCreate runs before the callbacks are registered and before init.
        plugin.onAppCreate(RuntimeEnvironment.getApplication());
        plugin.channelNotifyCallback(() -> heard.add("auto logout"));
        plugin.channelRealInit((code, msg) -> heard.add("init: " + code + " " + msg));
        // Init opens a screen, which is taken and built here before the test waits for the init
        // answer.
        show(nextScreen());
        // until gives up after about 10 s without failing, so if no answer came, heard.get(0)
        // below throws.
        until(() -> !heard.isEmpty());
        System.out.println(heard.get(0));

        plugin.channelLogin(new CNChannelPlatform.ILoginCallBack() {
            @Override
            public void onSuccess(String msg, ChannelNetRequest.ComboLoginVerifyEntity entity) {
                heard.add("login: 0 " + msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                heard.add("login: " + code + " " + msg);
            }
        });
        // The screen that login opened, built and set up so its views are laid out.
        Activity page = show(nextScreen());
        System.out.println("screen: " + page.getClass().getName());
        View decor = page.getWindow().getDecorView();
        // The bitmap is the size of the decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream throws if the
        // target directory does not exist.
        File file = new File("target/example-game.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /** The next screen the SDK started; the system's part is to create it. */
    private static Intent nextScreen() {
        // peek leaves the recorded start in place, so the loop can wait for it; getNext then takes
        // it, so each call yields the next start in order.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity show(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the intent passes its extras on to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Up to 1000 rounds; each one runs the main looper's pending tasks and then sleeps 10 ms,
     * about 10 s in all. It returns quietly on timeout or interrupt, so callers cannot tell
     * whether the condition held.
     */
    private static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
