// Stand-in for Expo's Queues (Expo's runtime can't run on a JVM): where a function runs.
package expo.modules.kotlin.functions

enum class Queues {
  MAIN,
}
