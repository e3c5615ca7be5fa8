// Stand-in for the nanotasks library (not served by any registry): the work run off the main thread.
package com.nanotasks;

public interface BackgroundWork<T> {
    T doInBackground() throws Exception;
}
