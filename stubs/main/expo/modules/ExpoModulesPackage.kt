// Stand-in for Expo's ExpoModulesPackage (Expo's runtime can't run on a JVM): the React package that
// carries the app's Expo modules.
package expo.modules

import com.facebook.react.ReactPackage
import expo.modules.kotlin.modules.Module

class ExpoModulesPackage(val modules: List<Class<out Module>>) : ReactPackage
