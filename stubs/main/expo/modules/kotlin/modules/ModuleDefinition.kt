// Stand-in for Expo's module definition DSL (Expo's runtime can't run on a JVM): the module's name,
// its AsyncFunctions and its lifecycle listeners.
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.AsyncFunctionComponent

@Suppress("FunctionName")
fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) =
  ModuleDefinitionBuilder().apply(block)

@Suppress("FunctionName")
class ModuleDefinitionBuilder {
  var name = ""
    private set
  val functions = mutableMapOf<String, AsyncFunctionComponent>()
  var onActivityDestroys: (() -> Unit)? = null
    private set
  var onDestroy: (() -> Unit)? = null
    private set

  fun Name(name: String) {
    this.name = name
  }

  fun AsyncFunction(name: String, body: (Promise) -> Unit) =
    AsyncFunctionComponent(body).also { functions[name] = it }

  fun OnActivityDestroys(body: () -> Unit) {
    onActivityDestroys = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }
}
