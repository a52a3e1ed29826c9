// Stand-in for Expo's AsyncFunctionComponent (Expo's runtime can't run on a JVM): an AsyncFunction
// that takes the JS promise, and the queue it runs on (a background thread unless it asks).
package expo.modules.kotlin.functions

import expo.modules.kotlin.Promise

class AsyncFunctionComponent(val body: (Promise) -> Unit) {
  var queue: Queues? = null
    private set

  fun runOnQueue(queue: Queues) = apply { this.queue = queue }
}
