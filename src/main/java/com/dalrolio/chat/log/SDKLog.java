package com.dalrolio.chat.log;

import android.util.Log;

/**
 * Static wrapper over android.util.Log, gated by sLevel, an android.util.Log priority from VERBOSE
 * (2) up to ASSERT (7). Each method compares sLevel with its own threshold, and a lower sLevel
 * prints more.
 */
public class SDKLog {

    /**
     * Declares the same method set as the static methods below. Nothing in this class implements
     * or calls it.
     */
    public interface ILog{
        /**
         * Send a VERBOSE level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         */
        public void v(String tag, String msg);

        /**
         * Send a VERBOSE level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         * @param tr
         *            An exception to log.
         */
        public void v(String tag, String msg, Throwable tr);

        /**
         * Send a DEBUG level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         */
        public void d(String tag, String msg);

        /**
         * Send a DEBUG level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         * @param tr
         *            An exception to log.
         */
        public void d(String tag, String msg, Throwable tr);

        /**
         * Send an INFO level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         */
        public void i(String tag, String msg);

        /**
         * Send an INFO level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         * @param tr
         *            An exception to log.
         */
        public void i(String tag, String msg, Throwable tr);

        /**
         * Send a WARN level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         */
        public void w(String tag, String msg);

        /**
         * Send a WARN level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         * @param tr
         *            An exception to log.
         */
        public void w(String tag, String msg, Throwable tr);

        /**
         * Send a WARN level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param tr
         *            An exception to log.
         */
        public void w(String tag, Throwable tr);

        /**
         * Send an ERROR level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         */
        public void e(String tag, String msg);

        /**
         * Send an ERROR level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         * @param tr
         *            An exception to log.
         */
        public void e(String tag, String msg, Throwable tr);

        /**
         * Send an ASSERT level log.
         *
         * @param tag
         *            Used to identify the source of a log message.
         * @param msg
         *            The message you would like logged.
         */
        public void wtf(String tag, String msg);
    }


    /**
     * The default ERROR level keeps only the calls whose threshold is ERROR: the two e methods and
     * wtf.
     */
    private static int sLevel = Log.ERROR;

    /**
     * Sets the minimum log level.
     *
     * @param level
     *            the log level
     */
    public static void setLevel(int level) {
        // There is no range check. Any value above ERROR, such as ASSERT, silences every method
        // here.
        sLevel = level;
    }

    /**
     *
     * @return the current log level
     */
    public static int getLevel(){
        return sLevel;
    }

    /**
     * Send a VERBOSE level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static void v(String tag, String msg) {
        // Prints only when sLevel is VERBOSE or lower.
        if(sLevel<=Log.VERBOSE)
            Log.v(tag, msg);
    }

    /**
     * Send a VERBOSE level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if(sLevel<=Log.VERBOSE)
            Log.v(tag, msg, tr);
    }

    /**
     * Send a DEBUG level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static void d(String tag, String msg) {
        if(sLevel<=Log.DEBUG)
            Log.d(tag, msg);
    }

    /**
     * Send a DEBUG level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log.
     */
    public static void d(String tag, String msg, Throwable tr) {
        // Needs DEBUG or lower.
        if(sLevel<=Log.DEBUG)
            Log.d(tag, msg, tr);
    }

    /**
     * Send an INFO level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static void i(String tag, String msg) {
        if(sLevel<=Log.INFO)
            Log.i(tag, msg);
    }

    /**
     * Send an INFO level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if(sLevel<=Log.INFO)
            Log.i(tag, msg, tr);
    }

    /**
     * Send a WARN level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static void w(String tag, String msg) {
        if(sLevel<=Log.WARN)
            Log.w(tag, msg);
    }

    /**
     * Send a WARN level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log.
     */
    public static void w(String tag, String msg, Throwable tr) {
        if(sLevel<=Log.WARN)
            Log.w(tag, msg, tr);
    }

    /**
     * Send a WARN level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param tr
     *            An exception to log.
     */
    public static void w(String tag, Throwable tr) {
        if(sLevel<=Log.WARN)
            Log.w(tag, tr);
    }

    /**
     * Send an ERROR level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static void e(String tag, String msg) {
        // Prints under the default ERROR level.
        if(isLogEnable())
            Log.e(tag, msg);
    }

    /**
     * Send an ERROR level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log.
     */
    public static void e(String tag, String msg, Throwable tr) {
        // Prints under the default ERROR level, like the two-argument e.
        if(isLogEnable())
            Log.e(tag, msg, tr);
    }

    /**
     * True for any sLevel up to ERROR. ASSERT or higher turns it off.
     */
    private static boolean isLogEnable() {
        return  sLevel<=Log.ERROR;
    }

    /**
     * Send an ASSERT level log.
     *
     * @param tag
     *            Used to identify the source of a log message.
     * @param msg
     *            The message you would like logged.
     */
    public static void wtf(String tag, String msg) {
        // Gated at ERROR rather than ASSERT, so raising sLevel to ASSERT also drops wtf.
        if(sLevel<=Log.ERROR)
            Log.wtf(tag, msg);
    }



}
