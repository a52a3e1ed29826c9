// Stand-in for Expo's Module (Expo's runtime can't run on a JVM): the host sets its AppContext when it
// makes the module, then reads its definition.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext
    internal set

  abstract fun definition(): ModuleDefinitionBuilder
}
