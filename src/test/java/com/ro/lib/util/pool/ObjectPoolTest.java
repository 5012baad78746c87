/*
 * Tests three pools against a counting factory. The fixed pool fills itself up front, either at
 * construction or when it is given its factory, and reuses returned objects. The flexible pool
 * makes objects past its size on demand, and the unbounded pool fills on setFactory and keeps
 * growing. The string passed to borrowObject reaches validateObject, so each object's text records
 * its creation number and every validation it went through.
 */
package com.ro.lib.util.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ObjectPoolTest {

  /**
   * Numbers each object it makes and appends each validation value to it.
   */
  private static class Factory implements PoolableObjectFactory<StringBuilder, String> {
    /**
     * Creation count, read directly by the tests to see when the pool calls makeObject.
     */
    private int made;

    @Override
    public StringBuilder makeObject() {
      // Pre-increment makes the first object #1 and the second #2.
      return new StringBuilder("#").append(++made);
    }

    @Override
    public void validateObject(final StringBuilder object, final String validationObject) {
      object.append(validationObject);
    }
  }

  @Test
  void fixedPoolHandsOutItsObjects() {
    final Factory factory = new Factory();
    final ObjectPool<StringBuilder, String> pool = new FixedObjectPool<StringBuilder, String>(factory, 2);
    assertEquals(2, factory.made);
    final StringBuilder first = pool.borrowObject("a");
    assertEquals("#1a", first.toString());
    assertEquals("#2b", pool.borrowObject("b").toString());

    pool.returnObject(first);
    assertSame(first, pool.borrowObject("c"));
    // The reused object keeps its earlier text and gains the new validation value, so #1a plus c
    // gives #1ac, while the creation count stays at 2.
    assertEquals("#1ac", first.toString());
    assertEquals(2, factory.made);
  }

  @Test
  void fixedPoolFillsWhenGivenItsFactoryLater() {
    final Factory factory = new Factory();
    final ObjectPool<StringBuilder, String> pool = new FixedObjectPool<StringBuilder, String>(2);
    pool.setFactory(factory);
    assertEquals("#1a", pool.borrowObject("a").toString());
    assertEquals("#2b", pool.borrowObject("b").toString());
  }

  @Test
  void flexiblePoolMakesObjectsOnDemand() {
    final Factory factory = new Factory();
    final ObjectPool<StringBuilder, String> pool = new FlexibleObjectPool<StringBuilder, String>(factory, 1);
    final StringBuilder first = pool.borrowObject("a");
    assertEquals("#2b", pool.borrowObject("b").toString());

    pool.returnObject(first);
    // With first already back in a pool of size 1, the test expects this foreign builder never to
    // be handed out: the borrow after first makes a new #3 instead.
    pool.returnObject(new StringBuilder("dropped"));
    assertSame(first, pool.borrowObject("c"));
    assertEquals("#3d", pool.borrowObject("d").toString());
  }

  @Test
  void unboundedPoolFillsOnSetFactoryAndGrows() {
    final Factory factory = new Factory();
    final ObjectPool<StringBuilder, String> pool = new UnboundedObjectPool<StringBuilder, String>(2);
    pool.setFactory(factory);
    assertEquals(2, factory.made);

    assertEquals("#1a", pool.borrowObject("a").toString());
    assertEquals("#2b", pool.borrowObject("b").toString());
    assertEquals("#3c", pool.borrowObject("c").toString());
  }
}
