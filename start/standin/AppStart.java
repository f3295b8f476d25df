package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The start: the stand-in servers on a free local port, then the app as Android starts it, under
 * Robolectric, printing what a person would see. Optional files, as system properties:
 * start.settings (the servers' settings, over stubs/standin/server.properties), start.permission
 * (the person's answer to Android's permission prompt: granted, denied or never), start.prefs (the
 * SDK's saved preferences, as Android keeps them) and start.script (the game's calls, one
 * "name message" a line, and the person's actions: "@tap LABEL", "@type HINT=TEXT", "@code EMAIL",
 * "@back", "@pause", "@resume", "@restart").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Properties settings = StandInServer.defaults();
        String settingsFile = System.getProperty("start.settings", "");
        if (!settingsFile.isEmpty()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
                settings.load(reader);
            }
        }
        StandInServer server = StandInServer.start(settings);
        System.setProperty("udwf.gateway", server.gatewayUrl());
        System.setProperty("bws.server", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            switch (System.getProperty("start.permission", "never")) {
                case "granted":
                    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                    break;
                case "denied":
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
                    break;
                case "never":
                    break;
                default:
                    throw new IllegalArgumentException("start.permission is granted, denied or never");
            }
            String prefsFile = System.getProperty("start.prefs", "");
            if (!prefsFile.isEmpty()) {
                File prefs = new File(app.getDataDir(), "shared_prefs/bws_sdk.xml");
                prefs.getParentFile().mkdirs();
                Files.copy(Paths.get(prefsFile), prefs.toPath());
            }
            AndroidHost host = new AndroidHost();
            host.launch();
            String scriptFile = System.getProperty("start.script", "");
            List<String> script = scriptFile.isEmpty() ? Collections.<String>emptyList()
                : Files.readAllLines(Paths.get(scriptFile), StandardCharsets.UTF_8);
            for (String line : script) {
                if (host.exited()) {
                    break;
                }
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                AndroidHost.println("> " + line);
                run(host, server, line);
                // A second back must follow within a second to exit, so back waits for the next step.
                if (!line.equals("@back")) {
                    host.settle();
                }
            }
            host.settle();
        } finally {
            server.stop();
        }
    }

    static void run(AndroidHost host, StandInServer server, String line) {
        String[] parts = line.split("\\s+", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "@tap":
                host.tap(argument);
                break;
            case "@type":
                int split = argument.indexOf('=');
                host.type(argument.substring(0, split), argument.substring(split + 1));
                break;
            case "@code":
                // As the person reading the mail that the server sent last to this email.
                host.type("Code", server.lastCode(argument));
                break;
            case "@back":
                host.back();
                break;
            case "@pause":
                host.pause();
                break;
            case "@resume":
                host.resume();
                break;
            case "@restart":
                host.restart();
                break;
            default:
                if (!EgretNativeAndroid.gameCall(parts[0], argument)) {
                    AndroidHost.println("[game] no callback is registered as " + parts[0]);
                }
        }
    }
}
