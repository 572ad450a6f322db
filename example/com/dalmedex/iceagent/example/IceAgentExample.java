package com.dalmedex.iceagent.example;

import com.dalmedex.iceagent.api.IceAgent;
import com.dalmedex.iceagent.api.IceAgentAuthorizeTask;
import com.dalmedex.iceagent.api.IceAgentCallbacks;
import com.dalmedex.iceagent.api.IceAgentLogoutTask;

/**
 * The library's start: authorizes the ICE version given as the argument with the default
 * connection settings, prints the licence, then logs out, as a calling program does.
 */
public class IceAgentExample {

    public static void main(String[] args) {
        IceAgentCallbacks.Progress progress = new IceAgentCallbacks.Progress() {
            @Override
            public void onProgressStarted(int totalValue) {
                System.out.println("Progress started: " + totalValue);
            }

            @Override
            public void onProgressUpdated(int progressValue) {
                System.out.println("Progress: " + progressValue);
            }
        };

        IceAgentAuthorizeTask authorizeTask = new IceAgentAuthorizeTask(args[0]);
        IceAgent.performTask(authorizeTask, progress, false);
        System.out.println(authorizeTask.getLicense() == null ? "No licence" : "Licence: " + authorizeTask.getLicense());

        IceAgent.performTask(new IceAgentLogoutTask(), progress, false);
    }
}
