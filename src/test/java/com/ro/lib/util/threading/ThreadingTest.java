/*
 * Tests the threading helpers. BatchTaskProcessor returns results in task order, both when the
 * call blocks and when results go through a Callback. ClasspathScanner finds classes by
 * annotation, and ProcessorLoader turns the classes found into processors.
 */
package com.ro.lib.util.threading;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ro.lib.util.localization.Localized;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadingTest {

  /**
   * Carries Localized and is public and static, so the scan of com.ro.lib.util finds it; the test
   * expects it to be the only class found.
   */
  @Localized
  public static class Greeter implements Processor<String, String> {
    @Override
    public String process(final String input, final Observer callback) {
      return "Hello, " + input;
    }

    @Override
    public String getKey() {
      return "greet";
    }
  }

  /**
   * A task that always fails, so the tests can check how a failure is reported.
   */
  private static final Callable<Integer> FAILING = () -> {
    throw new IllegalStateException("broken");
  };

  @Test
  void executesABatchInOrder() throws Exception {
    final BatchTaskProcessor<Integer> processor = new BatchTaskProcessor<Integer>(2);
    // Results come back in the order the tasks were given, whatever order they run in.
    assertEquals(Arrays.asList(1, 2, 3), processor.execute(Arrays.<Callable<Integer>>asList(() -> 1, () -> 2, () -> 3)));

    final ExecutionException failure = assertThrows(ExecutionException.class,
        () -> processor.execute(Arrays.<Callable<Integer>>asList(() -> 1, FAILING)));
    // The failure reaches the caller wrapped in ExecutionException, with the task's own exception
    // as its cause.
    assertInstanceOf(IllegalStateException.class, failure.getCause());
  }

  @Test
  void executesABatchAsynchronously() throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    // Synchronized because the callback methods may run on other threads than the test.
    final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
    new BatchTaskProcessor<Integer>().executeAsync(Arrays.<Callable<Integer>>asList(() -> 1, FAILING, () -> 3),
        new Callback<List<Integer>>() {
          @Override
          public void handleResult(final List<Integer> result) {
            // Only the result handler counts down the latch, so the wait below ends once the whole
            // batch has been reported.
            seen.add(result);
            done.countDown();
          }

          @Override
          public void handleException(final Exception e) {
            // Each failing task is reported on its own, wrapped, with the task's exception as the
            // cause.
            seen.add(e.getCause().getMessage());
          }
        });

    assertTrue(done.await(5, TimeUnit.SECONDS));
    // The failure is expected before the result, and the result still holds one slot per task,
    // with null for the failed one: [1, null, 3].
    assertEquals(Arrays.asList("broken", Arrays.asList(1, null, 3)), seen);
  }

  @Test
  void loadsAnnotatedProcessors() {
    final List<Class<?>> found = new ClasspathScanner().scanClasspath("com.ro.lib.util", Localized.class);
    assertEquals(Arrays.<Class<?>>asList(Greeter.class), found);

    final List<Processor<String, String>> processors = new ProcessorLoader<String, String>("com.ro.lib.util", Localized.class) {
      @Override
      public Processor<String, String> getProcessorFromClass(final Class<?> processorClass) {
        // Maps the one known class to an instance; any other class would give null.
        return processorClass == Greeter.class ? new Greeter() : null;
      }
    }.loadProcessors();
    assertEquals(1, processors.size());
    assertEquals("greet", processors.get(0).getKey());
    assertEquals("Hello, world", processors.get(0).process("world", null));
  }
}
