// Stand-in for Expo's Promise (Expo's runtime can't run on a JVM): the JS promise that an
// AsyncFunction settles.
package expo.modules.kotlin

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, cause: Throwable?)
}
