// Stand-in for React Native's ReactPackage (React Native's runtime can't run on a JVM): a package of
// native modules that the app lists in PackageList.
package com.facebook.react

interface ReactPackage
