package com.android.appsdk.dispatcher.api;

/**
 * A task whose work is onPostExecute.
 */
public abstract class BaseTask implements Runnable {

    public abstract void onPostExecute();

    @Override
    public void run() {
        onPostExecute();
    }
}
