/*
 * Stand-in for the ads library's type of o00's static field (obfuscated as q00); o00 declares the
 * field and uses none of its members.
 */
package com.google.android.gms.internal.ads;

public interface q00 {
}
