package com.ro.lib.util.threading;

/**
 * The Callback interface is used by clients who wish to receive asynchronous notification that a task has finished by a
 * BatchTaskProcessor.
 * 
 * @param <V> -
 *            the result type of the task that has been run
 */
public interface Callback<V> {

    /**
     * Called once per batch, after handleException has run for each failed task.
     */
    void handleResult(V result);


    void handleException(Exception e);
}
