// Stand-in for the OpenFeint sign-in and leaderboard service, which can't be had: nobody is ever signed in.
package com.openfeint.api;

public class OpenFeintDelegate {
}
