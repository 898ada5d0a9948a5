/*
 * Waits one second on the running thread, then sends empty message 11 to the activity's handler.
 */
package com.selnevio.activity.contacts.list;

final class SplashDelayTask implements Runnable {
    final MainActivity activity;

    SplashDelayTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run(){
    	try {
            Thread.sleep(1000L);
            } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Sent from finally, so an interruption only shortens the wait.
            activity.handler.sendEmptyMessage(11);
        }
    }
}
