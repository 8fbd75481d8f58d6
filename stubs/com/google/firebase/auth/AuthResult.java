// Stand-in for Firebase's sign-in result (the app only names the type).
package com.google.firebase.auth;

public interface AuthResult {
}
