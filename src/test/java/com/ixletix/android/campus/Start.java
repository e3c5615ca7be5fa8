package com.ixletix.android.campus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import campusservers.CampusServers;

/**
 * The start (not a test; surefire leaves it out): starts the campus servers stand-in, then the app as Android
 * would, and reads one action a line from standard input (or the file in -Dactions=…), printing the screen
 * after each. Actions: type ID TEXT, click ID|MENU-ITEM|ROW-TEXT, tap ID|TEXT (a touch), back, screen, push KEY=VALUE… (a push message
 * reaches the app, e.g. push message=Ben Ortiz commented on your wall. event_id=502), notification TEXT (taps the
 * status-bar notification showing TEXT), network off|on (the device loses or gets back its network), wait SECONDS
 * (that many seconds pass on the device, a second at a time or in sixty steps, while the app works), answer PATH|cancel
 * (the app that the last intent leaving the app opened, a camera or a picker, finishes with the device's file at PATH,
 * e.g. DCIM/Camera/clip.mp4, or is cancelled). -Dlog=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PageEngine.class)
public class Start {

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        CampusServers servers = CampusServers.start();
        String file = System.getProperty("actions");
        try (BufferedReader in = new BufferedReader(file == null || file.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            // The device's gallery holds a few photos and a video, for the media pickers; a PDF reader, a camera and
            // an app store are installed.
            Device device = new Device().installViewer("application/pdf").installCamera().installStore();
            Gallery.add("DCIM/Camera", "lab.jpg", false);
            Gallery.add("DCIM/Camera", "clip.mp4", true);
            Gallery.add("Pictures/Screenshots", "timetable.jpg", false);
            device.launch();
            System.out.println(device.screen());
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    String[] parts = line.split(" ", 3);
                    switch (parts[0]) {
                        case "type":
                            device.type(parts[1], parts.length > 2 ? parts[2] : "");
                            break;
                        case "click":
                            device.click(line.substring("click ".length()));
                            break;
                        case "tap":
                            device.tap(line.substring("tap ".length()));
                            break;
                        case "push":
                            device.push(line.substring("push ".length()).split(" +(?=[A-Za-z0-9_]+=)"));
                            break;
                        case "notification":
                            device.tapNotification(line.substring("notification ".length()));
                            break;
                        case "wait":
                            // The device's clock also moves while the app works between steps: it stops at the end.
                            long millis = Long.parseLong(parts[1]) * 1000;
                            long end = android.os.SystemClock.uptimeMillis() + millis;
                            for (long left; (left = end - android.os.SystemClock.uptimeMillis()) > 0; ) {
                                device.waitFor(Math.min(Math.max(1000, millis / 60), left));
                            }
                            break;
                        case "answer":
                            if (parts[1].equals("cancel")) {
                                device.answer(android.app.Activity.RESULT_CANCELED, null);
                            } else {
                                device.answer(line.substring("answer ".length()));
                            }
                            break;
                        case "network":
                            device.network(parts[1].equals("on"));
                            break;
                        case "back":
                            device.back();
                            break;
                        case "screen":
                            System.out.println("(picture: " + device.shot() + ")");
                            break;
                        default:
                            System.out.println("unknown action: " + parts[0]);
                    }
                } catch (RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
                System.out.println(device.screen());
            }
        } finally {
            servers.stop();
        }
    }
}
