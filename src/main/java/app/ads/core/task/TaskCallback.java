/*
 * Two-step job contract: background work first, then a finish on the main thread.
 */
package app.ads.core.task;

/**
 * Work handed to BaseActivity.runTask: doInBackground runs on a worker thread, then onPostExecute
 * runs on the main thread.
 */
public interface TaskCallback {
    void doInBackground(boolean hasError);

    void onPostExecute();
}
