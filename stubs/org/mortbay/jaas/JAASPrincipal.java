/*
 * Stand-in for org.mortbay.jaas.JAASPrincipal (Jetty's JAAS principal).
 * The project's files read and toggle static flags on this class only; Jetty's
 * real class has no such fields, so this stand-in holds those fields alone,
 * at their defaults.
 */
package org.mortbay.jaas;

public class JAASPrincipal {
    public static boolean G;
    public static boolean b;
    public static boolean g;
    public static boolean k;
    public static int K;
    public static int O;
    public static int e;
}
