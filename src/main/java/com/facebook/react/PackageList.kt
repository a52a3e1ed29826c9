// The app's package list, which autolinking generates in a real build: Expo's package, with the
// app's Expo modules.
package com.facebook.react

import android.app.Application

import expo.modules.ExpoModulesPackage
import expo.modules.echoesphotopicker.EchoesPhotoPickerModule

class PackageList(private val application: Application) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf(ExpoModulesPackage(listOf(EchoesPhotoPickerModule::class.java)))
}
