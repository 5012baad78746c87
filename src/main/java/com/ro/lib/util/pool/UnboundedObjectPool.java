/*
 * Pool over a ConcurrentLinkedQueue with no size limit: borrowing polls the queue and falls back
 * to a newly made object when it is empty, and returned objects are queued without bound. Only the
 * factory constructor and setFactory fill the queue, each with initialCapacity objects.
 */
package com.ro.lib.util.pool;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This implementation is a thread safe pool that will expand if and as required. No limits on size, just grows as needed
 */
public class UnboundedObjectPool<O, V> implements ObjectPool<O, V> {
  private PoolableObjectFactory<O, V> poolableObjectFactory;

  private Queue<O> objectQueue = new ConcurrentLinkedQueue<O>();

  /**
   * Kept so that setFactory can refill the queue with this many objects from the new factory.
   */
  private int initialCapacity = 0;

  public UnboundedObjectPool() {
    this (ObjectPool.DEFAULT_OBJECT_POOL_SIZE);
  }

  public UnboundedObjectPool(final int initialCapacity) {
    this.initialCapacity = initialCapacity;
  }

  public UnboundedObjectPool(final PoolableObjectFactory<O, V> poolableObjectFactory,
      final int initialCapacity) {
    this.poolableObjectFactory = poolableObjectFactory;
    this.initialCapacity = initialCapacity;

    // A non-null factory is needed whenever initialCapacity is above zero, since addObject calls
    // it directly.
    for (int i = 0; i < initialCapacity; i++) {
      addObject();
    }
  }

  @Override
  public void addObject() {
    objectQueue.offer(poolableObjectFactory.makeObject());
  }

  @Override
  public O borrowObject(final V validationObject) {
    O object = objectQueue.poll();

    if (object == null) {
      object = poolableObjectFactory.makeObject();
    }

    poolableObjectFactory.validateObject(object, validationObject);

    return object;
  }

  @Override
  public void returnObject(final O object) {
    objectQueue.offer(object);
  }

  @Override
  public void setFactory(final PoolableObjectFactory<O, V> factory) {
    this.poolableObjectFactory = factory;

    // clear out the existing queue (if any) and re-populate it
    while (!objectQueue.isEmpty()) {
      // Queued objects from the previous factory are dropped before refilling.
      objectQueue.remove();
    }

    for (int i = 0; i < initialCapacity; i++) {
      addObject();
    }
  }

}
