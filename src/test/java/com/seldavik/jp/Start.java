/*
 * Runs as a single test that starts a local ticket service and stores its address in the settings.
 * It then finds the launcher activity from the manifest, brings it up, and prints the title and
 * the text of every TextView in the content tree, depth first in child order. The service is
 * stopped before the method returns.
 */
package com.seldavik.jp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import ticketservice.TicketService;

/**
 * Starts the app under Robolectric, its host here: the manifest's launcher activity, with the
 * ticket service replacement running beside it, and prints what the home screen shows.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TicketService service = new TicketService(Paths.get("stubs/service/tickets.txt"));
        // The service picks the port and the settings get it in the host:port form the app
        // expects.
        String address = "localhost:" + service.start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("paramFile", Context.MODE_PRIVATE).edit().putString("serviceAddr", address).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent, so whatever activity the manifest marks as
        // launcher is the one started.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("ticket service replacement at " + address);
        System.out.println("[" + home.getTitle() + "]");
        // android.R.id.content is the frame that holds the page's layout, so only the page's own
        // views are printed.
        print(home.findViewById(android.R.id.content));
        service.stop();
    }

    private static void print(View view) {
        // A TextView subclass such as a Button is printed as text and not walked any further.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
