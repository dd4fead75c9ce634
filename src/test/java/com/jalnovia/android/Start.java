package com.jalnovia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import com.icegreen.greenmail.util.GreenMail;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.valvalio.openplatform.XmppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendServer;
import standin.LocalServers;
import standin.Radicale;

/**
 * The start command (README): starts the app in Robolectric as Android starts it, the manifest's
 * Application and then its launcher (or -Dstart.activity, with -Dstart.extras=key=value,key:int=1,
 * key:bool=true), follows the screens that it opens, prints each screen's text and writes the last
 * one to target/start.png.
 * -Dstart.app names another Application (the SMS-mail variant). Not part of the normal test run.
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Start {

    /**
     * Starts the stand-ins on this machine before the app (the servers of womail.servers, which
     * surefire sets, and GreenMail at the test ports that the mail core maps the mail ports to,
     * taking each access token that the back end issues as the password of that account's
     * mailbox), and lets -Dstart.app choose the Application, as a second program's manifest would.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(withApplication(testClass));
            String servers = System.getProperty("womail.servers");
            try {
                LocalServers local = LocalServers.start(Integer.parseInt(servers.substring(servers.indexOf(':') + 1)));
                // the cloud address book (radicale) behind the back end's /wodav/
                local.backend.routeDav(Radicale.start(Radicale.PORT, new File("target/radicale/start")).port);
                XmppServer.start();
            } catch (IOException e) {
                throw new InitializationError(e);
            }
            GreenMail mail = new GreenMail(new ServerSetup[] {ServerSetupTest.IMAPS, ServerSetupTest.POP3S,
                    ServerSetupTest.SMTPS});
            mail.start();
            BackendServer.onToken((account, token) -> mail.setUser(account + "@wo.cn", account, token));
        }

        /**
         * Robolectric takes its global configuration from this one static field, which it fills
         * before a runner could (buildGlobalConfig is never asked): -Dstart.app goes there.
         */
        private static Class<?> withApplication(Class<?> testClass) {
            String app = System.getProperty("start.app", "");
            if (!app.isEmpty()) {
            try {
                    ReflectionHelpers.setStaticField(RobolectricTestRunner.DeprecatedTestRunnerDefaultConfigProvider.class,
                            "globalConfig", new Config.Builder()
                                    .setApplication(Class.forName(app).asSubclass(Application.class)).build());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(app, e);
            }
        }
            return testClass;
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":bool")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        // the SMS-mail program's phone: its SIM, the SMS gateway and its mail server (SmsMailDevice)
        SmsMailDevice phone = app instanceof ServiceUtilApplication ? new SmsMailDevice() : null;
        Activity activity = null;
        for (int screen = 0; intent != null && screen < 6; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
            settle(phone);
            System.out.println("=== " + type.getName());
            print(activity.getWindow().getDecorView());
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Runs the main looper, and the delays that it holds, while background work finishes; on the
     * SMS-mail program's phone, also its services and SMS.
     */
    private static void settle(SmsMailDevice phone) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            if (phone != null) {
                phone.pump();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
