/*
 * Mutable static settings that callers read at use time; the tests assign welcomeInfoUrl before
 * each run.
 */
package com.renvarel;

public class Constants {
    /** Seconds of the welcome screen's skip countdown. */
    public static int welcomeTime = 5;
    /** Where the welcome info comes from: -DwelcomeInfoUrl, else the stand-in on this machine. */
    public static String welcomeInfoUrl = System.getProperty("welcomeInfoUrl", "http://localhost:8090/welcome/info");
}
