// Stands in for Firebase's entry point (com.google.firebase.Firebase), which the app uses only as the
// receiver of `Firebase.analytics`.
package com.google.firebase

object Firebase
