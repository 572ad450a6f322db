package com.dalmedex.iceagent.api;

/**
 * Progress values are tick counts, not percentages: IceAgent first passes the total, then the
 * elapsed ticks.
 */
public interface IceAgentCallbacks {

    /**
     * Interface allows you to have methods called at different stages
     * of the authorization   process (e.g. show progress bar.)
     */
    public static interface Progress {

        /**
         * @param totalValue The expected progress value to be met.
         */
        void onProgressStarted(int totalValue);

        /**
         * Updates the current progress.
         *
         * @param progressValue The current progress value.
         */
        void onProgressUpdated(int progressValue);

    }

}
