/*
 * Pauses 500 ms on whatever thread runs it, then starts the activity's startupTask on a new
 * thread.
 */
package com.selnevio.activity.contacts.list;

final class DelayedStartTask implements Runnable {
    final MainActivity activity;

    DelayedStartTask(MainActivity activity) {
        this.activity = activity;
    }

    public final void run(){
    	try {
            Thread.sleep(500L);
            } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs even if the sleep is interrupted.
            new Thread(activity.startupTask).start();
        }
    }
}
