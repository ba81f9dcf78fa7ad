package com.lorredex.navad;

import android.content.Context;
import android.content.Intent;

import com.lorredex.navad.common.Preferences;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.NavadServer;

/**
 * Starts the server stand-in on a free loopback port from its data file and points the app's
 * settings at it; finds the manifest's launcher activity.
 */
public final class StandIn {

    private StandIn() {
    }

    public static NavadServer startServer() throws IOException {
        return start(Paths.get(NavadServer.DEFAULT_SEED));
    }

    /** The server's data file, for a test to change before startServer(seed). */
    public static JsonObject seed() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(NavadServer.DEFAULT_SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server from a changed copy of its data file. */
    public static NavadServer startServer(JsonObject seed) throws IOException {
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        return start(file);
    }

    private static NavadServer start(Path seed) throws IOException {
        NavadServer server = NavadServer.start(0, seed);
        System.setProperty(AdpPushClient.BASE_URL_PROPERTY, server.baseUrl());
        gen.baseUrl = server.baseUrl();
        return server;
    }

    /**
     * Signs in a user the server's data file already holds (989120000001 to 989120000003), as a
     * finished registration leaves the app: the wizard state complete, the user's match table
     * made, the favourite team and champion stored.
     */
    public static void signIn(String phone, int favTeam, int champion) {
        Preferences preferences = Preferences.getInstance();
        preferences.setTempUsername(phone);
        preferences.setUserId(phone);
        preferences.setFavTeam(favTeam);
        preferences.setChampTeam(champion);
        preferences.setWizardState(Preferences.WIZARD_STATE_COMPLETE);
        NavadApplication.getInstance().getDatabaseHelper().createUserLeagueTable(phone, new Callback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(Throwable throwable) {
                throw new IllegalStateException(throwable);
            }
        });
    }

    /** The MAIN/LAUNCHER intent of the manifest, as the home screen starts the app. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null)
            throw new IllegalStateException("no launcher activity in the manifest");
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends android.app.Activity> launcherClass() throws ClassNotFoundException {
        return (Class<? extends android.app.Activity>) Class.forName(launcherIntent().getComponent().getClassName());
    }
}
